/*
 * Connects CommentPopupWindow's comment field and publish button. It fills both fields, forwards
 * the field's after-change events to afterTextChanged, and forwards debounced button clicks to
 * onClick. unbind removes both listeners and sets both fields back to null.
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

public class CommentPopupWindow_ViewBinding implements Unbinder {
  private CommentPopupWindow target;

  /**
   * These references let unbind remove exactly the watcher and the click listener added here.
   */
  private View viewEtComment;

  private TextWatcher viewEtCommentTextWatcher;

  private View viewPublishComment;

  public CommentPopupWindow_ViewBinding(final CommentPopupWindow target, View source) {
    this.target = target;

    View view;
    // Lookup and type check are split because the same view also receives a watcher; the message
    // names both the field and the method for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.et_comment, "field 'etComment' and method 'afterTextChanged'");
    target.etComment = Utils.castView(view, R.id.et_comment, "field 'etComment'", EditText.class);
    viewEtComment = view;
    // Only afterTextChanged is forwarded to the target; the other two TextWatcher callbacks are
    // left empty.
    viewEtCommentTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterTextChanged(editable);
      }
    };
    ((TextView) view).addTextChangedListener(viewEtCommentTextWatcher);
    // Same lookup-then-cast pattern as above; the view is stored so that its listener can be
    // cleared later.
    view = Utils.findRequiredView(source, R.id.publish_comment, "field 'publishComment' and method 'onClick'");
    target.publishComment = Utils.castView(view, R.id.publish_comment, "field 'publishComment'", TextView.class);
    viewPublishComment = view;
    // Clicks that arrive in quick succession are collapsed into one before onClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommentPopupWindow target = this.target;
    // Guards against a second unbind: the first call sets target to null, so any later call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared on the target first, while viewEtComment still holds the view needed
    // to detach the watcher.
    target.etComment = null;
    target.publishComment = null;

    ((TextView) viewEtComment).removeTextChangedListener(viewEtCommentTextWatcher);
    viewEtCommentTextWatcher = null;
    viewEtComment = null;

    viewPublishComment.setOnClickListener(null);
    viewPublishComment = null;
  }
}
