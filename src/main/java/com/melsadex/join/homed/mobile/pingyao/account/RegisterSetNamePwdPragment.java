/*
 * Shows a registration form with a username, a password and a repeated password, and sends the
 * user on to phone registration. When the username field loses focus, its format is checked; a
 * valid non-phone name is then sent to the server with a toast about the result. The next button
 * validates the fields in a fixed order and then calls submitUsername. A name made of 11 digits
 * starting with 1 goes straight to PhoneRegisterFragment. Any other name goes there only if the
 * server check returns ret 0. Ret 9203 shows a toast and, after 1.5 seconds, opens LoginActivity
 * with that name.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSetNamePwdPragment extends BaseFragment {
    private TextView usernameView;
    private TextView passwordView;
    private TextView repeatPasswordView;
    private TextView nextView;
    private TextView clearAccountView;
    private TextView clearPassView;
    private TextView clearPassConfirmView;
    private TextView showPassView;
    private TextView showRepeatView;

    private String tag = "NameRegisterFragment2";

    /**
     * Finds the views in the inflated layout and gives the icon views the icon font. It then
     * attaches the shared click listener, the three text watchers and the username focus check.
     */
    private void bindViews(View rootView) {
        ViewStyler.setIconFont((TextView) rootView.findViewById(R.id.register_by_name_name));
        ViewStyler.setIconFont((TextView) rootView.findViewById(R.id.icon_password));
        usernameView = (TextView) rootView.findViewById(R.id.register_username);
        passwordView = (TextView) rootView.findViewById(R.id.register_password);
        repeatPasswordView = (TextView) rootView.findViewById(R.id.repeat_password);
        clearAccountView = (TextView) rootView.findViewById(R.id.clear_account);
        clearPassView = (TextView) rootView.findViewById(R.id.clear_pass);
        clearPassConfirmView = (TextView) rootView.findViewById(R.id.clear_pass2);
        showPassView = (TextView) rootView.findViewById(R.id.register_show);
        showRepeatView = (TextView) rootView.findViewById(R.id.register_repeat_show);

        ViewStyler.setIconFont(clearAccountView);
        ViewStyler.setIconFont(clearPassView);
        ViewStyler.setIconFont(clearPassConfirmView);
        ViewStyler.setIconFont(showPassView);
        ViewStyler.setIconFont(showRepeatView);

        clearAccountView.setOnClickListener(clickListener);
        clearPassView.setOnClickListener(clickListener);
        clearPassConfirmView.setOnClickListener(clickListener);
        showPassView.setOnClickListener(clickListener);
        showRepeatView.setOnClickListener(clickListener);

        nextView = (TextView) rootView.findViewById(R.id.next);
        nextView.setOnClickListener(clickListener);
        usernameView.addTextChangedListener(usernameWatcher);
        passwordView.addTextChangedListener(passwordWatcher);
        repeatPasswordView.addTextChangedListener(repeatWatcher);
        // Acts only when focus leaves a non-empty username. A phone-shaped name gets a toast
        // without a server call. A valid name is checked on the server with isNext false, and an
        // invalid one gets the format error toast.
        usernameView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                final String username = usernameView.getText().toString();
                if (!TextUtils.isEmpty(username) && !hasFocus) {
                    // Pattern.matches needs the whole string to match. "12345678901" matches;
                    // "1234" and "123456789012" do not.
                    if (Pattern.matches("^1[0-9]{10}", username)) {
                        ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.phone_validate));
                    } else if (isValidUsername(username)) {
                        submitUsername(username, false);
                    } else {
                        ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.register_name_error));
                    }
                }
            }
        });
    }

    /**
     * Unlike the password screen's watchers, these three tie each clear icon to the field's
     * emptiness in both directions, so the icon hides when the text is deleted.
     */
    TextWatcher usernameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clearAccountView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clearPassView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    TextWatcher repeatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            clearPassConfirmView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * A phone-shaped name skips the server check only when it comes from the next button. With
     * isNext false, every name goes to checkUsernameOnServer.
     */
    private void submitUsername(String username, boolean isNext) {
        if (Pattern.matches("^1[0-9]{10}", username) && isNext) {
            goToPhoneRegister();
        } else {
            checkUsernameOnServer(isNext);
        }
    }

    /**
     * Returns early with a toast when the network is down. Otherwise it asks ApiClient about the
     * name, and the reply decides the next step: go on, show a toast, or redirect to login.
     */
    private void checkUsernameOnServer(final boolean isNext) {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }
        // Reads the field at call time, not the name that was passed to submitUsername.
        final String username = usernameView.getText().toString();
        ApiClient.getInstance().checkUsername(username, "1", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // A form left before the reply came is no longer attached and shows nothing.
                if (getActivity() == null) {
                    return;
                }
                if (response != null) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Ret 0 moves on to phone registration after the next button, or just
                        // reports the name's status after a focus loss. A ret other than 0 or 9203
                        // shows nothing.
                        if (json.getInt("ret") == 0) {
                            if (isNext) {
                                goToPhoneRegister();
                            } else {
                                if (Pattern.matches("^1[0-9]{10}", username)) {
                                    ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.phone_validate));
                                } else {
                                    ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.username_validate));
                                }
                            }
                        } else if (json.getInt("ret") == 9203) {
                            // The toast appears first, and the login screen opens 1500 ms later so
                            // the toast can be seen.
                            ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.invalid_repeat_username));
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // A screen left within the delay is no longer attached and
                                    // opens nothing.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    intent.putExtra("username", username);
                                    // Opens login with the entered name under "username", with
                                    // CLEAR_TOP and CLEAR_TASK set.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }, 1500);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only printed.
                        e.printStackTrace();
                    }
                }else {
                    // A null reply shows a fixed "cannot connect to server" message.
                    ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), "无法连接到服务器");
                }
            }
        });
    }

    /**
     * Accepts either an 11-digit name starting with 1, or a letter followed by 3 to 13 letters,
     * digits or underscores, which gives 4 to 14 characters in total.
     */
    private boolean isValidUsername(String username) {
        if (Pattern.matches("^1[0-9]{10}", username)) {
            return true;
        }
        // "ab_1" passes at 4 characters, "abc" fails at 3, and "1abc" fails because it starts with
        // a digit without being phone-shaped.
        if (Pattern.matches("^[a-zA-Z][a-zA-Z_0-9]{3,13}", username)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles the clear icons, the show/hide toggles and the next button, dispatched on the
     * clicked view's id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.clear_account:
                    usernameView.setText("");
                    break;
                case R.id.clear_pass:
                    passwordView.setText("");
                    break;
                case R.id.clear_pass2:
                    repeatPasswordView.setText("");
                    break;
                case R.id.next:
                    String username = usernameView.getText().toString();
                    String password = passwordView.getText().toString();
                    String repeatPassword = repeatPasswordView.getText().toString();
                    // Checks run in order and only the first failure is reported: empty name, name
                    // format, empty password fields, mismatch, then length.
                    if (TextUtils.isEmpty(username)) {
                        showMessageDialog(getResources().getString(R.string.username_empty));
                    } else if (!isValidUsername(username)) {
                        // Called with a name such as "ab", the format dialog is shown and nothing
                        // is submitted.
                        showMessageDialog(getResources().getString(R.string.register_name_error));
                        return;
                    } else if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repeatPassword)) {
                        showMessageDialog(getResources().getString(R.string.password_empty));
                    } else if (!password.equals(repeatPassword)) {
                        showMessageDialog(getResources().getString(R.string.pwd_not_the_same));
                    } else {     // 注册名称检查
                        // Length is checked only after the match. "12345" typed twice passes the
                        // match and is then rejected here for having fewer than 6 characters.
                        if (passwordView.getText().toString().length() < 6) {
                            showMessageDialog("密码长度至少6位");
                            return;
                        }
                        // Passes true, so a phone-shaped name goes straight to phone registration
                        // and any other name waits for the server check.
                        submitUsername(username, true);
                    }
                    break;
                case R.id.register_show:
                    // Same glyph-based toggle as on the password screen. If the icon reads
                    // icon_show, the field is masked and the icon switches to icon_hide.
                    if (showPassView.getText().toString().equals(getResources().getString(R.string.icon_show))) {
                        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showPassView.setText(getResources().getString(R.string.icon_hide));
                    } else {
                        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showPassView.setText(getResources().getString(R.string.icon_show));
                    }
                    break;
                case R.id.register_repeat_show:
                    if (showRepeatView.getText().toString().equals(getResources().getString(R.string.icon_show))) {
                        repeatPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        showRepeatView.setText(getResources().getString(R.string.icon_hide));
                    } else {
                        repeatPasswordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        showRepeatView.setText(getResources().getString(R.string.icon_show));
                    }
            }
        }
    };

    /**
     * Checks the network again, because this method is also reached straight from submitUsername.
     * It then replaces this form with PhoneRegisterFragment and carries the current name and
     * password along.
     */
    private void goToPhoneRegister() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }
        String username = usernameView.getText().toString();
        String password = passwordView.getText().toString();
        PhoneRegisterFragment fragment = PhoneRegisterFragment.newInstance(username, password, false);
        Bundle bundle = new Bundle();
        bundle.putString("username", username);
        bundle.putString("pwd", password);
        // Replaces whatever arguments the fragment already holds, so after this it carries only
        // "username" and "pwd".
        fragment.setArguments(bundle);
        // Adding the change to the back stack lets back return to this form instead of leaving the
        // activity.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.register_layout, fragment).addToBackStack(null).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, and it is wired by bindViews
        // before it is returned.
        View v = inflater.inflate(R.layout.fragment_register_name, container, false);
        bindViews(v);
        return v;
    }
}
