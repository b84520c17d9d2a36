/*
 * Callback that reports a clicked view together with its integer position.
 */
package com.briverex.party.pingyao.callback;

import android.view.View;

public interface PositionClickListener {
    void onPositionClick(View view, int position);
}
