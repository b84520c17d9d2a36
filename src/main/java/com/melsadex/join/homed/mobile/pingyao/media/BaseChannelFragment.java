package com.melsadex.join.homed.mobile.pingyao.media;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;

/**
 * Base of the channel pages: a page supplies its content view and reloads itself; context is its
 * activity once attached.
 */
public abstract class BaseChannelFragment extends BaseFragment {
    protected Activity context;
    /** whether the page lists the favourite channels */
    protected boolean favoriteMode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    protected abstract View createContentView(LayoutInflater inflater);

    /** Loads the page again from its first page. */
    public abstract void reload();

    protected void setFavoriteMode(boolean favorite) {
        favoriteMode = favorite;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    /** A page loads its first page once its view stands. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reload();
    }
}
