package com.melsadex.join.homed.style;

/** The icon-font styler under this package's name; see util.ViewStyler. */
public class ViewStyler extends com.melsadex.join.homed.util.ViewStyler {
}
