package com.briverex.party.pingyao.util;

import android.content.Context;

/**
 * dp and sp to pixels, rounded to the nearest pixel, by the context's display metrics.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
