/*
 * Binds AppUpdateFragment's three views by id under the source view and sends the update button's
 * clicks to the fragment's onClick. unbind nulls those fields and detaches the click listener.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class AppUpdateFragment_ViewBinding implements Unbinder {
  private AppUpdateFragment target;

  private View btUpdateView;

  public AppUpdateFragment_ViewBinding(final AppUpdateFragment target, View source) {
    this.target = target;

    View view;
    // The text view and the web view are only looked up and cast. They have no listeners, so no
    // separate View reference is kept for them.
    target.appVersion = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_update, "field 'btUpdate' and method 'onClick'");
    target.btUpdate = Utils.castView(view, R.id.bt_update, "field 'btUpdate'", Button.class);
    btUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.updateWeb = Utils.findRequiredViewAsType(source, R.id.update_web, "field 'updateWeb'", WebView.class);
  }

  @Override
  public void unbind() {
    AppUpdateFragment target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appVersion = null;
    target.btUpdate = null;
    target.updateWeb = null;

    btUpdateView.setOnClickListener(null);
    btUpdateView = null;
  }
}
