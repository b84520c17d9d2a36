/*
 * Single callback that receives the View that was clicked.
 */
package com.dalrero.kindergarten.ui;

import android.view.View;

public interface ViewListener {
    public void onViewClick(View view);
}
