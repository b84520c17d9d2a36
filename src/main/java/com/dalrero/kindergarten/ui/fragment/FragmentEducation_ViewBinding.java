/*
 * Fills FragmentEducation's three @BindView fields from the inflated view and clears them on
 * unbind; ButterKnife.bind(this, view) in BaseFragment creates it, and the returned Unbinder is
 * kept there.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class FragmentEducation_ViewBinding implements Unbinder {
    private FragmentEducation target;

    public FragmentEducation_ViewBinding(FragmentEducation target, View source) {
        this.target = target;

        // Each lookup passes a field description along with the id and the expected view class.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'mVideoContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        FragmentEducation target = this.target;
        // Unbinding is allowed once; target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After unbind the fragment holds no references to these views.
        target.webView = null;
        target.swipeRefreshLayout = null;
        target.mVideoContainer = null;
    }
}
