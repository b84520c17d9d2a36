/*
 * Registration screen that validates three inputs, then runs three server stages in sequence,
 * starting each presenter call from the previous stage's result in onLoadResult. The step field
 * tells which stage a BaseResponse answers, because two stages return that type. Inputs are
 * disabled from onLoadStart until onLoadFinish or a null result. Each field's clear icon shows
 * only while that field has focus and text.
 */
package com.briverex.party.pingyao.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.bean.ChectPartyUserResponse;
import com.briverex.party.pingyao.bean.homed.BaseResponse;
import com.briverex.party.pingyao.presenter.UserPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.util.CheckUtils;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.ui.base.BaseActivity;

/**
 * Registration screen. It first checks that the id card belongs to a party user, then loads info
 * for the account, then registers the account and password. The presenter's LoadCallback callbacks
 * drive each stage.
 */
public class RegisterActivity extends BaseActivity implements LoadCallback {

  @BindView(R.id.title_back)
  ImageView titleBack;
  @BindView(R.id.title_text)
  TextView titleText;
  @BindView(R.id.register_idcard)
  EditText registerIdcard;
  @BindView(R.id.clear_register_idcard)
  ImageView clearRegisterIdcard;
  @BindView(R.id.register_account)
  EditText registerAccount;
  @BindView(R.id.clear_register_account)
  ImageView clearRegisterAccount;
  @BindView(R.id.register_pwd)
  EditText registerPwd;
  @BindView(R.id.clear_register_pwd)
  ImageView clearRegisterPwd;
  @BindView(R.id.bt_register)
  Button btRegister;

  /**
   * Created in initViews; every server stage goes through it and reports back through this
   * activity's LoadCallback methods.
   */
  private UserPresenter presenter;

  // Registration stage: 2 after the party-user check passes, 3 once the account is being registered
  private int step = 1;

