package com.melsadex.join.mobile.live;

import android.os.Bundle;
import android.webkit.WebView;

import com.melsadex.join.mobile.live.widget.NormalToolBar;

/**
 * The anchor service agreement (asset bo_service.html), opened from its links on the poster and
 * certification pages.
 */
public class LiveServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_service);
        NormalToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setBackText(getResources().getString(R.string.back_text));
        toolBar.setTitleText(LiveConfig.systemName + "主播服务协议");
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/bo_service.html");
    }
}
