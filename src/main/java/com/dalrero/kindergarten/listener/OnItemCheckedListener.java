/*
 * Callback told when a PostMedia item's view is checked or unchecked.
 */
package com.dalrero.kindergarten.listener;

import android.view.View;

import com.dalrero.kindergarten.bean.PostMedia;

public interface OnItemCheckedListener {

    void onItemChecked(View v, PostMedia day, boolean selected);
}
