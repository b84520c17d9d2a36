/*
 * Connects ManageMemberActivity's annotated fields and click method to the views of its inflated
 * layout, and undoes this on unbind. The constructor looks up each required view by id, assigns it
 * to the activity's field, and routes clicks on the back and search icons to the activity's
 * onClick. unbind clears those fields and listeners so the views can be released.
 */
package com.briverex.party.pingyao.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.widget.SlideBar;

public class ManageMemberActivity_ViewBinding implements Unbinder {
  private ManageMemberActivity target;

  /**
   * Kept so unbind can remove the click listener again.
   */
  private View viewTitleBack;

  private View viewIconSearch;

  public ManageMemberActivity_ViewBinding(final ManageMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout lacks this id, so a missing
    // view shows up at binding time.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    viewTitleBack = view;
    // The debouncing listener drops clicks that arrive too close together before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.slideBar = Utils.findRequiredViewAsType(source, R.id.letter_bar, "field 'slideBar'", SlideBar.class);
    target.layoutContent = Utils.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    view = Utils.findRequiredView(source, R.id.icon_search, "method 'onClick'");
    viewIconSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ManageMemberActivity target = this.target;
    // A second unbind is an error, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBack = null;
    target.titleText = null;
    target.recyclerView = null;
    target.emptyView = null;
    target.slideBar = null;
    target.layoutContent = null;

    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewIconSearch.setOnClickListener(null);
    viewIconSearch = null;
  }
}
