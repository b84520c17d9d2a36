package com.briverex.party.pingyao.ui.state;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one of a content view and the loading, empty and retry views over the content's place. The
 * content is moved into a FrameLayout that takes its place in its parent; the other views are
 * inflated there from the layout ids AppManager sets, on first use.
 */
public class StateManager {

    public static int retryLayoutId;
    public static int loadingLayoutId;
    public static int emptyLayoutId;

    private final View contentView;
    private final StateListener listener;
    private FrameLayout container;
    private View loadingView, emptyView, retryView;

    private StateManager(View contentView, StateListener listener) {
        this.contentView = contentView;
        this.listener = listener;
    }

    public static StateManager create(View contentView, StateListener listener) {
        return new StateManager(contentView, listener);
    }

    /** Puts the content into the container; the show methods do it too when needed. */
    public void init() {
        if (container != null) {
            return;
        }
        container = new FrameLayout(contentView.getContext());
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            parent.removeView(contentView);
            parent.addView(container, index, params);
        }
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View inflate(int layoutId) {
        View view = LayoutInflater.from(contentView.getContext()).inflate(layoutId, container, false);
        container.addView(view);
        return view;
    }

    private void show(View shown) {
        contentView.setVisibility(shown == contentView ? View.VISIBLE : View.GONE);
        for (View view : new View[]{loadingView, emptyView, retryView}) {
            if (view != null) {
                view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showContent() {
        init();
        show(contentView);
    }

    public void showLoading() {
        init();
        if (loadingView == null) {
            loadingView = inflate(loadingLayoutId);
        }
        show(loadingView);
    }

    public void showEmpty() {
        init();
        if (emptyView == null) {
            emptyView = inflate(emptyLayoutId);
            if (listener != null) {
                listener.onEmptyViewCreated(emptyView);
            }
        }
        show(emptyView);
    }

    public void showError() {
        init();
        if (retryView == null) {
            retryView = inflate(retryLayoutId);
            if (listener != null) {
                listener.onRetryViewCreated(retryView);
            }
        }
        show(retryView);
    }

    /** Before a new load: the loading view again. */
    public void reset() {
        showLoading();
    }
}
