/*
 * Callback told when the view of a PostMedia item is clicked.
 */
package com.dalrero.kindergarten.listener;

import android.view.View;

import com.dalrero.kindergarten.bean.PostMedia;

public interface OnItemClickListener {
    void onItemClick(View v, PostMedia day);
}
