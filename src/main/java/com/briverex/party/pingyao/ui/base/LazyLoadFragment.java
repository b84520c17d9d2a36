/*
 * Fragment base that delays the first data load until the fragment is visible and attached to a
 * created activity, and maps the load callbacks onto numeric states passed to the subclass.
 * Subclasses provide the layout, view setup, loadData and setLoadState. A load start reports 1, a
 * finish 2, invisibility 4 and destruction 6. An optional StateManager, set up through
 * attachStateView, supplies retry and empty views whose buttons reset it and force a reload. The
 * loaded flag is set by a successful visible load or by a non-null result, and it stops repeat
 * loads on later visibility changes.
 */
package com.briverex.party.pingyao.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.ui.state.StateListener;
import com.briverex.party.pingyao.ui.state.StateManager;

public abstract class LazyLoadFragment extends Fragment implements LoadCallback {

    public View rootView;
    public Activity activity;
    public String className = "";
    public String argName = "";
    public String argId;
    protected StateManager stateManager;
    protected boolean loaded, activityCreated;
    private Unbinder unbinder;

    public abstract Integer getLayoutId();

    public abstract void initViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing rootView keeps the view across view recreation. Only the first pass reads the
        // name and id arguments and calls initViews.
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

    /**
     * Returns false here; subclasses may override it.
     */
    public boolean isLazyEnabled() {
        return false;
    }

    public boolean loadIfVisible() {
        return tryLoad(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void attachStateView(View retryView) {
        initStateManager(retryView);
    }

    public abstract void loadData();

    public abstract void setLoadState(int loadState);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failing unbind, such as a second call, is printed rather than thrown, so that state 6
        // is still reported.
        try {
            unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // state reported when the fragment is destroyed
        setLoadState(6);
    }

    /**
     * Both button helpers use stateManager in their click handlers, so a click needs the manager
     * from initStateManager. A view without the button is skipped.
     */
    public void bindRetryButton(View retryView) {
        View view = retryView.findViewById(R.id.id_btn_retry);
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the manager is reset, tryLoad(true) loads again whether or not the
                // fragment is visible, as long as the activity has been created.
                stateManager.reset();
                tryLoad(true);
            }
        });
    }

    public void bindRefreshButton(View refreshView) {
        View bt = refreshView.findViewById(R.id.btn_refresh);
        if (bt == null) {
            return;
        }
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateManager.reset();
                tryLoad(true);
            }
        });
    }

    private void initStateManager(View contentView) {
        stateManager = StateManager.create(contentView, new StateListener() {
            @Override
            public void onRetryViewCreated(View retryView) {
                bindRetryButton(retryView);
            }

            @Override
            public void onEmptyViewCreated(View emptyView) {
                bindRefreshButton(emptyView);
            }
        });
        stateManager.init();
    }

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
     * Example: after onActivityCreated with the page visible, loaded is false, so loadData runs
     * and loaded becomes true; a later setUserVisibleHint(true) then returns false. A forced
     * reload checks only that the activity is created and leaves loaded unchanged.
     */
    public boolean tryLoad(boolean reload) {
        if (reload && activityCreated) {
            loadData();
            return true;
        }
        if (getUserVisibleHint() && activityCreated && (!loaded || reload)) {
            loadData();
            loaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void onLoadStart() {
        setLoadState(1);
    }

    @Override
    public void onLoadFinish() {
        setLoadState(2);
    }

    /**
     * A non-null result marks the data as loaded but does not report state 2. A null result
     * reports only the finish.
     */
    @Override
    public void onLoadResult(Object result) {
        if (result != null) {
            loaded = true;
        } else {
            onLoadFinish();
        }
    }
}
