/*
 * Base for map fragments that inflates a subclass layout once, binds its views, and calls the
 * subclass loadData only when the fragment is visible and its activity has been created. Activity
 * creation and each visibility change both run the load check. Invisibility is reported to
 * setLoadState with code 4 and destruction with code 6. Subclasses supply the layout, view setup,
 * loading and state handling.
 */
package com.briverex.party.pingyao.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.maps.SupportMapFragment;
import com.briverex.party.pingyao.callback2.LoadCallback;

public abstract class BaseSupportMapFragment extends SupportMapFragment implements LoadCallback {

    public View rootView;
    public Activity activity;
    public String className = "";
    public String argName = "";
    public String argId;
    protected boolean loaded, activityCreated;
    private Unbinder unbinder;

    public abstract Integer getLayoutId();

    public abstract void initViews(View view);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so argument parsing and initViews run
        // only for the first inflation; later passes only bind the views again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            className = getClass().getSimpleName();
            if (getArguments() != null) {
                argName = getArguments().getString("name");
                argId = getArguments().getString("id");
            }
            unbinder = ButterKnife.bind(this, rootView);
            initViews(rootView);
        } else {
            ButterKnife.bind(this, rootView);
            unbinder = ButterKnife.bind(this, rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        loadIfVisible();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbind may throw, for example on a repeated call or when no bind took place. The error
        // is printed so that the state report below still runs.
        try {
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // state reported when the fragment is destroyed
        setLoadState(6);
    }

    public abstract void setLoadState(int loadState);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!getUserVisibleHint()) {
            // state reported when the fragment becomes invisible
            setLoadState(4);
        }
        loadIfVisible();
    }

    /**
     * A reload runs as soon as the activity is created, whatever the visibility. Otherwise loading
     * needs visibility and either no earlier load or a reload. This method does not set loaded, so
     * the flag changes only if a subclass sets it, and while it stays false each visible hint
     * calls loadData again.
     */
    public boolean tryLoad(boolean reload) {
        if (reload && activityCreated) {
            loadData();
            return true;
        }
        if (getUserVisibleHint() && activityCreated && (!loaded || reload)) {
            loadData();
            return true;
        }
        return false;
    }

    public abstract void loadData();

    /**
     * Called from onActivityCreated and setUserVisibleHint. Whichever of the two comes last, once
     * both conditions hold, starts the first load.
     */
    public boolean loadIfVisible() {
        return tryLoad(false);
    }
}
