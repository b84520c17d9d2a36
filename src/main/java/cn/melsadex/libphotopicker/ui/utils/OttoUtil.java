/*
 * Holds one process-wide Otto event bus that every caller shares.
 */
package cn.melsadex.libphotopicker.ui.utils;

import com.squareup.otto.Bus;

/**
 * 通信ui
 */

public class OttoUtil {

    public static final Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }
}
