/*
 * Base RecyclerView adapter that keeps a context, an inflater built from it, the concrete
 * subclass's class name and an optional ViewListener for subclasses to use; binding is left to
 * subclasses.
 */
package com.dalrero.kindergarten.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import com.dalrero.kindergarten.ui.ViewListener;

public abstract class RecyclerBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;
    protected Context context;
    protected String className;
    protected ViewListener listener;

    public RecyclerBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        className = this.getClass().getName();
    }


    public void setListener(ViewListener listener) {
        this.listener = listener;
    }
}
