/*
 * Registers an account by phone number once the user has chosen a password. The password is typed
 * twice, and clear and show/hide icons sit beside each field. The next button checks that the
 * password has at least 6 characters and that both entries match. It then sends a register request
 * with the "phone_number" intent extra and the hashed password. If the reply's ret is 0, a success
 * dialog appears; index 103 from that dialog finishes both this screen and the RegisterActivity
 * held in RegisterActivity.instance. Any other ret shows an error dialog carrying the server's
 * ret_msg.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.PasswordHasher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册设置密码界面
 */
public class PhoneSetPasswordActivity extends BaseActivity {

    /**
     * Tag under which the raw register reply is logged.
     */
    private String logTag = getClass().getSimpleName();
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private TextView nextButton;
    private TextView backButton;       // 标题栏返回按钮
    private TextView titleView;        // 标题栏文字
    /**
     * These icons become visible through the text watchers once their field has text, and only the
     * matching clear click hides them again.
     */
    TextView clearPassView;
    TextView clearPassConfirmView;
    TextView showPassView;
    TextView showPassConfirmView;

    /**
     * Shared by the two clear icons and the two show/hide icons, and dispatched on the id of the
     * clicked view.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clear_pass:
                    passwordEdit.setText("");
                    // Clearing the text fires the watcher with empty text, which makes nothing
                    // visible, so the icons have to be hidden here.
                    clearPassView.setVisibility(View.GONE);
                    showPassView.setVisibility(View.GONE);
                    break;
                case R.id.clear_pass2:
                    confirmPasswordEdit.setText("");
                    clearPassConfirmView.setVisibility(View.GONE);
                    showPassConfirmView.setVisibility(View.GONE);
                    break;
                case R.id.show_pass:
                    System.err.println("-------------liangzhi xianshi");
                    // The icon's current glyph decides the direction. If it reads icon_show, the
                    // field becomes a masked password and the icon switches to icon_hide;
                    // otherwise the field becomes visible text and the icon goes back to
                    // icon_show.
                    if (showPassView.getText().equals(getString(R.string.icon_show))) {
                        showPassView.setText(R.string.icon_hide);
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showPassView.setText(R.string.icon_show);
                        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    // Puts the cursor back at the end of the text after the input type has been
                    // swapped.
                    passwordEdit.setSelection(passwordEdit.getText().toString().length());
                    break;

                case R.id.show_pass2:
                    if (showPassConfirmView.getText().equals(getString(R.string.icon_show))) {
                        showPassConfirmView.setText(R.string.icon_hide);
                        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    } else {
                        showPassConfirmView.setText(R.string.icon_show);
                        confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    }
                    confirmPasswordEdit.setSelection(confirmPasswordEdit.getText().toString().length());
                    break;
            }
        }
    };

    /**
     * Sends the register call and handles its reply on the listener: a success dialog if ret is 0,
     * and an error dialog otherwise.
     */
    private void registerAccount(String username, String password) {
        // The phone number is sent as the username, together with fixed icon, birthday and type
        // values. The password goes through PasswordHasher.hash and is not sent as typed.
        String url = AppConfig.BASE_URL + "account/user/register?username=" + username +
                "&iconid=1&birthday=1970-1-1&pwd=" + PasswordHasher.hash(password) + "&type=1";

        // 请求注册用户名和密码
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.i(logTag, response);
                            final JSONObject jsonObject = new JSONObject(response);
                            // A reply without an integer "ret" throws JSONException, which is
                            // caught below, so nothing is shown to the user.
                            int ret = jsonObject.getInt("ret");
                            if (ret == 0) {
                                final MessageDialog dialog = MessageDialog.create(100, response);
                                dialog.show(PhoneSetPasswordActivity.this.getSupportFragmentManager(), "tipDialog");
                                // Runs the pending show transaction at once, so the dialog is
                                // attached before its texts and button visibility are set on the
                                // next lines.
                                getSupportFragmentManager().executePendingTransactions();
                                dialog.setTexts(getResources().getString(R.string.register_success),
                                        "", getResources().getString(R.string.ok), "");
                                dialog.setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                                dialog.setClickListener(new OnIndexChangedListener() {
                                    @Override
                                    public void onIndexChanged(int which) {
                                        // Every other index leaves both screens open.
                                        if (which == 103) {
                                            // Ends the whole registration flow: the hosting
                                            // RegisterActivity is reached through its static
                                            // instance field.
                                            RegisterActivity.instance.finish();
                                            PhoneSetPasswordActivity.this.finish();
                                        }
                                    }
                                });
                            } else {
                                // The localized failure prefix is joined directly to the server's
                                // ret_msg.
                                String errorTip = getResources().getString(R.string.register_failed) + jsonObject.getString("ret_msg");
                                showErrorDialog(errorTip);
                            }
                        } catch (JSONException e) {
                            // A parse failure is only printed, and the user sees no dialog.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Looks up and wires the title bar, the two password fields, their icons and the next button.
     * It has to run after setContentView.
     */
    public void initViews() {
        backButton = (TextView) findViewById(R.id.title_back);
        ViewStyler.setIconFont(backButton);
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("设置密码");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showPassView = (TextView) findViewById(R.id.show_pass);
        ViewStyler.setIconFont(showPassView);
        showPassView.setOnClickListener(clickListener);
        showPassConfirmView = (TextView) findViewById(R.id.show_pass2);
        ViewStyler.setIconFont(showPassConfirmView);
        showPassConfirmView.setOnClickListener(clickListener);

        passwordEdit = (EditText) findViewById(R.id.register_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.register_confirm_password);

        // This watcher refers to clearPassView, which is looked up further down in this method.
        // That works because the watcher runs only on later edits.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only shows the icons. Deleting the text by hand leaves them visible.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearPassView.setVisibility(View.VISIBLE);
                    showPassView.setVisibility(View.VISIBLE);
                }
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString())) {
                    clearPassConfirmView.setVisibility(View.VISIBLE);
                    showPassConfirmView.setVisibility(View.VISIBLE);
                }
            }
        });
        nextButton = (TextView) findViewById(R.id.login_or_next);
        clearPassView = (TextView) findViewById(R.id.clear_pass);
        ViewStyler.setIconFont(clearPassView);
        clearPassView.setOnClickListener(clickListener);
        clearPassConfirmView = (TextView) findViewById(R.id.clear_pass2);
        ViewStyler.setIconFont(clearPassConfirmView);
        clearPassConfirmView.setOnClickListener(clickListener);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.login_or_next:
                        String password = passwordEdit.getText().toString();
                        String confirmPassword = confirmPasswordEdit.getText().toString();
                        // Length is checked before the match. For example, "abc12" typed in both
                        // fields is rejected for being 5 characters long.
                        if (password.length() < 6) {
                            showErrorDialog(getResources().getString(R.string.invalid_password_length));
                            return;
                        }
                        if (!password.equals(confirmPassword)) {
                            showErrorDialog(getResources().getString(R.string.invalid_repeat_password));
                            return;
                        }
                        // The username comes from the "phone_number" extra of the intent that
                        // started this screen.
                        registerAccount(getIntent().getStringExtra("phone_number"), password);
                        break;
                }

            }
        });
    }

    /**
     * Shows the message in a MessageDialog created with 105, under the same "tipDialog" tag as the
     * success dialog.
     */
    public void showErrorDialog(String message) {
        MessageDialog dialog = MessageDialog.create(105, message);
        dialog.show(getSupportFragmentManager(), "tipDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because initViews looks up every view with findViewById.
        setContentView(R.layout.activity_register_setpassword);
        initViews();
    }
}
