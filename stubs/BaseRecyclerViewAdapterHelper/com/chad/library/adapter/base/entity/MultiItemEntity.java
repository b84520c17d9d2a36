// Stand-in for BaseRecyclerViewAdapterHelper 1.x (not served): an entry that carries its row type.
package com.chad.library.adapter.base.entity;

public class MultiItemEntity {

    protected int itemType;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
