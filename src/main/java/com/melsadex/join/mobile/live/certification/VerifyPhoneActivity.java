/*
 * Verifies a phone number in three steps: picture captcha, SMS code, then SMS code check. After
 * layout, a picture captcha is fetched and decoded from Base64. Its server id is kept in picId.
 * Tapping the verify-code button validates the picture code and phone, checks that the phone is
 * not already bound, then requests an SMS code. On success the phone is captured in phoneNumber
 * and a 60 second countdown locks the button. Submitting sends the SMS code with that captured
 * phone. On success it saves the phone to UserPrefs and AppConfig.userPhone, opens certification
 * and finishes. Each network call reports through a StringResponseListener, where a null content
 * means the request failed.
 */
package com.melsadex.join.mobile.live.certification;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.BaseResponse;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.homed.util.UserPrefs;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.KeyboardUtils;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.mobile.live.widget.NormalToolBar;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyPhoneActivity extends BaseActivity {
    private static final String TAG = VerifyPhoneActivity.class.getSimpleName();

    NormalToolBar toolBar;
    private EditText pictureCodeEdit;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button verifyCodeButton;
    private Button submitButton;
    private ImageView codeImage;
    private TextView refreshPicView;
    private ProgressBar loadingView;
    GradientDrawable grayBackground;
    GradientDrawable themeBackground;
    /**
     * Server id of the captcha on screen, set by fetchPictureCode and sent with the SMS request;
     * null until the first fetch succeeds.
     */
    private String picId;
    /**
     * Height and width of codeImage, read once after the post delay and used to size the decoded
     * captcha.
     */
    private int codeImageHeight;
    private int codeImageWidth;
    /**
     * Set only when the SMS request returns ret 0; stays null before that, and submit then sends
     * null as the phone.
     */
    private String phoneNumber;
    private SmsCountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertify_phone);

        initViews();
        bindListeners();
        // Delayed 500 ms so codeImage has been laid out; before layout getWidth and getHeight
        // return 0.
        codeImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                codeImageWidth = codeImage.getWidth();
                codeImageHeight = codeImage.getHeight();
                fetchPictureCode();
            }
        }, 500);

        // 60,000 ms with 1,000 ms ticks gives about one label update per second for a minute; the
        // timer is only started after an SMS is sent.
        countDownTimer = new SmsCountDownTimer(60 * 1000, 1000);
    }

    /**
     * Pairs the verify button's enabled flag with its background, theme when enabled and gray when
     * disabled; the countdown drives it.
     */
    private void setVerifyCodeEnabled(boolean isEnable) {
        verifyCodeButton.setEnabled(isEnable);

        if (isEnable) {
            verifyCodeButton.setBackground(themeBackground);
        } else {
            verifyCodeButton.setBackground(grayBackground);
        }
    }

    private void setSubmitEnabled(boolean isEnable) {
        submitButton.setEnabled(isEnable);
        if (isEnable) {
            submitButton.setBackground(themeBackground);
        } else {
            submitButton.setBackground(grayBackground);
        }
    }

    private void initViews() {
        toolBar = (NormalToolBar) findViewById(R.id.toolbar);
        toolBar.setBackText(getResources().getString(R.string.back_text));
        toolBar.setTitleText("手机号码验证");

        pictureCodeEdit = (EditText) findViewById(R.id.et_picture_code);
        phoneEdit = (EditText) findViewById(R.id.et_verify_phone);
        smsCodeEdit = (EditText) findViewById(R.id.et_sms_verification_code);
        codeImage = (ImageView) findViewById(R.id.code_img);
        refreshPicView = (TextView) findViewById(R.id.pic_refresh);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
        submitButton = (Button) findViewById(R.id.btn_sumbit);
        // Each background is a mutate()d copy of the shape, so coloring one leaves the other and
        // the shared drawable unchanged.
        grayBackground = (GradientDrawable) getResources().getDrawable(R.drawable.shape_textview_radius_5).mutate();
        grayBackground.setColor(getResources().getColor(R.color.color_eee));
        themeBackground = (GradientDrawable) getResources().getDrawable(R.drawable.shape_textview_radius_5).mutate();
        themeBackground.setColor(getResources().getColor(AppConfig.themeColor));
        // Both buttons start enabled; input checks happen in the click handlers, not through
        // button state.
        setVerifyCodeEnabled(true);
        setSubmitEnabled(true);
    }

    private void bindListeners() {
        toolBar.setOnBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before leaving, so it does not stay up over the previous
                // screen.
                hideKeyboard();
                onBackPressed();
            }
        });

        // Tapping either the captcha image or the refresh text loads a new captcha.
        codeImage.setOnClickListener(refreshClickListener);
        refreshPicView.setOnClickListener(refreshClickListener);

        verifyCodeButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                String pictureCode = pictureCodeEdit.getText().toString();
                String phone = phoneEdit.getText().toString();
                // Checks run in order: picture code present, phone present, phone format; only
                // when all pass does the bound-phone check start.
                if (TextUtils.isEmpty(pictureCode)) {
                    ToastUtils.show(VerifyPhoneActivity.this, "请输入图片验证码");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(VerifyPhoneActivity.this, "请输入手机号码");
                } else if (!CommonUtils.isMobileNumber(phone)) {
                    ToastUtils.show(VerifyPhoneActivity.this, "手机号码输入有误");
                } else {
                    checkPhoneAvailable();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only emptiness is checked locally; the server decides whether the code is right.
                if (TextUtils.isEmpty(smsCodeEdit.getText().toString())) {
                    ToastUtils.show(VerifyPhoneActivity.this, "请输入验证码");
                    return;
                }
                // The SMS code goes with the phone it was sent to (phoneNumber, captured when the
                // SMS was sent), which is also the phone saved on success, so editing the field
                // afterwards changes neither.
                ApiClient.getInstance().verifyPhoneCode(1, "", phoneNumber, smsCodeEdit.getText().toString(), new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                        // A null response or a JSONException ends without a toast, so the user
                        // sees no feedback in those cases.
                        if (content != null) {
                            LogHelper.debug(TAG, content);

                            try {
                                JSONObject o = new JSONObject(content);
                                if (o.getInt("ret") == 0) {
                                    hideKeyboard();
                                    // The phone is written to preferences, committed, and mirrored
                                    // into AppConfig.userPhone before moving on.
                                    UserPrefs.getInstance(VerifyPhoneActivity.this).putString("phone", phoneNumber);
                                    UserPrefs.getInstance(VerifyPhoneActivity.this).commit();
                                    AppConfig.userPhone = phoneNumber;
                                    ToastUtils.show(VerifyPhoneActivity.this, "验证成功");
                                    Intent intent = new Intent(VerifyPhoneActivity.this, CertificationActivity.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    ToastUtils.show(VerifyPhoneActivity.this, "验证失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });

        smsCodeEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on finger-up only, and only while the verify button still shows its initial
                // label, that is, before any countdown has run.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!TextUtils.isEmpty(verifyCodeButton.getText().toString())) {
                        if (verifyCodeButton.getText().toString().equals("获取验证码")) {

                            if (TextUtils.isEmpty(pictureCodeEdit.getText().toString())) {
                                ToastUtils.show(VerifyPhoneActivity.this, "请输入图片验证码");

                            } else {
                                ToastUtils.show(VerifyPhoneActivity.this, "请点击获取短信验证码");
                            }
                        }
                    }
                }
                // Returning false lets the EditText still handle the touch, so it takes focus and
                // opens the keyboard as usual.
                return false;
            }
        });
    }

    private void checkPhoneAvailable() {
        // Reads the phone field again at call time; ret 0 means the number may be used and leads
        // to requestSmsCode.
        ApiClient.getInstance().checkPhoneBound(phoneEdit.getText().toString(), "2", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content == null) {
                    ToastUtils.show(VerifyPhoneActivity.this, "无法连接到服务器");
                    return;
                }
                BaseResponse baseResponse = JsonUtils.fromJson(content, BaseResponse.class);
                if (baseResponse != null && baseResponse.ret == 0) {
                    requestSmsCode();
                } else {
                    // Any nonzero ret, or a body that fails to parse, shows the same in-use
                    // message.
                    ToastUtils.show(VerifyPhoneActivity.this, "该手机号已被使用");
                }
            }
        });
    }

    View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the typed code, since it belonged to the previous image.
            pictureCodeEdit.setText("");
            fetchPictureCode();
        }
    };

    /**
     * Swaps the loading spinner for the refresh text so the user can retry.
     */
    private void showCodeLoadFailed() {
        loadingView.setVisibility(View.GONE);
        refreshPicView.setVisibility(View.VISIBLE);
    }

    private void fetchPictureCode() {
        ApiClient.getInstance().getPictureCode("100*40", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content == null) {
                    showCodeLoadFailed();
                } else {
                    try {
                        JSONObject o = new JSONObject(content);
                        if (o.getInt("ret") != 0) {
                            ToastUtils.show(VerifyPhoneActivity.this, "获取图片验证码失败");
                            showCodeLoadFailed();
                            return;
                        }
                        // The value is expected as a data URI; if it holds no comma, indexOf
                        // returns -1, the substring starts at 0 and the whole string is kept.
                        String imageCode = o.getString("image");
                        // Drop the data URI prefix, keeping only the Base64 payload
                        imageCode = (String) imageCode.subSequence(imageCode.indexOf(",") + 1, imageCode.length());
                        // Example: a 100x40 px codeImage passes 220 and 80.
                        showBase64Image(codeImage, (int) (codeImageWidth * 2.2f), codeImageHeight * 2, imageCode);
                        // picId is updated even when decoding fails inside showBase64Image,
                        // because that method handles its own errors.
                        picId = o.getString("picid");
                    } catch (JSONException e) {
                        showCodeLoadFailed();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void hideKeyboard() {
        // Skipped when no view has focus, since there is then no input to hide the keyboard from.
        if (getCurrentFocus() != null) {
            KeyboardUtils.hideSoftInput(this);
        }
    }

    public Bitmap showBase64Image(ImageView imageView, int width, int height,
            String content) {
        Bitmap bm = null;
        try {
            // Base64.decode throws IllegalArgumentException on bad input, which lands in the
            // catch. decodeByteArray returns null for bytes that are not an image, and
            // setImageBitmap(null) then clears the view.
            byte[] bytes = Base64.decode(content, Base64.DEFAULT);
            bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            imageView.setImageBitmap(bm);
            loadingView.setVisibility(View.GONE);
            codeImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            showCodeLoadFailed();
            e.printStackTrace();
        }

        // Returns the decoded bitmap, or null when decoding failed.
        return bm;
    }

    public void requestSmsCode() {
        String pictureCode = pictureCodeEdit.getText().toString();
        // Checked again here because this runs after the asynchronous bound-phone check. A code
        // shorter than 4 characters is rejected locally and a fresh captcha is fetched.
        if (TextUtils.isEmpty(pictureCode)) {
            ToastUtils.show(VerifyPhoneActivity.this, "请输入图片验证码");
            return;
        } else if (pictureCode.length() < 4) {
            ToastUtils.show(VerifyPhoneActivity.this, "图片验证码错误");
            fetchPictureCode();
            return;
        }
        // Phone and picture code are read from the fields at the time of this call, together with
        // picId of the captcha on screen.
        ApiClient.getInstance().getVerifyCode(AppConfig.accessToken, "", phoneEdit.getText().toString(), 1, 1, pictureCodeEdit.getText().toString(), picId, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                if (content != null) {
                    LogHelper.debug(TAG, "getVerifyCodeV2withtoken:" + content);

                    try {
                        JSONObject jObject = new JSONObject(content);
                        int errcode = jObject.getInt("ret");
                        if (errcode == 0) {
                            phoneNumber = phoneEdit.getText().toString();
                            ToastUtils.show(VerifyPhoneActivity.this, "短信已下发到手机");
                            // Starting the timer disables the button on its first tick and
                            // replaces its label, which also stops the touch hint on smsCodeEdit.
                            countDownTimer.start();
                        } else if (errcode == 9220) {
                            ToastUtils.show(VerifyPhoneActivity.this, "图片验证码错误");
                            fetchPictureCode();
                        } else {
                            // 9102 and 9104 have their own messages; any other nonzero ret shows
                            // the generic failure toast.
                            if (errcode == 9102) {
                                ToastUtils.show(VerifyPhoneActivity.this, "未绑定手机号");
                            } else if (errcode == 9104) {
                                ToastUtils.show(VerifyPhoneActivity.this, "输入手机号错误");
                            } else {
                                ToastUtils.show(VerifyPhoneActivity.this, "获取短信验证码失败");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Inner class so it can reach the outer activity's verify button and setVerifyCodeEnabled.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // After the minute the button is enabled again with a new label that differs from the
            // initial one, so the smsCodeEdit touch hint stays off.
            verifyCodeButton.setText("重新获取");
            setVerifyCodeEnabled(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick; the seconds use integer division, e.g. 42,500 ms left shows
            // 42.
            setVerifyCodeEnabled(false);
            verifyCodeButton.setTextSize(14f);
            verifyCodeButton.setText("获取中" + millisUntilFinished / 1000 + "秒");
        }

    }
}
