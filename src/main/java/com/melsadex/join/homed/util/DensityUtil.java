package com.melsadex.join.homed.util;

import android.content.res.Resources;

public final class DensityUtil {

  /**
   * dp -> px
   * 
   * @param dpValue
   *            A value in dp (density independent pixels) unit. Which we need to
   *            convert into pixels
   * @return An int value to represent Pixels equivalent to dp according to device
   */
  public static int dp2px(float dpValue) {
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5
    // + 0.5, so 5.
    return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
  }

}
