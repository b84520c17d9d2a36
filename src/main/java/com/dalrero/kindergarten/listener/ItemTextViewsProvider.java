/*
 * Supplies the text views found in an item view for a given PostMedia entry.
 */
package com.dalrero.kindergarten.listener;

import android.view.View;
import android.widget.TextView;

import com.dalrero.kindergarten.bean.PostMedia;

public interface ItemTextViewsProvider {
    TextView[] getTextViews(View itemView, PostMedia day);
}
