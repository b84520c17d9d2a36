/*
 * Looks up X5WebActivity's title bar, X5WebView and refresh layout by id in the inflated layout
 * and assigns them to its fields. unbind sets those fields back to null.
 */
package com.dalrero.kindergarten.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.widget.X5WebView;

public class X5WebActivity_ViewBinding implements Unbinder {
  private X5WebActivity target;

  public X5WebActivity_ViewBinding(X5WebActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the requested
    // type, and the message names the field.
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.titleLayout = Utils.findRequiredView(source, R.id.layout_title, "field 'titleLayout'");
    target.webView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webView'", X5WebView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    X5WebActivity target = this.target;
    // The first unbind nulls target, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleText = null;
    target.titleLayout = null;
    target.webView = null;
    target.swipeRefreshLayout = null;
  }
}
