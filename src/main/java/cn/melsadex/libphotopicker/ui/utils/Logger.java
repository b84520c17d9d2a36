/*
 * Static helpers that write to Android's log under one fixed tag. Every message is gated by a
 * shared mutable flag, and the list and memory helpers route through the info method.
 */
package cn.melsadex.libphotopicker.ui.utils;

import android.os.Debug;
import android.util.Log;

import java.util.List;

public final class Logger {

    private static final String TAG = "LibPhotoPicker";

    /**
     * Public and mutable, so any caller can silence all output at runtime; it defaults to on.
     */
    public static boolean DEBUG = true;

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(Exception exception) {
        if (DEBUG) {
            Log.e(TAG, exception.getMessage(), exception);
        }
    }


    /**
     * Null elements are skipped, and the list is still walked when logging is off.
     */
    public static <T> void print(List<T> list) {
        for (T t : list) {
            if (t != null) {
                i(t.toString());
            }
        }
    }

    public static void printMemory(String msg) {

        i(msg);
        // Byte counts use integer division by 1024, so 1536 bytes logs as 1KB.
        i("maxMemory: " + Runtime.getRuntime().maxMemory() / 1024 + "KB");
        i("totalMemory: " + Runtime.getRuntime().totalMemory() / 1024 + "KB");
        i("freeMemory: " + Runtime.getRuntime().freeMemory() / 1024 + "KB");
        i("nativeHeapSize: " + Debug.getNativeHeapSize() / 1024 + "KB");
        i("nativeHeapAllocatedSize: " + Debug.getNativeHeapAllocatedSize() / 1024 + "KB");
        i("nativeHeapFreeSize: " + Debug.getNativeHeapFreeSize() / 1024 + "KB");
    }
}