  /**
   * Shared by all three fields, so it recomputes every clear icon rather than only the changed
   * one, and an unfocused field's icon is always hidden. Example: typing the first character of
   * the id card while it has focus shows its icon and keeps the other two hidden.
   */
  @OnTextChanged(value = { R.id.register_idcard, R.id.register_account, R.id.register_pwd }, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
  void afterTextChanged(Editable s) {
    if (!isIdcardEmpty() && registerIdcard.isFocused()) {
      clearRegisterIdcard.setVisibility(View.VISIBLE);
    } else {
      clearRegisterIdcard.setVisibility(View.INVISIBLE);
    }
    if (!isAccountEmpty() && registerAccount.isFocused()) {
      clearRegisterAccount.setVisibility(View.VISIBLE);
    } else {
      clearRegisterAccount.setVisibility(View.INVISIBLE);
    }
    if (!isPwdEmpty() && registerPwd.isFocused()) {
      clearRegisterPwd.setVisibility(View.VISIBLE);
    } else {
      clearRegisterPwd.setVisibility(View.INVISIBLE);
    }
  }

  @OnFocusChange(value = { R.id.register_idcard, R.id.register_account, R.id.register_pwd })
  void OnFocusChange(View v, boolean hasFocus) {
    // Unlike afterTextChanged, only the icon of the field whose focus changed is updated.
    switch (v.getId()) {
      case R.id.register_idcard:
        if (hasFocus && !isIdcardEmpty()) {
          clearRegisterIdcard.setVisibility(View.VISIBLE);
        } else {
          clearRegisterIdcard.setVisibility(View.INVISIBLE);
        }
        break;
      case R.id.register_account:
        if (hasFocus && !isAccountEmpty()) {
          clearRegisterAccount.setVisibility(View.VISIBLE);
        } else {
          clearRegisterAccount.setVisibility(View.INVISIBLE);
        }
        break;
      case R.id.register_pwd:
        if (hasFocus && !isPwdEmpty()) {
          clearRegisterPwd.setVisibility(View.VISIBLE);
        } else {
          clearRegisterPwd.setVisibility(View.INVISIBLE);
        }
        break;
    }
  }

  @Override public Integer getLayoutId() {
    return R.layout.party_activity_register;
  }

  @Override public void initViews() {
    titleBack.setVisibility(View.VISIBLE);
    titleText.setText(getString(R.string.register_title));

    presenter = new UserPresenter(this);
  }

  public boolean isIdcardEmpty() {
    return TextUtils.isEmpty(registerIdcard.getText().toString());
  }

  public boolean isAccountEmpty() {
    return TextUtils.isEmpty(registerAccount.getText().toString());
  }

  public boolean isPwdEmpty() {
    return TextUtils.isEmpty(registerPwd.getText().toString());
  }

  @OnClick({ R.id.title_back, R.id.clear_register_idcard, R.id.clear_register_account, R.id.clear_register_pwd, R.id.bt_register }) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.title_back:
        finish();
        break;
      case R.id.bt_register:
        String msg = null;
        // Checks run in field order, so with both the id card and the password empty only the id
        // card message is shown; the first request is sent only when all three fields are
        // non-empty.
        if (isIdcardEmpty()) {
          msg = getString(R.string.register_empty_idcard);
        } else if (isAccountEmpty()) {
          msg = getString(R.string.register_empty_username);
        } else if (isPwdEmpty()) {
          msg = getString(R.string.register_empty_pwd);
        } else {
          presenter.checkPartyUser(registerIdcard.getText().toString());
        }
        if (msg != null) {
          ToastUtil.showToast(this, msg);
        }
        break;
      case R.id.clear_register_account:
        // Setting empty text fires afterTextChanged, which then hides this icon because the field
        // is empty.
        registerAccount.setText("");
        break;
      case R.id.clear_register_idcard:
        registerIdcard.setText("");
        break;
      case R.id.clear_register_pwd:
        registerPwd.setText("");
        break;
    }
  }

  @Override public void onLoadFinish() {
    unlockInputs();
  }

  @Override public void onLoadResult(Object result) {
    // A null result skips the stage logic and only re-enables the inputs.
    if (result == null) {
      unlockInputs();
      return;
    }
    String msg = null;
    if (result instanceof ChectPartyUserResponse) {
      ChectPartyUserResponse response = (ChectPartyUserResponse) CheckUtils.checkNotNull(result);
      // parseBoolean is true only for the text true in any letter case, so null or any other value
      // counts as not a party user.
      if (Boolean.parseBoolean(response.getIsPartyUser())) {
        step = 2;
        presenter.checkUsernameUnique(registerAccount.getText().toString());
      } else {
        msg = getString(R.string.register_not_party_user);
      }
    } else if (result instanceof BaseResponse) {
      BaseResponse response = (BaseResponse) CheckUtils.checkNotNull(result);
      // At step 2 this response answers the second call. A ret of 0 moves on to registration,
      // while a non-zero ret shows no message and leaves step at 2.
      if (step == 2) {
        if (response.ret == 0) {
          step = 3;
          presenter.register(registerAccount.getText().toString(), registerPwd.getText().toString());
        }
      } else {
        // Any BaseResponse outside step 2, including the reply to register at step 3, is reported
        // as success when ret is 0 and as failure otherwise.
        msg = response.ret == 0 ? getString(R.string.register_success) : getString(R.string.register_failure);
      }
    }
    if (msg != null) {
      ToastUtil.showToast(this, msg);
    }
  }

  @Override public void onLoadStart() {
    lockInputs();
  }

  private void lockInputs() {
    registerIdcard.setEnabled(false);
    registerAccount.setEnabled(false);
    registerPwd.setEnabled(false);
    btRegister.setEnabled(false);
    // The clear icons are hidden while the inputs are disabled; unlockInputs does not restore
    // them, so they come back on the next focus or text change.
    clearRegisterIdcard.setVisibility(View.INVISIBLE);
    clearRegisterAccount.setVisibility(View.INVISIBLE);
    clearRegisterPwd.setVisibility(View.INVISIBLE);
  }

  private void unlockInputs() {
    registerIdcard.setEnabled(true);
    registerAccount.setEnabled(true);
    registerPwd.setEnabled(true);
    btRegister.setEnabled(true);
  }
}
