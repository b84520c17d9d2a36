/*
 * Lets the user bind a phone number to the account with a verification code, or cancel an existing
 * binding. newInstance packs the arguments, and onCreateView reads them before inflating the
 * layout and calling initViews. initViews picks the bound or unbound look, adds the text watchers
 * and creates the resend timer, then casts the host activity to ChangeInfoActivity for its access
 * token. Clicks lead to requestVerifyCode, bindAccount or unbindAccount. Each builds a query URL,
 * calls JSONApiHelper and acts on the integer "ret" of the reply, where 0 takes the success
 * branch.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.MainActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.ActivityStack;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.PasswordHasher;
import com.melsadex.join.mobile.application.MobileApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBindFragment extends BaseFragment {
    public static String TAG = "PhoneBindFragment";

    /**
     * Background view; a tap on it hides the keyboard through PasswordHasher.
     */
    private View phoneBindView;

    private TextView titleBackView, titleTextView;
    private EditText phoneNumberField, verifyCodeField;
    private Button sendCodeButton, bindButton;

    /**
     * Copied from the "bind" argument in onCreateView; chooses the initial layout and whether the
     * bind button binds or unbinds.
     */
    private Boolean isBound = false;
    private String initialNumber = null;
    /**
     * Created in setupTextWatchers and started only after a successful verify-code request.
     */
    private ResendTimer resendTimer;

    /**
     * Set at the end of initViews by casting getActivity(), so the host must be a
     * ChangeInfoActivity; the request methods read its accessToken.
     */
    ChangeInfoActivity changeInfoActivity;
    /**
     * Static, so it is shared by every instance: cleared in onCreateView, written in onPause and
     * put back in onResume.
     */
    public static String savedPhoneNumber = "";
    boolean fromLoginActivity = false;

    public static PhoneBindFragment newInstance(Boolean isBound, String number, boolean fromLoginActivity) {
        PhoneBindFragment fragment = new PhoneBindFragment();
        Bundle args = new Bundle();

        args.putBoolean("bind", isBound);
        args.putString("number", number);
        args.putBoolean("fromLoginActivity", fromLoginActivity);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checks only for non-null and a length of exactly 11, not for digits: "12345678901" gives
     * true, a 10-character string or null gives false.
     */
    public static Boolean isValidPhoneNumber(String phoneNumber) {
        return (phoneNumber != null && phoneNumber.length() == 11);
    }

    public void initViews(View v) {
        phoneBindView = v.findViewById(R.id.phonebindView);
        titleBackView = (TextView) v.findViewById(R.id.title_back);
        titleTextView = (TextView) v.findViewById(R.id.title_text);
        phoneNumberField = (EditText) v.findViewById(R.id.phonenumber);
        verifyCodeField = (EditText) v.findViewById(R.id.verifycode);
        sendCodeButton = (Button) v.findViewById(R.id.send);
        bindButton = (Button) v.findViewById(R.id.bind);
        // The click listeners are set before the state setup runs, because setOnClickListener
        // makes a view clickable and setupBoundState and setupUnboundState then switch the bind
        // button back to non-clickable.
        ViewStyler.apply(titleBackView);
        titleTextView.setText("绑定手机号码");
        phoneBindView.setOnClickListener(clickListener);
        titleBackView.setOnClickListener(clickListener);
        sendCodeButton.setOnClickListener(clickListener);
        bindButton.setOnClickListener(clickListener);

        if (isBound)
            setupBoundState();
        else
            setupUnboundState();
        setupTextWatchers();
        changeInfoActivity = (ChangeInfoActivity) getActivity();
    }

    /**
     * The number is filled in before setupTextWatchers runs, so the phone watcher never sees it;
     * that is why the send button gets its theme colors by hand here.
     */
    public void setupBoundState() {
        phoneNumberField.setText(initialNumber);
        phoneNumberField.setEnabled(false);

        bindButton.setText("取消绑定");

        sendCodeButton.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
        sendCodeButton.setTextColor(getResources().getColor(R.color.black));

        // The bind button stays locked until the verify-code watcher sees exactly four characters.
        bindButton.setClickable(false);
    }

    public void setupUnboundState() {
        phoneNumberField.setEnabled(true);
        phoneNumberField.setHint("手机号码");

        bindButton.setText("确认绑定");

        bindButton.setClickable(false);
    }

    void setupTextWatchers() {
        phoneNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text turns the send button on and empty text turns it off; the
                // number's format is not checked here.
                if (s.toString().length() > 0) {
                    sendCodeButton.setBackgroundColor(getActivity().getResources().getColor(AppConfig.themeColor));
                    sendCodeButton.setTextColor(getActivity().getResources().getColor(R.color.black));
                    sendCodeButton.setClickable(true);
                } else {
                    sendCodeButton.setBackgroundColor(getActivity().getResources().getColor(R.color.phonebind_verify_button_color_unfocus));
                    sendCodeButton.setTextColor(getActivity().getResources().getColor(R.color.phonebind_verify_button_textcolor));
                    sendCodeButton.setClickable(false);
                }
            }
        });

        verifyCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly four characters unlock the bind button, so both a three- and a
                // five-character entry leave it locked.
                if (s.toString().length() == 4) {
                    bindButton.setBackgroundColor(getActivity().getResources().getColor(AppConfig.themeColor));
                    bindButton.setClickable(true);
                } else {
                    bindButton.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                    bindButton.setClickable(false);
                }
            }
        });
        // 120000 ms counted down in 1000 ms steps gives the send button a two-minute lock after a
        // code is requested.
        resendTimer = new ResendTimer(120000, 1000);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The bind button unbinds when the fragment was opened as bound and binds otherwise;
            // the break inside the if stops bindAccount from running as well.
            switch (v.getId()) {
                case R.id.phonebindView:
                    PasswordHasher.hideKeyboard(getActivity());
                    break;
                case R.id.send:
                    requestVerifyCode();
                    break;
                case R.id.bind:
                    if (isBound) {
                        unbindAccount();
                        break;
                    }
                    bindAccount();
                    break;
                case R.id.title_back:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    void requestVerifyCode() {
        String accessToken;
        // The activity's token is used unless it equals "-1", in which case the global AppConfig
        // token is used.
        if (changeInfoActivity.accessToken.equals("-1"))
            accessToken = AppConfig.accessToken;
        else
            accessToken = changeInfoActivity.accessToken;

        // The phone number is appended as typed; the verify type and account type are fixed at 1.
        String url = AppConfig.serverUrl +
                "account/user/get_verify_code?accesstoken=" + accessToken +
                "&verifytype=1&accounttype=1&account=" +
                phoneNumberField.getText().toString();
        JSONApiHelper.callJSONAPI(MobileApplication.instance,
                JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        // A null response ends the callback silently, with no message to the user.
                        if(response == null)
                        	return;

                        Log.i(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int ret = object.getInt("ret");
                            // The reply is parsed before this check, but nothing touches the UI
                            // once the fragment has no activity.
                            if (getActivity() == null)
                                return;
                            // Only a successful request starts the countdown; on failure the send
                            // button stays usable for another try.
                            if (ret == 0)
                                resendTimer.start();
                            else
                                showMessageDialog("获取验证码失败！");
                        } catch (JSONException e) {
                            // A reply without an integer "ret" ends up here and is only printed.
                            e.printStackTrace();
                        }
                    }
                });
    }

    void bindAccount() {
        String accessToken;
        if (changeInfoActivity.accessToken.equals("-1"))
            accessToken = AppConfig.accessToken;
        else
            accessToken = changeInfoActivity.accessToken;
        // The server matches the request by token and verify code alone; no phone number is sent
        // in this call.
        String url = AppConfig.serverUrl +
                "account/user/bind_account?accesstoken=" + accessToken +
                "&verifycode=" + verifyCodeField.getText().toString() + "&accounttype=1";
        JSONApiHelper.callJSONAPI(MobileApplication.instance,
                JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if(response == null)
                        	return;

                        Log.i(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int ret = object.getInt("ret");
                            // The bound flag is persisted before any navigation, so later screens
                            // see it, also when the screen has been left meanwhile.
                            if (ret == 0)
                                AppConfig.setPhoneBound(MobileApplication.instance, true);
                            if (getActivity() == null)
                                return;
                            if (ret == 0) {
                                Toast.makeText(getActivity(), "绑定成功！", Toast.LENGTH_SHORT).show();

                                // All tracked activities are closed first. From the login flow,
                                // MainActivity then starts as a new task, and the clear-task flag
                                // drops what is left in the back stack.
                                ActivityStack.finishAll();
                                if (fromLoginActivity) {
                                    Intent intent = new Intent(getActivity(), MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            } else {
                                Toast.makeText(getActivity(), "绑定失败！", Toast.LENGTH_SHORT).show();
                            }
                            // This runs after success and after failure alike, so the screen is
                            // left either way.
                            getActivity().onBackPressed();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    void unbindAccount() {
        // Unlike the other two requests, this one uses accessServerUrl and always the global
        // AppConfig token, never the activity's.
        String url = AppConfig.accessServerUrl + "account/user/cancel_bind?accesstoken=" +
                AppConfig.accessToken + "&verifycode=" + verifyCodeField.getText().toString() +
                "&accounttype=1";
        JSONApiHelper.callJSONAPI(MobileApplication.instance,
                JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if(response == null)
                        	return;

                        Log.i(TAG, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int ret = object.getInt("ret");
                            if (getActivity() == null)
                                return;
                            if (ret == 0) {
                                showMessageDialog("解除绑定成功！");
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // Set before startActivity so that the login screen can read it
                                // when it opens.
                                LoginActivity.needInfoChange = true;
                                startActivity(intent);
                            } else
                                showMessageDialog("解除绑定失败！");
                            // As in bindAccount, the screen is left whatever the result.
                            getActivity().onBackPressed();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clearing the static value here keeps a number typed in an earlier instance out of a new
        // screen; only pause and resume within this instance bring it back.
        savedPhoneNumber = "";
        isBound = getArguments().getBoolean("bind");
        initialNumber = getArguments().getString("number");
        fromLoginActivity = getArguments().getBoolean("fromLoginActivity", false);
        View view = inflater.inflate(R.layout.fragment_phonebind, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onPause() {
        savedPhoneNumber = phoneNumberField.getText().toString();
        super.onPause();
    }

    @Override
    public void onResume() {
        // An empty saved value is skipped, so a bound number set by setupBoundState is not wiped.
        if (!savedPhoneNumber.equals(""))
            phoneNumberField.setText(savedPhoneNumber);
        super.onResume();
    }

    /**
     * Inner class, so it writes to sendCodeButton of the fragment that created it.
     */
    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeButton.setText("重新获取");
            // Clickable again after the two minutes, labelled as a retry.
            sendCodeButton.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Locked again on every tick, so if the phone watcher re-enables the button during the
            // countdown, the next tick undoes it within a second.
            sendCodeButton.setClickable(false);
            sendCodeButton.setTextSize(14);
            // Whole seconds by integer division: 45500 ms left gives 45, and a first tick near
            // 120000 ms shows 119 or 120.
            sendCodeButton.setText("获取中" + millisUntilFinished / 1000 + "秒");
        }
    }
}
