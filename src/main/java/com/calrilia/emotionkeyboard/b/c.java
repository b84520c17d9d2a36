package com.calrilia.emotionkeyboard.b;

/**
 * Callbacks of the emotion panel.
 */
public class c {

    /**
     * Told when the panel has sent its message and asks its host to hide it.
     */
    public interface a_2 {
        void a();
    }
}
