/*
 * A PopupWindow subclass with no members, adding nothing to PopupWindow.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.widget.PopupWindow;

public class MapSearchPopupWindow extends PopupWindow {
}
