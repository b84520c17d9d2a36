package com.briverex.party.pingyao.ui.state;

import android.view.View;

/**
 * Told once when StateManager first shows its retry (error) view and its empty view, so the screen
 * can wire their buttons.
 */
public abstract class StateListener {

    public void onRetryViewCreated(View retry) {
    }

    public void onEmptyViewCreated(View empty) {
    }
}
