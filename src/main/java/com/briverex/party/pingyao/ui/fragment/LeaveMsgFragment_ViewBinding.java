/*
 * Connects a LeaveMsgFragment to its message layout. The two text fields and the three type
 * buttons are stored in the fragment's fields. The three type buttons, plus the submit and cancel
 * buttons, all send clicks to the fragment's single onClick. unbind undoes this once by clearing
 * the fields and all five listeners; calling it again throws.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class LeaveMsgFragment_ViewBinding implements Unbinder {
  private LeaveMsgFragment target;

  /**
   * Each of the five views below is kept only so unbind can remove its listener.
   */
  private View typeSuggestView;

  private View typeFeedBackView;

  private View typeAssistView;

  /**
   * The submit and cancel buttons have no fragment fields, so these are their only references in
   * this class.
   */
  private View submitView;

  private View cancelView;

  public LeaveMsgFragment_ViewBinding(final LeaveMsgFragment target, View source) {
    this.target = target;

    View view;
    target.subject = Utils.findRequiredViewAsType(source, R.id.edit_subject, "field 'subject'", EditText.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'content'", EditText.class);
    // A layout missing any required id fails here with the given description instead of leaving a
    // null field.
    view = Utils.findRequiredView(source, R.id.msg_type_suggest, "field 'typeSuggest' and method 'onClick'");
    target.typeSuggest = Utils.castView(view, R.id.msg_type_suggest, "field 'typeSuggest'", TextView.class);
    typeSuggestView = view;
    // All five listeners are debounced and call the same target.onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_type_feedback, "field 'typeFeedBack' and method 'onClick'");
    target.typeFeedBack = Utils.castView(view, R.id.msg_type_feedback, "field 'typeFeedBack'", TextView.class);
    typeFeedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_type_assist, "field 'typeAssist' and method 'onClick'");
    target.typeAssist = Utils.castView(view, R.id.msg_type_assist, "field 'typeAssist'", TextView.class);
    typeAssistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only the click is bound for submit; the fragment never holds this view.
    view = Utils.findRequiredView(source, R.id.bt_submit, "method 'onClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_cancell, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LeaveMsgFragment target = this.target;
    // A binding that was already cleared throws here instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subject = null;
    target.content = null;
    target.typeSuggest = null;
    target.typeFeedBack = null;
    target.typeAssist = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the fragment reachable.
    typeSuggestView.setOnClickListener(null);
    typeSuggestView = null;
    typeFeedBackView.setOnClickListener(null);
    typeFeedBackView = null;
    typeAssistView.setOnClickListener(null);
    typeAssistView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
