/*
 * Callback that reports a clicked view, without any position.
 */
package com.briverex.party.pingyao.callback;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view);
}
