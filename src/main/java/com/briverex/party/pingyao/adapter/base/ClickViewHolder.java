/*
 * RecyclerView holder that takes clicks on its whole item view and binds its annotated fields with
 * ButterKnife.
 */
package com.briverex.party.pingyao.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.Navigator;

public class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected ItemClickListener mOnItemClickCallBack;

    public ClickViewHolder(View view) {
        super(view);
        view.setOnClickListener(this);
        ButterKnife.bind(this, view);
    }

    @Override
    public void onClick(View v) {
        // With a callback set, the callback gets the clicked view; otherwise the view's tag is
        // handed to Navigator.openItem, so the tag set on the item view decides what the default
        // path receives.
        if (mOnItemClickCallBack != null) {
            mOnItemClickCallBack.onItemClick(v);
        } else {
            Navigator.openItem(v.getTag());
        }
    }

    public void setOnItemClickCallBack(ItemClickListener callBack) {
        this.mOnItemClickCallBack = callBack;
    }
}
