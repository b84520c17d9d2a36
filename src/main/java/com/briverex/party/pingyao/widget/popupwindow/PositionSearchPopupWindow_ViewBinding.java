/*
 * Wires a PositionSearchPopupWindow to its content view by filling the clear_search, et_search and
 * recyclerView fields. Clicks on clear_search are routed to target.onClick and text changes in
 * et_search to target.afterTextChanged. The views that have listeners are kept so that unbind can
 * detach them. Construction must come before any use of those fields, and unbind reverses it once.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class PositionSearchPopupWindow_ViewBinding implements Unbinder {
  private PositionSearchPopupWindow target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View view2131492966;

  private View view2131493072;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added.
   */
  private TextWatcher view2131493072TextWatcher;

  public PositionSearchPopupWindow_ViewBinding(final PositionSearchPopupWindow target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.clear_search, "field 'clear_search' and method 'onClick'");
    target.clear_search = Utils.castView(view, R.id.clear_search, "field 'clear_search'", ImageView.class);
    view2131492966 = view;
    // The debouncing listener drops clicks that come too soon after a previous one before calling
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "field 'et_search' and method 'afterTextChanged'");
    target.et_search = Utils.castView(view, R.id.et_search, "field 'et_search'", EditText.class);
    view2131493072 = view;
    // Only afterTextChanged forwards; the other two callbacks do nothing, so the target sees the
    // final text after each edit.
    view2131493072TextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(view2131493072TextWatcher);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PositionSearchPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clear_search = null;
    target.et_search = null;
    target.recyclerView = null;

    view2131492966.setOnClickListener(null);
    view2131492966 = null;
    ((TextView) view2131493072).removeTextChangedListener(view2131493072TextWatcher);
    view2131493072TextWatcher = null;
    view2131493072 = null;
  }
}
