package cn.melsadex.dlna;

import android.util.Log;

/**
 * Debug output of the DLNA controller under one tag.
 */
public class DebugLog {
  private static final String TAG = "DLNA";

  public static void log(String msg) {
    Log.d(TAG, String.valueOf(msg));
  }
}
