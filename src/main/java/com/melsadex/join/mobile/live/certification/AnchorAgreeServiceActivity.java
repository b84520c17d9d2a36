/*
 * Shows an anchor service agreement loaded from a local HTML asset and gates a submit button
 * behind an agree toggle. The toggle and the button stay hidden until the WebView reports the page
 * finished loading. Tapping the image or the agree text flips a string tag and switches the button
 * between enabled theme color and disabled gray. Submitting fetches the user's info and sends the
 * user on to certification when the stored telephone is a mobile number, or to phone verification
 * otherwise. Both routes finish this screen. A failed fetch re-enables the button and shows a
 * toast.
 */
package com.melsadex.join.mobile.live.certification;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.LogHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.mobile.live.utils.JsonUtils;
import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.LiveApi;
import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.homed.mobile.pingyao.util.CommonUtils;
import com.melsadex.join.mobile.live.widget.NormalToolBar;

public class AnchorAgreeServiceActivity extends BaseActivity {
    NormalToolBar toolBar;
    ImageView readImage;
    TextView agreeText;
    Button submitButton;
    /**
     * Gray and theme backgrounds are separate mutate()d copies of one shape, so setting the color
     * on one does not recolor the other or other users of that drawable.
     */
    GradientDrawable grayBackground;
    GradientDrawable themeBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_anchor_agree_service);
        toolBar = findViewById(R.id.toolbar);
        toolBar.setBackText(getResources().getString(R.string.back_text));
        toolBar.setTitleText(LiveConfig.systemName+"主播服务协议");
        readImage = findViewById(R.id.image_read_service);
        // Starts unchecked; checkClickListener compares this tag against "0" on each tap.
        readImage.setTag("0");
        agreeText = findViewById(R.id.tv_agree_service);
        // Wraps the trailing words in a font tag carrying the theme color value returned by
        // getColor.
        agreeText.setText(Html.fromHtml("我同意<font color='"+getResources().getColor(AppConfig.themeColor)+"'>使用协议</font>"));
        submitButton = findViewById(R.id.btn_sumbit);
        grayBackground = (GradientDrawable) getResources().getDrawable(R.drawable.shape_textview_radius_5).mutate();
        grayBackground.setColor(getResources().getColor(R.color.color_eee));
        themeBackground = (GradientDrawable) getResources().getDrawable(R.drawable.shape_textview_radius_5).mutate();
        themeBackground.setColor(getResources().getColor(AppConfig.themeColor));
        // Submit stays disabled and gray until the user checks the agree image.
        setSubmitEnabled(false);

        // Hidden until onPageFinished, so the user cannot agree before the agreement page has
        // loaded.
        findViewById(R.id.wrap_image_view).setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);

        readImage.setOnClickListener(checkClickListener);
        agreeText.setOnClickListener(checkClickListener);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before the request so repeat taps cannot start a second lookup; only
                // the failure paths in requestUserInfo turn it back on.
                submitButton.setEnabled(false);
                requestUserInfo();
            }
        });

        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the agree row and the submit button that onCreate hid.
                findViewById(R.id.wrap_image_view).setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            }
        });

        webView.loadUrl("file:///android_asset/bo_service.html");

    }

    // The image tag holds the agreement state: "1" checked, "0" unchecked
    View.OnClickListener checkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Example: the first tap sees "0", shows the selected icon, stores "1" and enables
            // submit; a second tap reverses all three.
            if(readImage.getTag().equals("0")){
                readImage.setImageResource(R.drawable.icon_live_select);
                readImage.setTag("1");
                setSubmitEnabled(true);
            }else{
                readImage.setImageResource(R.drawable.icon_live_unselect);
                readImage.setTag("0");
                setSubmitEnabled(false);
            }
        }
    };

    /**
     * Keeps the enabled flag and the background color in step, theme when enabled and gray when
     * disabled.
     */
    private void setSubmitEnabled(boolean isEnable) {
        submitButton.setEnabled(isEnable);
        if (isEnable) {
            submitButton.setBackground(themeBackground);
        } else {
            submitButton.setBackground(grayBackground);
        }
    }

    private void requestUserInfo() {
        // On success the button stays disabled, because either route finishes this activity.
        LiveApi.getInstance().getUserInfo(0, "", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String content) {
                LogHelper.print(new Object[]{"anchor content:" + content});
                // A null content is treated as a failed request, and the user can try again.
                if (content == null) {
                    setSubmitEnabled(true);
                    ToastUtils.show(AnchorAgreeServiceActivity.this, "获取信息失败");
                    return;
                }
                UserInfoObject result = JsonUtils.fromJson(content, UserInfoObject.class);
                // A body that does not parse, or a nonzero ret, counts as failure just like a null
                // response.
                if (result == null || result.ret != 0) {
                    setSubmitEnabled(true);
                    ToastUtils.show(AnchorAgreeServiceActivity.this, "获取信息失败");
                    return;
                }
                // A telephone that passes isMobileNumber skips phone verification and goes
                // straight to certification.
                if (CommonUtils.isMobileNumber(result.getTelephone())) {
                    goCertification();
                } else {
                    goVerifyPhone();
                }
            }
        });
    }

    private void goCertification() {
        startActivity(new Intent(this, CertificationActivity.class));
        // Finishing here means Back from the next screen does not return to the agreement.
        finish();
    }

    private void goVerifyPhone() {
        startActivity(new Intent(this, VerifyPhoneActivity.class));
        finish();
    }
}
