package com.calrilia.emotionkeyboard.utils;

import android.util.Log;

/**
 * Log output of the emotion keyboard under one tag.
 */
public class LogUtils {

    private static final String TAG = "EmotionKeyboard";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
