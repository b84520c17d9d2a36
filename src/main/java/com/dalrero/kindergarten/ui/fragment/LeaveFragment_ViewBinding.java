/*
 * Wires the leave form's views into LeaveFragment and undoes that wiring on unbind. The
 * constructor looks up each required view and casts it into the fragment's field. It attaches
 * click listeners to the four picker fields and the submit button, and one text watcher to the
 * excuse field, all forwarding to the fragment's annotated methods. Each view that receives a
 * listener is also kept here, so unbind can detach exactly what was attached.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;

public class LeaveFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private LeaveFragment target;

  private View tvDateView;
  private View tvTimeView;
  private View tvEndDateView;
  private View tvEndTimeView;
  /**
   * Holds the excuse field's view; unbind uses it to remove submitTextWatcher.
   */
  private View submitView;
  /**
   * Kept so unbind can remove this exact watcher instance from the excuse field.
   */
  private TextWatcher submitTextWatcher;
  private View btSubmitView;

  public LeaveFragment_ViewBinding(final LeaveFragment target, View source) {
    this.target = target;

    View view;
    // A missing view, or one of the wrong type, fails here with the quoted field and method names
    // in the exception message.
    view = Utils.findRequiredView(source, R.id.tv_date, "field 'tvDate' and method 'onClick'");
    target.tvDate = Utils.castView(view, R.id.tv_date, "field 'tvDate'", TextView.class);
    tvDateView = view;
    // The debouncing listener collapses clicks that arrive in quick succession into one, so a
    // double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_time, "field 'tvTime' and method 'onClick'");
    target.tvTime = Utils.castView(view, R.id.tv_time, "field 'tvTime'", TextView.class);
    tvTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_date, "field 'tvEndDate' and method 'onClick'");
    target.tvEndDate = Utils.castView(view, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
    tvEndDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime' and method 'onClick'");
    target.tvEndTime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
    tvEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.wordCount = Utils.findRequiredViewAsType(source, R.id.count_word, "field 'wordCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_excuse, "field 'editExcuse', method 'beforeTextChanged', method 'onTextChanged', and method 'afterTextChanged'");
    target.editExcuse = Utils.castView(view, R.id.edit_excuse, "field 'editExcuse'", EditText.class);
    submitView = view;
    // All three callbacks forward their arguments unchanged; only afterTextChanged does any work
    // in the fragment.
    submitTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(submitTextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'submit' and method 'onClick'");
    target.submit = Utils.castView(view, R.id.bt_submit, "field 'submit'", Button.class);
    btSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LeaveFragment target = this.target;
    // A second call fails instead of running on cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the views be released while the fragment itself lives
    // on.
    target.tvDate = null;
    target.tvTime = null;
    target.tvEndDate = null;
    target.tvEndTime = null;
    target.name = null;
    target.wordCount = null;
    target.editExcuse = null;
    target.submit = null;

    // Detaching the listeners stops the views from holding the fragment through the anonymous
    // listener classes.
    tvDateView.setOnClickListener(null);
    tvDateView = null;
    tvTimeView.setOnClickListener(null);
    tvTimeView = null;
    tvEndDateView.setOnClickListener(null);
    tvEndDateView = null;
    tvEndTimeView.setOnClickListener(null);
    tvEndTimeView = null;
    ((TextView) submitView).removeTextChangedListener(submitTextWatcher);
    submitTextWatcher = null;
    submitView = null;
    btSubmitView.setOnClickListener(null);
    btSubmitView = null;
  }
}
