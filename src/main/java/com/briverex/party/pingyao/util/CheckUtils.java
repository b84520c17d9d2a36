package com.briverex.party.pingyao.util;

/**
 * Argument checks.
 */
public class CheckUtils {

    /** Returns the object, or throws NullPointerException when it is null. */
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
