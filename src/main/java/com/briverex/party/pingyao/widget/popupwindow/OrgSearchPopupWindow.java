/*
 * A PopupWindow subclass whose one constructor only passes the Context to PopupWindow; it sets no
 * content view.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.widget.PopupWindow;

public class OrgSearchPopupWindow extends PopupWindow {

    public OrgSearchPopupWindow(Context context) {
        super(context);
    }
}
