/*
 * Formats prices to two decimals with at least one integer digit; for example, 0.5 gives "0.50".
 */
package com.melsadex.join.homed.mobile.pingyao.utils;

import java.text.DecimalFormat;

public class DigitHelper {
    static DecimalFormat decimalFormat = new DecimalFormat("######0.00");

    public static String formatPrice(Double price) {
        return decimalFormat.format(price);
    }
}
