/*
 * Connects a MyCenterFragment's layout to the fragment: it fills the fragment's view fields from
 * the inflated root and sends taps on the user icon and on the logout button to the fragment's
 * onClick. The constructor looks up each id under the given source view and casts it to the
 * field's type. It keeps the two clickable views in its own fields so that unbind can detach their
 * listeners later. unbind clears every field it set and may run only once per instance.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class MyCenterFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so null means the bindings have already been cleared.
   */
  private MyCenterFragment target;

  /**
   * Kept only so that unbind can remove the click listener it set on this view.
   */
  private View userIconView;

  private View logoutView;

  public MyCenterFragment_ViewBinding(final MyCenterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not under source; the description string names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.user_icon, "field 'userIcon'", CircleImageView.class);
    userIconView = view;
    // The debouncing listener drops repeat clicks that arrive too quickly, so a double tap reaches
    // the fragment's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.username = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'username'", TextView.class);
    target.org = Utils.findRequiredViewAsType(source, R.id.user_org, "field 'org'", TextView.class);
    target.studyScore = Utils.findRequiredViewAsType(source, R.id.study_score, "field 'studyScore'", TextView.class);
    target.studyProgress = Utils.findRequiredViewAsType(source, R.id.study_progress, "field 'studyProgress'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_logout, "field 'btLogout' and method 'onClick'");
    target.btLogout = Utils.castView(view, R.id.bt_logout, "field 'btLogout'", Button.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.studyProgressBar = Utils.findRequiredViewAsType(source, R.id.study_gradient_progress, "field 'studyProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    MyCenterFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIcon = null;
    target.username = null;
    target.org = null;
    target.studyScore = null;
    target.studyProgress = null;
    target.recyclerView = null;
    target.btLogout = null;
    target.studyProgressBar = null;

    // Removing the listeners drops the anonymous listeners' references to the fragment, so the
    // views no longer keep it reachable.
    userIconView.setOnClickListener(null);
    userIconView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
  }
}
