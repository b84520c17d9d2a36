package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.view.Gravity;

import com.melsadex.join.homed.mobile.pingyao.R;

public class PickerViewAnimateUtil {
	 private static final int INVALID = -1;
    /**
     * Get default animation resource when not defined by the user
     * @param gravity
     * @param isInAnimation
     * @return
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.slide_in_bottom : com.melsadex.join.homed.mobile.pingyao.R.anim.slide_out_bottom;
            default:
                return INVALID;
        }
    }
}
