package com.melsadex.join.homed.mobile.pingyao.font;

/** The icon font (asset icons.ttf) under the app's package; see the photo picker's Icon. */
public class Icon extends cn.melsadex.libphotopicker.ui.utils.Icon {
}
