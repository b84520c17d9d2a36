/*
 * Lets the signed-in user change their password. Three EditTexts feed shared focus and text
 * callbacks that toggle each field's clear icon and the submit button's background. A tap on the
 * button runs local checks, then hands the encrypted passwords and a signature to
 * AlterPwdPresenter. The presenter lives from initViews until onDestroy. Results come back through
 * showAlterPwdResult, which on success wipes the stored user preferences and opens the role choice
 * screen. showLoading and hideLoading gate the button while a request runs.
 */
package com.dalrero.kindergarten.ui.activity;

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

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.AlterPwdResponse;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.util.ActivityNavigator;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;
import com.dalrero.kindergarten.presenter.AlterPwdPresenterImpl;
import com.dalrero.kindergarten.presenter.base.AlterPwdPresenter;
import com.dalrero.kindergarten.presenter.view.AlterPwdView;
import com.dalrero.kindergarten.ui.base.BaseActivity;

/**
 * Screen for changing the signed-in user's password. Input is checked locally first. Both
 * passwords then go through AppUtils.encrypt, and the request is signed with a timestamp and
 * AppConfig.token before the presenter sends it.
 */
public class AlterPwdActivity extends BaseActivity implements AlterPwdView {


    /**
     * These fields are filled in by AlterPwdActivity_ViewBinding. Each clear_* icon empties its
     * matching EditText in onClick.
     */
    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.bt_alter_pwd)
    Button btAlterPwd;
    @BindView(R.id.current_pwd)
    EditText currentPwd;
    @BindView(R.id.new_pwd)
    EditText newPwd;
    @BindView(R.id.confirm_pwd)
    EditText confirmPwd;
    @BindView(R.id.clear_current_pwd)
    ImageView clearCurrentPwd;
    @BindView(R.id.clear_new_pwd)
    ImageView clearNewPwd;
    @BindView(R.id.clear_confirm_pwd)
    ImageView clearConfimPwd;
    /**
     * Created in initViews and released in onDestroy; onClick sends the change request through it.
     */
    AlterPwdPresenter presenter;


    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_activity_ater_pwd;
    }

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.alter_pwd_title));
        presenter = new AlterPwdPresenterImpl(this);
    }

    @Override
    public void showAlterPwdResult(AlterPwdResponse response) {
        // A null response is ignored and the screen stays as it was.
        if (response == null) {
            return;
        }
        // Only three codes are handled. Any other code shows nothing, so the user gets no feedback
        // for it.
        switch (response.code) {
            case 200:
                ToastUtil.showToast(this, R.string.alter_pwd_success);
                // Clearing the whole user_preferences store also removes the saved userinfo, so
                // later screens no longer find the signed-in user. The role choice screen is then
                // opened and this one is finished.
                PreferenceHelper.getInstance(this, "user_preferences").clearAll(AlterPwdActivity.this);
                ActivityNavigator.startActivity(AlterPwdActivity.this, RoleChooseActivity.class);
                finish();
                break;
            case 105011:
                ToastUtil.showToast(this, R.string.wrong_current_pwd);
                break;
            case 105010:
                ToastUtil.showToast(this, R.string.verify_fail);
                break;
            default:
                break;
        }
    }

    @OnFocusChange({R.id.current_pwd, R.id.new_pwd, R.id.confirm_pwd})
    void OnFocusChange(View v, boolean hasFocus) {
        // All three fields share this handler. A field's clear icon shows only while that field
        // has focus and is non-empty. INVISIBLE keeps the icon's layout space, so the field does
        // not shift.
        switch (v.getId()) {
            case R.id.current_pwd:
                if (hasFocus && !isCurrentPwdEmpty()) {
                    clearCurrentPwd.setVisibility(View.VISIBLE);
                } else {
                    clearCurrentPwd.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.new_pwd:
                if (hasFocus && !isNewPwdEmpty()) {
                    clearNewPwd.setVisibility(View.VISIBLE);
                } else {
                    clearNewPwd.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.confirm_pwd:
                if (hasFocus && !isConfirmPwdEmpty()) {
                    clearConfimPwd.setVisibility(View.VISIBLE);
                } else {
                    clearConfimPwd.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The before and during callbacks are empty; only the after callback reacts to edits.
     */
    @OnTextChanged(value = {R.id.current_pwd, R.id.new_pwd, R.id.confirm_pwd} ,callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @OnTextChanged(value = {R.id.current_pwd, R.id.new_pwd, R.id.confirm_pwd} ,callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @OnTextChanged(value = {R.id.current_pwd, R.id.new_pwd, R.id.confirm_pwd} ,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        // The same callback fires for all three fields, and s does not say which one changed, so
        // every field's state is recomputed each time. The button background only signals
        // readiness; onClick still checks each field itself.
        if (!isCurrentPwdEmpty() && !isNewPwdEmpty() && !isConfirmPwdEmpty()) {
            btAlterPwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_bt_color_apptheme));

        } else {
            btAlterPwd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rounded_bt_color_gray));
        }

        // Checking focus here covers text typed into, or cleared from, the focused field.
        // OnFocusChange alone would not catch that, since focus has not changed.
        if (!isCurrentPwdEmpty() && currentPwd.isFocused()) {
            clearCurrentPwd.setVisibility(View.VISIBLE);
        } else {
            clearCurrentPwd.setVisibility(View.INVISIBLE);
        }

        if (!isNewPwdEmpty() && newPwd.isFocused()) {
            clearNewPwd.setVisibility(View.VISIBLE);
        } else {
            clearNewPwd.setVisibility(View.INVISIBLE);
        }

        if (!isConfirmPwdEmpty() && confirmPwd.isFocused()) {
            clearConfimPwd.setVisibility(View.VISIBLE);
        } else {
            clearConfimPwd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * TextUtils.isEmpty treats only a zero-length string as empty, so a field of spaces counts as
     * filled.
     */
    public boolean isCurrentPwdEmpty() {
        return TextUtils.isEmpty(currentPwd.getText().toString());
    }

    public boolean isNewPwdEmpty() {
        return TextUtils.isEmpty(newPwd.getText().toString());
    }
    public boolean isConfirmPwdEmpty() {
        return TextUtils.isEmpty(confirmPwd.getText().toString());
    }


    @Override
    public void showLoading() {
        // While the button is disabled its taps do not reach onClick, so a second change request
        // cannot start until hideLoading runs.
        btAlterPwd.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        btAlterPwd.setEnabled(true);
    }

    @OnClick({R.id.title_back, R.id.clear_current_pwd, R.id.clear_new_pwd, R.id.clear_confirm_pwd, R.id.bt_alter_pwd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.clear_current_pwd:
                // Setting empty text fires afterTextChanged, which hides this icon and greys the
                // button.
                currentPwd.setText("");
                break;
            case R.id.clear_new_pwd:
                newPwd.setText("");
                break;
            case R.id.clear_confirm_pwd:
                confirmPwd.setText("");
                break;
            case R.id.bt_alter_pwd:
                // Empty fields return without a message; the grey button is the only hint.
                if (isCurrentPwdEmpty()) {
                    return;
                }
                if (isNewPwdEmpty()) {
                    return;
                }
                if (isConfirmPwdEmpty()) {
                    return;
                }
                // The length bounds are inclusive: 6 and 16 characters pass, while 5 or 17 show
                // the length tip. Checks run in the order length, format, then match, so only the
                // first failure is reported.
                if (newPwd.getText().toString().length() < 6 || newPwd.getText().toString().length() > 16) {
                    ToastUtil.showToast(this, R.string.alter_pwd_tip2);
                    return;
                }
                if (!AppUtils.isValidPassword(newPwd.getText().toString())) {
                    ToastUtil.showToast(this, R.string.alter_pwd_tip3);
                    return;
                }
                if (!newPwd.getText().toString().equals(confirmPwd.getText().toString())) {
                    ToastUtil.showToast(this, R.string.alter_pwd_tip1);
                    return;
                }
                // The stored userinfo is an encoded LoginResponse. If it is missing, a tip is
                // shown and no request is sent.
                String user = (String) PreferenceHelper.getInstance(this, "user_preferences").get(
                        "userinfo", "");
                if (TextUtils.isEmpty(user)) {
                    ToastUtil.showToast(this, R.string.alter_pwd_tip4);
                    return;
                }
                LoginResponse loginResponse = (LoginResponse) PreferenceHelper.decodeObject(user);
                int uid = loginResponse.id;

                // The timestamp is in whole seconds: 12,345 ms gives 12. This same value is both
                // signed and passed to the presenter.
                long timestamp = System.currentTimeMillis() / 1000;
                String currentPwdTrue = currentPwd.getText().toString();
                String newPwdTrue = newPwd.getText().toString();
                // Both passwords are encrypted before signing. The signature covers the encrypted
                // new password, the encrypted current password, the timestamp text and
                // AppConfig.token, in that order.
                String encryptCurrentPwd = AppUtils.encrypt(currentPwdTrue);
                String encryptNewPwd = AppUtils.encrypt(newPwdTrue);
                String sign = AppUtils.sign(encryptNewPwd, encryptCurrentPwd, "" + timestamp, AppConfig.token);
                presenter.alterPwd(timestamp, sign, encryptCurrentPwd, encryptNewPwd);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the presenter created in initViews.
        presenter.release();
    }
}
