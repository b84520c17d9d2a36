package com.melsadex.join.homed.mobile.pingyao.utils;

import java.text.DecimalFormat;

public class DigitHelper {
    static DecimalFormat df1 = new DecimalFormat("######0.00");

    public static String getdouble1(Double d) {
        return df1.format(d);
    }
}
