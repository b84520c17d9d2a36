package com.briverex.party.pingyao.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.callback.PositionClickListener;

/**
 * Base for vlayout DelegateAdapter sections that keeps the context and an inflater built from it,
 * plus two optional listeners that subclasses can fire: one for item clicks and one for position
 * clicks.
 */
public abstract class ContextAdapter extends DelegateAdapter.Adapter {
    public Context context;
    public LayoutInflater inflater;

    public ContextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }
    /**
     * Both listeners stay null until their setters run.
     */
    protected ItemClickListener itemCallback;
    protected PositionClickListener secondaryCallback;

    public void setPositionClickListener(PositionClickListener listener) {
        this.secondaryCallback = listener;
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemCallback=listener;
    }
}
