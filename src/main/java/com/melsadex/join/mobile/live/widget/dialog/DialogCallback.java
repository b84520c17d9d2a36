package com.melsadex.join.mobile.live.widget.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Receives clicks on a NormalDialog's left and right buttons, with the dialog to close.
 */
public interface DialogCallback {
    void onLeftClick(View view, Dialog dialog);
    void onRightClick(View view, Dialog dialog);
}
