/*
 * Connects AlterPwdFragment to its layout. The constructor finds each view by id under the source
 * view, casts it into the fragment's field and attaches listeners that forward clicks, focus
 * changes and after-text changes to the fragment's onClick, OnFocusChange and afterTextChanged. It
 * keeps its own references to every view and text watcher it wires, so unbind can detach exactly
 * those listeners and null each field.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.briverex.party.pingyao.R;

public class AlterPwdFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private AlterPwdFragment target;

  private View btAlterView;

  /**
   * Each watcher instance is kept so that unbind can hand the same object to
   * removeTextChangedListener; a fresh instance would not match the registered one.
   */
  private TextWatcher oldPwdWatcher;
  private View etOldPwdView;

  private TextWatcher newPwdWatcher;
  private View etNewPwdView;

  private TextWatcher confirmPwdWatcher;
  private View etConfirmPwdView;

  private View ivClearOldPwdView;

  private View ivClearNewPwdView;

  private View ivClearConfirmPwdView;

  public AlterPwdFragment_ViewBinding(final AlterPwdFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.bt_alter, "field 'btAlter' and method 'onClick'");
    target.btAlter = Utils.castView(view, R.id.bt_alter, "field 'btAlter'", Button.class);
    btAlterView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on the button
    // leads to a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This field gets both a focus listener and a text watcher, and both forward to the fragment,
    // which decides the icon's visibility.
    view = Utils.findRequiredView(source, R.id.pwd, "field 'etOldPwd', method 'OnFocusChange', and method 'afterTextChanged'");
    target.etOldPwd = Utils.castView(view, R.id.pwd, "field 'etOldPwd'", EditText.class);
    etOldPwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0,p1);
      }
    });
    // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback the fragment binds;
    // the other two callbacks do nothing.
    oldPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(oldPwdWatcher);
    // The new-password and repeat fields get the same wiring, each with its own watcher instance.
    view = Utils.findRequiredView(source, R.id.new_pwd, "field 'etNewPwd', method 'OnFocusChange', and method 'afterTextChanged'");
    target.etNewPwd = Utils.castView(view, R.id.new_pwd, "field 'etNewPwd'", EditText.class);
    etNewPwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0,p1);
      }
    });
    newPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(newPwdWatcher);
    view = Utils.findRequiredView(source, R.id.alter_confirm, "field 'etConfirmPwd', method 'OnFocusChange', and method 'afterTextChanged'");
    target.etConfirmPwd = Utils.castView(view, R.id.alter_confirm, "field 'etConfirmPwd'", EditText.class);
    etConfirmPwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0,p1);
      }
    });
    confirmPwdWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(confirmPwdWatcher);
    // The three clear icons and the change button all call the same target.onClick, which tells
    // them apart by view id.
    view = Utils.findRequiredView(source, R.id.clear_pwd, "field 'ivClearOldPwd' and method 'onClick'");
    target.ivClearOldPwd = Utils.castView(view, R.id.clear_pwd, "field 'ivClearOldPwd'", ImageView.class);
    ivClearOldPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_newpwd, "field 'ivClearNewPwd' and method 'onClick'");
    target.ivClearNewPwd = Utils.castView(view, R.id.clear_newpwd, "field 'ivClearNewPwd'", ImageView.class);
    ivClearNewPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_alter_confirm, "field 'ivClearConfirmPwd' and method 'onClick'");
    target.ivClearConfirmPwd = Utils.castView(view, R.id.clear_alter_confirm, "field 'ivClearConfirmPwd'", ImageView.class);
    ivClearConfirmPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AlterPwdFragment target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target was copied to a local first because this.target is already null at this point.
    target.btAlter = null;
    target.etOldPwd = null;
    target.etNewPwd = null;
    target.etConfirmPwd = null;
    target.ivClearOldPwd = null;
    target.ivClearNewPwd = null;
    target.ivClearConfirmPwd = null;

    // Detaching the listeners stops events from reaching the fragment after its view fields are
    // nulled; otherwise afterTextChanged or OnFocusChange would dereference null.
    btAlterView.setOnClickListener(null);
    btAlterView = null;
    etOldPwdView.setOnFocusChangeListener(null);
    ((TextView) etOldPwdView).removeTextChangedListener(oldPwdWatcher);
    oldPwdWatcher = null;
    etOldPwdView = null;
    etNewPwdView.setOnFocusChangeListener(null);
    ((TextView) etNewPwdView).removeTextChangedListener(newPwdWatcher);
    newPwdWatcher = null;
    etNewPwdView = null;
    etConfirmPwdView.setOnFocusChangeListener(null);
    ((TextView) etConfirmPwdView).removeTextChangedListener(confirmPwdWatcher);
    confirmPwdWatcher = null;
    etConfirmPwdView = null;
    ivClearOldPwdView.setOnClickListener(null);
    ivClearOldPwdView = null;
    ivClearNewPwdView.setOnClickListener(null);
    ivClearNewPwdView = null;
    ivClearConfirmPwdView.setOnClickListener(null);
    ivClearConfirmPwdView = null;
  }
}
