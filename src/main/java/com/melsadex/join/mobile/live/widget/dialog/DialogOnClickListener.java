/*
 * Callback pair for a dialog's left and right button clicks.
 */
package com.melsadex.join.mobile.live.widget.dialog;

import android.view.View;

public interface DialogOnClickListener {
    void clickLeftButton(View view);
    void clickRightButton(View view);
}
