/*
 * Base for RecyclerView adapters that keeps the context, an inflater built from it and an optional
 * item listener, and offers getString as a shortcut to the context's string resources.
 */
package com.briverex.party.pingyao.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.briverex.party.pingyao.callback.ItemClickListener;

public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    protected LayoutInflater inflater;
    protected String TAG;
    protected ItemClickListener callBack;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.inflater=LayoutInflater.from(mContext);
        // getClass() gives the runtime subclass, so each concrete adapter gets its own fully
        // qualified name as TAG.
        TAG=getClass().getName();
    }

    public String getString(int resId){
        return mContext.getResources().getString(resId);
    }

    public void setOnItemClick(ItemClickListener callBack){
        this.callBack=callBack;
    }
}
