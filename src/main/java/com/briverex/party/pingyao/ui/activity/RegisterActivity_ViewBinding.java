/*
 * Connects the registration layout to RegisterActivity by finding each view in the source view and
 * storing it in the activity's field. Clicks on the back arrow, the three clear icons and the
 * register button all go to the single onClick. The three text fields send focus changes to
 * OnFocusChange and completed edits to afterTextChanged. Every view and text watcher is also kept
 * here so unbind can detach exactly what was attached and clear the activity's fields; unbind may
 * run only once.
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

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks for null here to reject a second call.
   */
  private RegisterActivity target;

  /**
   * Each view reference below is held only so unbind can remove its listener; the activity's own
   * fields are cleared separately.
   */
  private View titleBackView;

  private View registerIdcardView;

  /**
   * The watcher instance must be kept because removeTextChangedListener needs the same object that
   * was added.
   */
  private TextWatcher registerIdcardTextWatcher;

  private View clearRegisterIdcardView;

  private View registerAccountView;

  private TextWatcher registerAccountTextWatcher;

  private View clearRegisterAccountView;

  private View registerPwdView;

  private TextWatcher registerPwdTextWatcher;

  private View clearRegisterPwdView;

  private View btRegisterView;

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, with this description in the
    // message; castView then throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.title_back, "field 'titleBack' and method 'onClick'");
    target.titleBack = Utils.castView(view, R.id.title_back, "field 'titleBack'", ImageView.class);
    titleBackView = view;
    // The debouncing listener filters out rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register_idcard, "field 'registerIdcard', method 'OnFocusChange', and method 'afterTextChanged'");
    target.registerIdcard = Utils.castView(view, R.id.register_idcard, "field 'registerIdcard'", EditText.class);
    registerIdcardView = view;
    // The focused view is passed through so OnFocusChange can switch on its id.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    // Only afterTextChanged forwards to the activity; the other two callbacks are left empty.
    registerIdcardTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Receives the Editable of whichever field changed, but the activity ignores it and
        // rereads all three fields.
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(registerIdcardTextWatcher);
    view = Utils.findRequiredView(source, R.id.clear_register_idcard, "field 'clearRegisterIdcard' and method 'onClick'");
    target.clearRegisterIdcard = Utils.castView(view, R.id.clear_register_idcard, "field 'clearRegisterIdcard'", ImageView.class);
    clearRegisterIdcardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The account and password fields below follow the id card pattern, each with its own watcher
    // instance so unbind can remove it from the right view.
    view = Utils.findRequiredView(source, R.id.register_account, "field 'registerAccount', method 'OnFocusChange', and method 'afterTextChanged'");
    target.registerAccount = Utils.castView(view, R.id.register_account, "field 'registerAccount'", EditText.class);
    registerAccountView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    registerAccountTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(registerAccountTextWatcher);
    view = Utils.findRequiredView(source, R.id.clear_register_account, "field 'clearRegisterAccount' and method 'onClick'");
    target.clearRegisterAccount = Utils.castView(view, R.id.clear_register_account, "field 'clearRegisterAccount'", ImageView.class);
    clearRegisterAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_pwd, "field 'registerPwd', method 'OnFocusChange', and method 'afterTextChanged'");
    target.registerPwd = Utils.castView(view, R.id.register_pwd, "field 'registerPwd'", EditText.class);
    registerPwdView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.OnFocusChange(v, hasFocus);
      }
    });
    registerPwdTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(registerPwdTextWatcher);
    view = Utils.findRequiredView(source, R.id.clear_register_pwd, "field 'clearRegisterPwd' and method 'onClick'");
    target.clearRegisterPwd = Utils.castView(view, R.id.clear_register_pwd, "field 'clearRegisterPwd'", ImageView.class);
    clearRegisterPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The register button also feeds onClick, where its id starts validation and the first
    // request.
    view = Utils.findRequiredView(source, R.id.bt_register, "field 'btRegister' and method 'onClick'");
    target.btRegister = Utils.castView(view, R.id.bt_register, "field 'btRegister'", Button.class);
    btRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, any use of these fields by the activity throws a
    // NullPointerException.
    target.titleBack = null;
    target.titleText = null;
    target.registerIdcard = null;
    target.clearRegisterIdcard = null;
    target.registerAccount = null;
    target.clearRegisterAccount = null;
    target.registerPwd = null;
    target.clearRegisterPwd = null;
    target.btRegister = null;

    // Each click listener is set to null so the views no longer hold the anonymous listener that
    // references the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    // Both the focus listener and the text watcher are removed, so later edits or focus changes no
    // longer call into the activity.
    registerIdcardView.setOnFocusChangeListener(null);
    ((TextView) registerIdcardView).removeTextChangedListener(registerIdcardTextWatcher);
    registerIdcardTextWatcher = null;
    registerIdcardView = null;
    clearRegisterIdcardView.setOnClickListener(null);
    clearRegisterIdcardView = null;
    registerAccountView.setOnFocusChangeListener(null);
    ((TextView) registerAccountView).removeTextChangedListener(registerAccountTextWatcher);
    registerAccountTextWatcher = null;
    registerAccountView = null;
    clearRegisterAccountView.setOnClickListener(null);
    clearRegisterAccountView = null;
    registerPwdView.setOnFocusChangeListener(null);
    ((TextView) registerPwdView).removeTextChangedListener(registerPwdTextWatcher);
    registerPwdTextWatcher = null;
    registerPwdView = null;
    clearRegisterPwdView.setOnClickListener(null);
    clearRegisterPwdView = null;
    btRegisterView.setOnClickListener(null);
    btRegisterView = null;
  }
}
