/*
 * Binds AddCircleActivity's views for ButterKnife. The constructor finds six required views in the
 * source view and stores them in the activity's fields. The back icon and the right-hand title
 * text both get debouncing click listeners that call the activity's single onClick, which tells
 * them apart by view id. The two clickable views are kept so unbind can detach their listeners
 * after nulling the activity's fields. Calling unbind twice throws IllegalStateException because
 * target is cleared on the first call.
 */
package com.dalrero.kindergarten.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class AddCircleActivity_ViewBinding implements Unbinder {
  private AddCircleActivity target;

  /**
   * Held only so unbind can remove the back icon's listener.
   */
  private View titleBackView;

  /**
   * Held only so unbind can remove the publish label's listener.
   */
  private View titleRightView;

  public AddCircleActivity_ViewBinding(final AddCircleActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent from the inflated layout.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.deleteArea = Utils.findRequiredViewAsType(source, R.id.delete_area, "field 'deleteArea'", TextView.class);
    // The right title text is looked up with findRequiredView rather than findRequiredViewAsType
    // because it also needs a click listener.
    view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onClick'");
    target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
    titleRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.content = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'content'", EditText.class);
  }

  @Override
  public void unbind() {
    AddCircleActivity target = this.target;
    // Nulling target first makes any later call fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleText = null;
    target.recyclerView = null;
    target.deleteArea = null;
    target.titleRight = null;
    target.content = null;

    // Listeners are detached so the views no longer call back into a finished activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    titleRightView.setOnClickListener(null);
    titleRightView = null;
  }
}
