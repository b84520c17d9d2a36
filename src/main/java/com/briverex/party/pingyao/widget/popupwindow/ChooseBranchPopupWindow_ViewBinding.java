/*
 * Connects ChooseBranchPopupWindow's recyclerView and chosenOrg fields and its close button's
 * click handler to views in the inflated source, and undoes all three in unbind.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class ChooseBranchPopupWindow_ViewBinding implements Unbinder {
  private ChooseBranchPopupWindow target;

  /**
   * Kept so that unbind can remove the click listener installed here.
   */
  private View viewTabManageClose;

  public ChooseBranchPopupWindow_ViewBinding(final ChooseBranchPopupWindow target, View source) {
    this.target = target;

    View view;
    // Fails if the id is absent or the view has a different type; the quoted text names the field
    // in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.chosenOrg = Utils.findRequiredViewAsType(source, R.id.chosen_org, "field 'chosenOrg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tab_manage_close, "method 'onClick'");
    viewTabManageClose = view;
    // Rapid repeat clicks are dropped before the click is forwarded to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseBranchPopupWindow target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.chosenOrg = null;

    viewTabManageClose.setOnClickListener(null);
    viewTabManageClose = null;
  }
}
