/*
 * Binds ContactDetailActivity's annotated fields to views found under the source view and routes
 * back-arrow clicks to its onClick. unbind nulls those fields and removes the click listener, and
 * it may be called only once.
 */
package com.briverex.party.pingyao.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import de.hdodenhof.circleimageview.CircleImageView;

public class ContactDetailActivity_ViewBinding implements Unbinder {
  private ContactDetailActivity target;

  /**
   * Kept so unbind can remove the listener attached to the back arrow.
   */
  private View titleBackView;

  public ContactDetailActivity_ViewBinding(final ContactDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing from the layout or the view has
    // a different type.
    target.icon = Utils.findRequiredViewAsType(source, R.id.circlr_icon, "field 'icon'", CircleImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.job = Utils.findRequiredViewAsType(source, R.id.job, "field 'job'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.title_back, "field 'back'", ImageView.class);
    titleBackView = view;
    // The listener is debounced, so rapid repeat taps on the back arrow reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.ivGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'ivGender'", ImageView.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.fragment_holder, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ContactDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.job = null;
    target.title = null;
    target.back = null;
    target.ivGender = null;
    target.frameLayout = null;

    // Detaching the listener stops later taps from calling onClick on the unbound activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
