/*
 * Formats a price with exactly two decimals and at least one integer digit, e.g. 5 → "5.00".
 */
package com.melsadex.join.homed.mobile.pingyao.util;

import java.text.DecimalFormat;

public class PriceFormatter {
    static DecimalFormat    decimalFormat=new DecimalFormat("######0.00");
    public static String formatPrice(Double price){
        return decimalFormat.format(price);
    }
}
