/*
 * Single callback that receives the ItemViewHolder of a clicked item.
 */
package com.dalrero.kindergarten.ui;

import com.dalrero.kindergarten.adapter.base.ItemViewHolder;

public interface ItemClickListener {
    void onClick(ItemViewHolder holder);

    ;
}
