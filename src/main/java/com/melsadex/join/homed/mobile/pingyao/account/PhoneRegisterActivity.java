/*
 * Runs registration by phone number: the user enters an 11-digit number, asks for an SMS code,
 * types a picture code drawn by DynamicCode and the SMS code, and then moves on to
 * PhoneSetPasswordActivity. Tapping the SMS button checks the number locally and asks the server
 * whether it is free as a username. Only a zero "ret" posts messageRequestCode, and the handler
 * then asks the server to send the code. A 120-second CountdownTask starts at the same time,
 * whatever the server replies. The next button checks all input, including that countingDown is
 * still true, then submits the SMS code; a zero "ret" posts messageVerified, which opens the
 * password screen.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.melsadex.join.homed.util.ViewStyler;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every clickable view it wires up, so onClick dispatches on view
 * id; ids with no case, such as the phone tab, fall to default and do nothing.
 */
public class PhoneRegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText verificationCodeInput;
    private TextView titleBack;
    private TextView titleText;
    private TextView clearButton;
    private TextView nextButton;
    private TextView phoneSelection;
    private TextView nameSelection;
    private View baselineView;
    private TextView phoneIcon;
    private TextView phoneCodeIcon;
    private TextView verifyCodeButton;
    private TextView refreshCodeView;
    private TextView agreeProtocolIcon;
    private DynamicCode dynamicCodeView;
    private EditText smsCodeInput;

    /**
     * What values for messages sent to handler: 0 makes it request the SMS code and 2 opens the
     * password screen, while 1 and 3 are matched in handleMessage with no action.
     */
    private final int messageRequestCode = 0;
    private final int messageCountdownTick = 1;
    private final int messageVerified = 2;
    private final int messageIgnored = 3;

    private String logTag = getClass().getSimpleName();

    /**
     * Set true in CountdownTask.onPreExecute and false in resetRequestButton; the next button
     * refuses to go on while it is false, so the SMS code is only submitted inside the countdown
     * window.
     */
    private boolean countingDown = false;

    /**
     * 手机号码分段数组
     */
    private String[] phonePrefixes = new String[]{"134", "135", "136",
            "137", "138", "139", "150", "151", "152", "157", "158", "159", "182",
            "187", "188", "130", "131", "132", "152", "155", "156", "185",
            "186", "133", "153", "180", "189"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_by_phone);
        // initViews binds most widgets and their listeners, and it must run before anything reads
        // phoneInput or verifyCodeButton.
        initViews();

        dynamicCodeView = (DynamicCode) this.findViewById(R.id.dynamic_code);
        // The refresh icon and a wrong picture-code entry call invalidate on this view as well,
        // while the next button compares the typed code against DynamicCode.getChars().
        dynamicCodeView.invalidate();

        refreshCodeView = (TextView) this.findViewById(R.id.icon_refresh_code);
        ViewStyler.styleIcon(refreshCodeView);
        refreshCodeView.setOnClickListener(this);

        // This is the picture-code field; onClick reads it only in the next-button branch and
        // compares it with the DynamicCode characters.
        verificationCodeInput = (EditText) findViewById(R.id.phone_verification_code);
    }

    /**
     * Async task of handling time
     */
    public class CountdownTask extends AsyncTask<Integer, Integer, Void> {


        /**
         * Counts down from params[0] seconds: execute(120) publishes 120, 119, … 1, one second
         * apart, and returns once the count reaches 0, so the run lasts about two minutes.
         */
        @Override
        protected Void doInBackground(Integer... params) {
            Integer second;
            // countDown publishes, waits a second and decrements
            for (second = params[0]; second > 0; second = countDown(second)) {
            }
            return null;
        }

        /**
         * make countdown and update requestSMSButton
         *
         * @return count minus one
         */
        private Integer countDown(Integer... count) {
            // Only the first vararg is used; the value is published before the sleep, so the
            // button shows the current second for the whole second.
            Integer second = count[0];
            publishProgress(second);
            // An interrupt is only logged and the count still drops by one, so an interrupted
            // sleep shortens that second.
            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            second--;
            return second;
        }

        /**
         * Runs on the UI thread before the background loop; removing the click listener and
         * greying the button stop a second request while the count runs.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            countingDown = true;
            verifyCodeButton.setOnClickListener(null);
            verifyCodeButton.setBackgroundColor(Color.parseColor("#E1E1E1"));
            verifyCodeButton.setTextColor(Color.parseColor("#686868"));

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            showCountdown(values);
        }

        /**
         * The label is the remaining seconds followed by the get_after_seconds string, e.g. 87
         * gives "87" plus that text.
         */
        private void showCountdown(Integer[] values) {
            verifyCodeButton.setText(values[0]
                    + getResources().getString(R.string.get_after_seconds));
        }

        /**
         * Runs on the UI thread after doInBackground returns, that is, after the count reaches 0.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            resetRequestButton(aVoid);
        }

        /**
         * state requestButton to initial state
         */
        private void resetRequestButton(Void aVoid) {
            verifyCodeButton.setText(getResources().getString(
                    R.string.get_sms_code));

            // Clearing the flag here makes the next button show the timeout tip from now on, and
            // restoring the orange style and this activity as listener lets the user request a new
            // code.
            countingDown = false;
            verifyCodeButton.setBackgroundColor(Color.parseColor("#F78200"));
            verifyCodeButton.setTextColor(Color.parseColor("#FFFFFF"));
            verifyCodeButton.setOnClickListener(PhoneRegisterActivity.this);
        }
    }

    private void checkUsernameAvailable() {
        // The raw phone text is sent as the username, escaped with Uri.encode; a non-zero "ret"
        // means the name is taken, and a JSON parse error is only printed, so the user sees no tip
        // and no code is requested.
        String request = AppConfig.accessServerUrl + "account/user/name_is_uniqueness?accesstoken=" + AppConfig.ACCESS_TOKEN + "&username=" + Uri.encode(phoneInput.getText().toString());
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, request, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                JSONObject result;
                int flag;
                Message message;
                try {
                    result = new JSONObject(response);
                    flag = result.getInt("ret");
                    if (flag != 0) {
                        showTip(getResources().getString(
                                R.string.invalid_repeat_username));
                        phoneInput.requestFocus();
                        return;
                    }

                    Log.d(logTag, phoneInput.getText() + " can register!!");
                    // Posting to the handler makes requestVerifyCode run from the handler's queue
                    // rather than inside this listener.
                    message = new Message();
                    message.what = messageRequestCode;
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Initial Views
     * <p/>
     * 初始化视图
     */
    public void initViews() {
        titleBack = (TextView) findViewById(R.id.title_back);
        ViewStyler.styleIcon(titleBack);
        titleBack.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("\u05e2\ufffd\ufffd");

        phoneSelection = (TextView) findViewById(R.id.register_by_phone_selection);
        phoneSelection.setOnClickListener(this);
        nameSelection = (TextView) findViewById(R.id.register_by_name_selection);
        nameSelection.setOnClickListener(this);

        baselineView = findViewById(R.id.register_baseline1);
        // The baseline and the phone tab text take the same orange as the active SMS button,
        // marking phone registration as the selected tab.
        baselineView.setBackgroundColor(Color.parseColor("#F78200"));
        phoneSelection.setTextColor(Color.parseColor("#F78200"));


        phoneIcon = (TextView) this.findViewById(R.id.register_by_phone_phonePic);
        ViewStyler.styleIcon(phoneIcon);
        phoneCodeIcon = (TextView) this.findViewById(R.id.icon_phone_code);
        ViewStyler.styleIcon(phoneCodeIcon);

        clearButton = (TextView) findViewById(R.id.register_clear);
        ViewStyler.styleIcon(clearButton);
        // Starts hidden; the watcher below shows it once the field holds any text and hides it
        // again when the field is emptied.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        // Its tag is read in onClick and toggled there between "1" and "2"; no tag is set here.
        agreeProtocolIcon = (TextView) this.findViewById(R.id.icon_agree_protocal);
        ViewStyler.styleIcon(agreeProtocolIcon);
        agreeProtocolIcon.setOnClickListener(this);
        nextButton = (TextView) this.findViewById(R.id.login_or_next);
        nextButton.setText("\ufffd\ufffd\u04bb\ufffd\ufffd");
        nextButton.setOnClickListener(this);
        phoneInput = (EditText) findViewById(R.id.register_phone);

        phoneInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            // Visibility follows only whether the text is empty; a field holding only spaces still
            // shows the clear button.
            public void afterTextChanged(Editable s) {
                if ((TextUtils.isEmpty(s.toString()))) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }
        });

        smsCodeInput = (EditText) findViewById(R.id.sms_verification_code);

        verifyCodeButton = (TextView) findViewById(R.id.request_verify_code);
        // CountdownTask removes this listener while counting and sets it back when done, which is
        // how the button is turned off and on.
        verifyCodeButton.setOnClickListener(this);

    }

    /**
     * 验证验证码
     */
    public void validateVerifyCode(String userCode) {
        // Sends the phone text as username and the typed SMS code, both escaped, with
        // verifytype=1; unlike the other two requests, this URL carries no accesstoken.
        String request = AppConfig.accessServerUrl + "account/user/validate_verify_code?"
                + "username=" + Uri.encode(phoneInput.getText().toString()) + "&verifycode=" + Uri.encode(userCode) + "&verifytype=1";
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache,
                request, null, new JSONApiHelper.StringResponseListener() {
                    public void onResponse(String response) {
                        JSONObject result;
                        int flag;
                        Message message;

                        try {
                            result = new JSONObject(response);
                            flag = result.getInt("ret");
                            Log.d(logTag, "validate_verity_code, content:" + response);
                            // A non-zero "ret" shows the wrong-SMS-code tip and stays on this
                            // screen; only a zero "ret" goes on to the password step.
                            if (flag != 0) {
                                showTip(getResources().getString(
                                        R.string.error_sms_code));
                                return;
                            }
                            Log.d(logTag, "validate_code validate success");
                            // The move to the next screen happens in the handler, which reads the
                            // phone number from the field when it handles the message.
                            message = new Message();
                            message.what = messageVerified;
                            handler.sendMessage(message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * 请求验证码
     */
    public void requestVerifyCode() {
        // Asks the server to send a code to the number, with verifytype=1 and accounttype=1; it
        // runs only after the username check returned a zero "ret".
        String request = AppConfig.accessServerUrl + "account/user/get_verify_code?accesstoken=" + AppConfig.ACCESS_TOKEN +
                "&verifytype=1" + "&account=" + Uri.encode(phoneInput.getText().toString()) + "&accounttype=1";
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache,
                request, null, new JSONApiHelper.StringResponseListener() {
                    public void onResponse(String response) {
                        JSONObject result;
                        try {
                            result = new JSONObject(response);
                            Log.d(logTag, "get_verity_code, content:\n" + response);

                            int flag = result.getInt("ret");
                            // A non-zero "ret" shows the repeat-phone tip and refocuses the field;
                            // success only logs, since the countdown was already started in
                            // onClick.
                            if (flag != 0) {
                                showTip(getResources().getString(
                                        R.string.invalid_repeat_phone));
                                phoneInput.requestFocus();
                                return;
                            }
                            Log.d(logTag, phoneInput.getText() + " request verity_code success!");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Show tip information in a dialog.
     */
    public void showTip(String tip) {
        // Each call builds a new MessageDialog and shows it under the fragment tag "tipDialog".
        MessageDialog.create(105, tip).show(getSupportFragmentManager(), "tipDialog");
    }

    @Override
    public void onBackPressed() {
        // Sets RESULT_CANCELED so a caller that started this screen for a result sees no completed
        // registration; the title back icon also comes through here.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        Log.d(logTag, "\ufffd\ufffd\ufffd\ufffdonclick");
        switch (v.getId()) {
            case R.id.register_clear:
                phoneInput.setText("");
                break;
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.request_verify_code:
                String phoneNumber = phoneInput.getText().toString();
                List phonePrifixes = Arrays.asList(phonePrefixes);
                // Spaces are removed before the empty check, so "   " counts as no number and
                // shows the required-number tip.
                if (phoneNumber.replaceAll(" ", "").equals("") || phoneNumber == null) {
                    showTip(getResources().getString(
                            R.string.requere_phone_number));
                    return;
                }

                // The length is checked first, so substring(0, 3) is only reached for 11-character
                // input; "13812345678" passes because "138" is listed, while "12012345678" fails.
                if (phoneNumber.length() != 11
                        || !phonePrifixes.contains(phoneNumber.substring(0, 3))) {
                    showTip(getResources()
                            .getString(R.string.invalid_phone_number));
                    return;
                }


                checkUsernameAvailable();

                // The countdown starts at once, without waiting for the async username check, so
                // it runs even if that check later rejects the number.
                new CountdownTask().execute(120);
                break;
            case R.id.icon_refresh_code:
                dynamicCodeView.invalidate();
                break;

            case R.id.login_or_next:
                String userCode = verificationCodeInput.getText().toString();

                // The stripping expects a string shaped like a List's toString: "[a, B, 3, k]"
                // loses its brackets, commas and spaces and becomes "aB3k".
                String dynamicCode = DynamicCode.getChars().toString();
                dynamicCode = dynamicCode.substring(1, dynamicCode.length() - 1);
                dynamicCode = dynamicCode.replaceAll(",", "");
                dynamicCode = dynamicCode.replaceAll(" ", "");

                String smsCode = smsCodeInput.getText().toString();

                String enteredPhone = phoneInput.getText().toString();
                List prefixList = Arrays.asList(phonePrefixes);
                // The same blank and prefix checks as the SMS branch run again here, because the
                // number may have been edited after the code was requested.
                if (enteredPhone.replaceAll(" ", "").equals("") || enteredPhone == null) {
                    showTip(getResources().getString(
                            R.string.requere_phone_number));
                    return;
                }
                if (enteredPhone.length() != 11
                        || !prefixList.contains(enteredPhone.substring(0, 3))) {
                    showTip(getResources()
                            .getString(R.string.invalid_phone_number));
                    return;
                }

                if (smsCode.replaceAll(" ", "").equals("") || smsCode == null) {
                    showTip(getResources().getString(
                            R.string.require_sms_code));
                    return;
                }


                // An empty picture code gets its own tip before the comparison, so it is not
                // reported as a wrong code.
                if (userCode.equals("")) {
                    showTip(getResources().getString(
                            R.string.request_for_dynamic_code));
                    return;
                }

                // The comparison is exact and case-sensitive; on a mismatch the picture is
                // redrawn, so the user has to read a new code.
                if (!userCode.equals(dynamicCode)) {
                    showTip(getResources().getString(
                            R.string.error_dynamic_code));
                    dynamicCodeView.invalidate();
                    return;
                }

                // Once CountdownTask has finished, countingDown is false and the SMS code is
                // treated as expired; the user must request a new one.
                if (!countingDown) {

                    showTip(getResources().getString(
                            R.string.timeout_dynamic_code));
                    return;
                }

                // The branch goes on only when the tag is not "1"; the toggle below sets "1" with
                // green text and "2" with white text.
                if (agreeProtocolIcon.getTag().equals("1")) {
                    showTip(getResources().getString(
                            R.string.protocal_agreement2));
                    return;
                }
                // The server sees the SMS code only after every local check has passed, and the
                // result comes back through validateVerifyCode's listener.
                validateVerifyCode(smsCode);

                break;

            case R.id.icon_agree_protocal:

                // Each tap swaps the tag between "2" and "1" and recolors the icon, and the next
                // button reads that tag.
                if (agreeProtocolIcon.getTag().equals("2")) {
                    agreeProtocolIcon.setTag("1");
                    agreeProtocolIcon.setTextColor(getResources().getColor(
                            R.color.green));
                } else {
                    agreeProtocolIcon.setTag("2");
                    agreeProtocolIcon.setTextColor(getResources().getColor(
                            R.color.white));
                }

                break;

            case R.id.register_by_name_selection:
                // Opens name-based registration on top of this screen without finishing it, so
                // Back returns here.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates it; this field is set up
     * while the activity is constructed, so its messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case messageRequestCode:
                    requestVerifyCode();
                    break;
                case messageCountdownTick:
                    break;
                case messageVerified:
                    // Passes the number as the "phone_number" extra, read from the field at the
                    // moment this message is handled.
                    intent = new Intent(PhoneRegisterActivity.this, PhoneSetPasswordActivity.class);
                    intent.putExtra("phone_number", phoneInput.getText().toString());
                    startActivity(intent);
                    break;
                case messageIgnored:
                    break;
            }
        }
    };
}
