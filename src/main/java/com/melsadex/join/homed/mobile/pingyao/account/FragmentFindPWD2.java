/*
 * Runs the second step of password recovery: the user enters a phone number or email, types the
 * characters from a picture captcha, requests an SMS code, and then submits that code. A captcha
 * is loaded about half a second after the views are built, once an access token exists. A
 * successful SMS request starts a 120-second countdown on the send button, driven by messages to
 * the shared handler. A correct SMS code opens ResetPasswordActivity with the server-issued code
 * and the account. Each network response arrives through a listener that parses the "ret" field,
 * where 0 means success.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.callback.ApiCallback;
import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.util.ToastUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码找回的第二步，获取短信验证码
 */
public class FragmentFindPWD2 extends BaseFragment {

    String logTag = "FragmentFindPWD2";

    /**
     * Comes from the fragment arguments and, when not empty, is copied into the account field so
     * the user does not retype it.
     */
    String username;
    /**
     * The picid returned with the captcha currently shown. It is sent with the SMS request
     * together with the typed captcha text, and stays null until a captcha load succeeds.
     */
    String picId;
    String pictureCode;

    TextView sendCodeButton;
    ProgressBar progressBar;
    ImageView codeImage;
    EditText smsCodeEdit, accountEdit, pictureCodeEdit;
    TextView titleBack;

    /**
     * Seconds left before the send button works again. The handler decrements it and resets it to
     * 120 once it passes zero.
     */
    private int countdownSeconds = 120;

    @Override
    public void onDetach() {
        super.onDetach();
        // Queues message 3, which clears any pending countdown ticks so the handler stops updating
        // the button after detach.
        handler.sendEmptyMessage(3);
    }

