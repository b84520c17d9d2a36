/*
 * Binds WebUrlActivity's view fields to views found by id under the given source view, and sends
 * debounced clicks on the title back button to target.onClick. unbind clears those fields and
 * removes the click listener, and it throws if it is called a second time.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class WebUrlActivity_ViewBinding implements Unbinder {
  private WebUrlActivity target;

  private View titleBackView;

  public WebUrlActivity_ViewBinding(final WebUrlActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the message names the field and the method
    // that depend on it.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    // The view is kept here so unbind can remove its click listener after the target's fields are
    // cleared.
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", WebView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.layout_title, "field 'titleLayout'");
    target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'mVideoContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    WebUrlActivity target = this.target;
    // Clearing target first makes any later unbind call fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleText = null;
    target.webView = null;
    target.swipeRefreshLayout = null;
    target.titleLayout = null;
    target.mVideoContainer = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
