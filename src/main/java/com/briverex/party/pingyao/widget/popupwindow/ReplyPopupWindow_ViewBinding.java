/*
 * Connects a ReplyPopupWindow to its layout by filling etComment and publishComment. Each finished
 * edit in etComment is forwarded to target.afterTextChanged, and each debounced click on
 * publishComment to target.onClick. The two views with listeners and the watcher are kept so that
 * unbind can detach exactly those listeners.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class ReplyPopupWindow_ViewBinding implements Unbinder {
  private ReplyPopupWindow target;

  private View view2131493070;

  /**
   * The same instance must be passed to removeTextChangedListener in unbind.
   */
  private TextWatcher view2131493070TextWatcher;

  private View view2131493299;

  public ReplyPopupWindow_ViewBinding(final ReplyPopupWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_comment, "field 'etComment' and method 'afterTextChanged'");
    target.etComment = Utils.castView(view, R.id.et_comment, "field 'etComment'", EditText.class);
    view2131493070 = view;
    // The before and during callbacks are empty; forwarding only after the change means the target
    // reads the completed text.
    view2131493070TextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(view2131493070TextWatcher);
    view = Utils.findRequiredView(source, R.id.publish_comment, "field 'publishComment' and method 'onClick'");
    target.publishComment = Utils.castView(view, R.id.publish_comment, "field 'publishComment'", TextView.class);
    view2131493299 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ReplyPopupWindow target = this.target;
    // Throws on a second unbind. ReplyPopupWindow.dismiss calls unbind, so this binding is
    // released once, at dismiss time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etComment = null;
    target.publishComment = null;

    ((TextView) view2131493070).removeTextChangedListener(view2131493070TextWatcher);
    view2131493070TextWatcher = null;
    view2131493070 = null;
    // Clearing the click listener drops that listener's reference to target.
    view2131493299.setOnClickListener(null);
    view2131493299 = null;
  }
}