    // 1: start countdown, 2: countdown tick, 3: stop countdown
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent once per successful SMS request. Each message 2 reschedules itself
            // until the countdown ends. Message 3 clears the queue.
            switch (msg.what) {
                case 1:
                    sendCodeButton.setBackgroundColor(Color.parseColor("#E1E1E1"));
                    sendCodeButton.setTextColor(Color.parseColor("#686868"));
                    // Shows the current value and then decrements it, so the first frame reads 120
                    // and the first tick reads 119.
                    sendCodeButton.setText(String.format(getResources().getString(R.string.load_after_seconds), countdownSeconds--));
                    // Both the send button and the captcha image stop responding to taps during
                    // the countdown. Case 2 restores their listeners when it finishes.
                    sendCodeButton.setOnClickListener(null);
                    codeImage.setOnClickListener(null);
                    sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    sendCodeButton.setText("" + String.format(getResources().getString(R.string.load_after_seconds), countdownSeconds--));
                    // Trace: the ticks display 119 down to 0, and the post-decrement after
                    // displaying 0 leaves -1. That is the moment the counter resets and the button
                    // is re-enabled, about 120 seconds after it was disabled.
                    if (countdownSeconds == -1) {
                        countdownSeconds = 120;
                        // The old captcha is replaced with a new one whenever the countdown
                        // expires.
                        refreshCaptcha();
                        sendCodeButton.setBackgroundColor(getResources().getColor(AppConfig.accentColor));
                        sendCodeButton.setTextColor(getResources().getColor(R.color.white));
                        sendCodeButton.setText(getResources().getString(R.string.get_sms_code));
                        sendCodeButton.setOnClickListener(clickListener);
                        codeImage.setOnClickListener(clickListener);
                        return;
                    }
                    sendEmptyMessageDelayed(2, 1000);
                    break;
                case 3:
                    // Message 3 is itself handled in queue order, so ticks already queued ahead of
                    // it can still run before this removal takes effect.
                    removeMessages(1);
                    removeMessages(2);
                    removeMessages(3);
                    break;
                default:
                    break;
            }
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back:
                    getActivity().getSupportFragmentManager().popBackStack();
                    break;
                case R.id.code_img:
                    refreshCaptcha();
                    break;
                case R.id.request_verify_code:
                    // The account must be non-empty and either contain "@" or be exactly 11 digits
                    // starting with 1. For example, "13800000000" passes and "2380000000" fails.
                    if (!TextUtils.isEmpty(accountEdit.getText()) && (accountEdit.getText().toString().contains("@") ||
                            Pattern.matches("^1[0-9]{10}$", accountEdit.getText().toString()))) {
                        if (!TextUtils.isEmpty(pictureCodeEdit.getText())) {
                            pictureCode = pictureCodeEdit.getText().toString();
                            // The account text goes in both of the first two arguments. The picId
                            // sent is the one stored by the most recent successful captcha load.
                            ApiClient.getInstance().requestVerifyCode(accountEdit.getText().toString(), accountEdit.getText().toString(), 1, 2, pictureCode, picId, new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String content) {
                                    if (content != null) {

                                        System.err.println("---content:" + content);
                                        try {
                                            JSONObject obj = new JSONObject(content);
                                            int ret = obj.getInt("ret");
                                            if (ret == 0) {
                                                //get sms code success
                                                handler.sendEmptyMessage(1);
                                            } else {
                                                String tip;
                                                // Code 9102 shows "the user has not bound this phone
                                                // number", and 9220 shows the wrong-picture-code
                                                // message. Any other non-zero code shows the generic
                                                // SMS failure text.
                                                if (ret == 9102) {
                                                    tip = "用户没有绑定该手机号";
                                                } else if (ret == 9220) {
                                                    tip = getResources().getString(R.string.error_picture_code);
                                                } else
                                                    tip = getResources().getString(R.string.faild_get_sms_code);
                                                showMessageDialog(tip);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        showMessageDialog("请查看网络");
                                    }
                                }
                            });
                        } else {
                            showMessageDialog("图片验证码不可为空");
                        }
                    } else {
                        showMessageDialog("手机号/邮箱输入有误，请重新输入");
                    }
                    break;
                case R.id.login_or_next:
                    // The checks run in order: account, then picture code, then SMS code. The
                    // first empty field decides which message the dialog at the end shows.
                    String tip = "";
                    if (TextUtils.isEmpty(accountEdit.getText())) {
                        tip = "手机号/邮箱号不可为空";
                    } else if (TextUtils.isEmpty(pictureCodeEdit.getText())) {
                        tip = "图片验证码不可为空";
                    } else {
                        if (!TextUtils.isEmpty(smsCodeEdit.getText())) {
                            // The picture code is only checked for presence here and is not sent.
                            // The request carries the account and the SMS code.
                            ApiClient.getInstance().checkVerifyCode(accountEdit.getText().toString(), smsCodeEdit.getText().toString(), 2, "", new JSONApiHelper.StringResponseListener() {
                                @Override
                                public void onResponse(String content) {
                                    if (content == null) {
                                        showMessageDialog("请查看网络");
                                        return;
                                    }
                                    try {
                                        JSONObject obj = new JSONObject(content);
                                        int ret = obj.getInt("ret");
                                        Log.d(logTag, "content:" + content);
                                        if (ret == 0) {
                                            // The "code" returned by the check is passed on with
                                            // the account text for the reset screen to use.
                                            Intent intent = new Intent(getActivity(), ResetPasswordActivity.class);
                                            intent.putExtra("code", obj.getString("code"));
                                            intent.putExtra("username", accountEdit.getText().toString());
                                            startActivity(intent);
                                            // Stops any running countdown once the reset screen
                                            // has been started.
                                            handler.sendEmptyMessage(3);
                                        } else
                                            showMessageDialog(getResources().getString(R.string.error_sms_code));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Returns early so the shared dialog below is not shown with an empty
                            // tip while the check is in flight.
                            return;
                        } else {
                            tip = "短信验证码不可为空";
                        }
                    }
                    showMessageDialog(tip);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Binds the layout's views and attaches the shared click listener. It also schedules the first
     * captcha load.
     */
    private void initViews(View view) {
        titleBack = (TextView) view.findViewById(R.id.title_back);
        ViewStyler.applyStyle(titleBack);
        titleBack.setOnClickListener(clickListener);
        TextView title = (TextView) view.findViewById(R.id.title_text);
        title.setText("密码找回");

        // The view with id register_phone serves as the SMS code input and sms_verification_code
        // serves as the account input. Only the hints set here tell them apart on screen.
        smsCodeEdit = (EditText) view.findViewById(R.id.register_phone);
        smsCodeEdit.setHint("输入您的短信验证码");
        sendCodeButton = (TextView) view.findViewById(R.id.request_verify_code);
        sendCodeButton.setOnClickListener(clickListener);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);

        ViewStyler.applyStyle((TextView) view.findViewById(R.id.icon_picturecode));

        accountEdit = (EditText) view.findViewById(R.id.sms_verification_code);
        accountEdit.setHint("手机号/邮箱账号");
        pictureCodeEdit = (EditText) view.findViewById(R.id.picture_code);
        pictureCodeEdit.setHint("图片验证码");
        codeImage = (ImageView) view.findViewById(R.id.code_img);
        // The delay lets the image be laid out first, since getWidth and getHeight return 0 before
        // layout. The first captcha load is triggered from here.
        codeImage.postDelayed(new Runnable() {

            @Override
            public void run() {
                imageWidth = codeImage.getWidth();
                imageHeight = codeImage.getHeight();

                refreshCaptcha();
            }
        }, 500);

        if (!TextUtils.isEmpty(username)) {
            accountEdit.setText(username);
        }
        TextView nextText = (TextView) view.findViewById(R.id.login_or_next);
        nextText.setText("下一步");

        codeImage.setOnClickListener(clickListener);
        ((TextView) view.findViewById(R.id.login_or_next)).setOnClickListener(clickListener);
    }

    /**
     * The fragment must be created here, because onCreateView reads "username" from the arguments
     * without checking them for null.
     */
    public static FragmentFindPWD2 newInstance(String username) {
        FragmentFindPWD2 fragment = new FragmentFindPWD2();
        Bundle args = new Bundle();
        args.putString("username", username);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks for a captcha sized "100*40". On ret 0 it displays the decoded image and records its
     * picid. Other outcomes show a dialog and leave the progress bar visible.
     */
    private void loadCaptcha() {
        ApiClient.getInstance().getPictureCode("100*40", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                System.err.println("---------register:" + content);
                if (content != null) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        if (obj.getInt("ret") == 0) {
                            String image = obj.getString("image");
                            // Strips everything up to the first comma, e.g.
                            // "data:image/png;base64,AAAA" becomes "AAAA". With no comma, indexOf
                            // gives -1, the start becomes 0, and the whole string is used.
                            String base64 = (String) image.subSequence(image.indexOf(",") + 1, image.length());
                            showCaptcha(codeImage, (int) (imageWidth * 2.2f), imageHeight * 2, base64);
                            picId = obj.getString("picid");

                        } else {
                            showMessageDialog("获取图片验证码失败, 点击刷新");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessageDialog("请检查网络");
                }
            }
        });
    }

    /**
     * Decodes the Base64 text and shows the bitmap, then swaps the progress bar for the image. The
     * width and height arguments are not used in the decoding. It returns null if decoding fails.
     */
    public Bitmap showCaptcha(ImageView imageView, int width, int hegiht, String base64) {
        Bitmap bitmap = null;

        try {
            byte[] imgbyte = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
            imageView.setImageBitmap(bitmap);
            // This swap is skipped when an exception is thrown, leaving the spinner visible and
            // the image hidden.
            progressBar.setVisibility(View.GONE);
            codeImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Measured once by the delayed runnable in initViews and scaled in loadCaptcha before being
     * passed to showCaptcha.
     */
    private int imageWidth, imageHeight;

    /**
     * Hides the current captcha behind the progress bar before any checks run. When offline it
     * only shows a toast, so the spinner stays up until a later refresh succeeds.
     */
    public void refreshCaptcha() {
        progressBar.setVisibility(View.VISIBLE);
        codeImage.setVisibility(View.GONE);
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showAtGravity(Gravity.CENTER, getActivity(), getResources().getString(R.string.network_disconnection));
            return;
        }
        // A missing token, an empty one, or the value "0" triggers a token request first. The
        // captcha then loads only after that request returns ret 0.
        if (AppConfig.accessToken == null || AppConfig.accessToken.equals("0") || TextUtils.isEmpty(AppConfig.accessToken)) {
            ApiClient.getInstance().requestAccessToken("1", getResources().getString(R.string.app_name), getActivity(), new ApiCallback() {
                @Override
                public void onResult(String content) {
                    System.err.println("---------token:" + content);
                    if (content != null) {
                        try {
                            JSONObject obj = new JSONObject(content);
                            if (obj.getInt("ret") == 0) {
                                // Stores the returned token in AppConfig and calls sync before
                                // loading the captcha.
                                AppConfig.access_token = obj.getString("access_token");
                                AppConfig.sync();
                                loadCaptcha();
                            } else {
                                showMessageDialog("获取三方token失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showMessageDialog("获取三方token失败");
                    }
                }
            });
        } else {
            loadCaptcha();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        username = getArguments().getString("username");

        View v = inflater.inflate(R.layout.activity_find_password, container, false);
        initViews(v);
        return v;
    }
}
