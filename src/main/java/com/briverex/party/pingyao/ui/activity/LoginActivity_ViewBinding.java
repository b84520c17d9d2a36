/*
 * Connects LoginActivity's annotated fields and handlers to the views of its layout. The
 * constructor looks up each view by id, writes it into the activity's field, and adds listeners
 * that forward events to OnFocusChange, afterTextChanged and onClick. It keeps the views that have
 * listeners and the two text watchers, so unbind can remove exactly those listeners and null the
 * activity's fields. The constructor needs a source that already holds every id, and unbind works
 * only once.
 */
package com.briverex.party.pingyao.ui.activity;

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

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null means the binding has already been released.
   */
  private LoginActivity target;

  /**
   * Each view that has a listener is kept here because unbind needs it to remove that listener
   * after the activity's own field has been nulled.
   */
  private View accountView;
  private TextWatcher accountTextWatcher;
  private View pwdView;
  private TextWatcher pwdTextWatcher;
  private View btLoginView;
  private View clearAccountView;
  private View clearPwdView;
  private View savePwdView;
  private View tipSavePwdView;
  private View historyUserView;
  private View registerView;

  /**
   * findRequiredView throws when an id is missing from source; its quoted text names the fields
   * and methods that depend on that view.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // account and pwd get the same wiring: a focus listener plus a watcher whose after-change
    // callback calls the activity's handler, which takes no arguments, and drops the Editable.
    view = Utils.findRequiredView(source, R.id.account, "field 'account', method 'OnFocusChange', and method 'afterTextChanged'");
    target.account = Utils.castView(view, R.id.account, "field 'account'", EditText.class);
    accountView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0, p1);
      }
    });
    // Only the after-change callback forwards; the other two stay empty because the handler is
    // bound with AFTER_TEXT_CHANGED.
    accountTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(accountTextWatcher);
    view = Utils.findRequiredView(source, R.id.pwd, "field 'pwd', method 'OnFocusChange', and method 'afterTextChanged'");
    target.pwd = Utils.castView(view, R.id.pwd, "field 'pwd'", EditText.class);
    pwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.OnFocusChange(p0, p1);
      }
    });
    pwdTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(pwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onClick'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    btLoginView = view;
    // Butter Knife's debouncing listener drops a click that comes right after another one, so a
    // quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_account, "field 'clearAccount' and method 'onClick'");
    target.clearAccount = Utils.castView(view, R.id.clear_account, "field 'clearAccount'", ImageView.class);
    clearAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_pwd, "field 'clearPwd' and method 'onClick'");
    target.clearPwd = Utils.castView(view, R.id.clear_pwd, "field 'clearPwd'", ImageView.class);
    clearPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // login_response has no handler, so it is found and cast in one step and no view reference is
    // kept.
    target.tipLogin = Utils.findRequiredViewAsType(source, R.id.login_response, "field 'tipLogin'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_pwd, "field 'savePwdCircle' and method 'onClick'");
    // save_pwd is stored as a plain View with no cast; toggleSavePwd only uses its tag and
    // background.
    target.savePwdCircle = view;
    savePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tip_save_pwd, "field 'tipSavePwd' and method 'onClick'");
    target.tipSavePwd = Utils.castView(view, R.id.tip_save_pwd, "field 'tipSavePwd'", TextView.class);
    tipSavePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.previous_accounts, "field 'historyUser' and method 'onClick'");
    target.historyUser = Utils.castView(view, R.id.previous_accounts, "field 'historyUser'", ImageView.class);
    historyUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_register has no field in the activity; the view is kept only so unbind can remove its
    // click listener.
    view = Utils.findRequiredView(source, R.id.tv_register, "method 'onClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field first, so a second call hits the null check
    // and throws instead of unbinding twice.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.account = null;
    target.pwd = null;
    target.btLogin = null;
    target.clearAccount = null;
    target.clearPwd = null;
    target.tipLogin = null;
    target.savePwdCircle = null;
    target.tipSavePwd = null;
    target.historyUser = null;

    // The watcher objects were kept because removeTextChangedListener needs the same instance that
    // was added.
    accountView.setOnFocusChangeListener(null);
    ((TextView) accountView).removeTextChangedListener(accountTextWatcher);
    accountTextWatcher = null;
    accountView = null;
    pwdView.setOnFocusChangeListener(null);
    ((TextView) pwdView).removeTextChangedListener(pwdTextWatcher);
    pwdTextWatcher = null;
    pwdView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    clearAccountView.setOnClickListener(null);
    clearAccountView = null;
    clearPwdView.setOnClickListener(null);
    clearPwdView = null;
    savePwdView.setOnClickListener(null);
    savePwdView = null;
    tipSavePwdView.setOnClickListener(null);
    tipSavePwdView = null;
    historyUserView.setOnClickListener(null);
    historyUserView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
