/*
 * Callback for a dialog item button, given its list position.
 */
package com.melsadex.join.mobile.live.widget.dialog;

import android.widget.Button;

public interface DialogOnItemClickListener {
    void onItemClick(Button btn,int position);
}
