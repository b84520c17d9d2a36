package com.dalrero.kindergarten.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.ui.JsInterface;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.c;
import com.tencent.smtt.export.external.interfaces.j;
import com.tencent.smtt.export.external.interfaces.k;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.l;
import com.tencent.smtt.sdk.o;

public class X5WebActivity extends BaseActivity {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.webview)
    X5WebView webView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private String originalUrl;
    @BindView(R.id.layout_title)
    View titleLayout;
    private String currentUrl;

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
        swipeRefreshLayout.setEnabled(false);
        if (getIntent() != null) {
            if (getIntent().getStringExtra("title") != null) {
                titleText.setText(getIntent().getStringExtra("title"));
            }
            else {
                titleLayout.setVisibility(View.GONE);
            }
            currentUrl = originalUrl = getIntent().getStringExtra("url");
        }
        initWebView();
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.a(currentUrl);
            currentUrl = webView.getUrl();
        }
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_activity_x5_webview;
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView.a(new JsInterface(), "JsInterface");
        WebSettings webSetting = webView.getSettings();
        webSetting.c(true);
        webSetting.a(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.a(true);
        webSetting.b(true);
        webSetting.d(true);
        webSetting.e(false);
        webSetting.g(true);
        webSetting.h(true);
        webSetting.f(true);
        webSetting.i(true);
        webSetting.a(Long.MAX_VALUE);
        webSetting.a(2);
        // 应用缓存、数据库与地理定位的存储目录
        webSetting.c(this.getDir("appcache", 0).getPath());
        webSetting.a(this.getDir("databases", 0).getPath());
        webSetting.b(this.getDir("geolocation", 0).getPath());
        webSetting.a(WebSettings.PluginState.ON_DEMAND);
        //setWebViewClient 用于处理各种通知 & 请求事件
        webView.setWebViewClient(new o() {

            @Override
            public void a(WebView webView, k handler, j error) {
                Log.d(className, "onReceivedSslError:" + error.a());
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.a(webView, handler, error);
            }

            @Override
            public void a(WebView webView, String s, Bitmap bitmap) {
                super.a(webView, s, bitmap);
                Log.d(className, "onPageStarted url:" + currentUrl);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void a(WebView webView, String s, boolean isReload) {
                Log.d(className, "doUpdateVisitedHistory url:" + currentUrl);
                super.a(webView, s, isReload);
            }

            /**
             * 给主机应用程序一个机会来处理网页内网址加载,默认情况下,在Android的网页浏览器负责处理它的WEBVIEW网址加载。
             * 如果您的应用程序不希望默认的网页浏览器的URL进行加载,您的应用程序可以提供自己的处理过程中很长的网址:
             */
            @Override
            public boolean a(WebView webView, String s) {
                Log.d(className, "shouldOverrideUrlLoading url:" + currentUrl);
                if (currentUrl.contains("playurl")) {
                    Intent intent = new Intent(X5WebActivity.this, MonitorPlayActivity.class);
                    intent.putExtra("url", currentUrl);
                    startActivity(intent);
                }
                else {
                    webView.a(currentUrl);
                }
                return true;
            }

            /**
             * 通知主机应用程序从给定的url加载资源
             */
            @Override
            public void b(WebView webView, String s) {
                super.b(webView, s);
                Log.d(className, "onLoadResource url:" + currentUrl);
            }

            @Override
            public void c(WebView webView, String s) {
                super.c(webView, currentUrl);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (currentUrl.equals(originalUrl)) {
                    if (webView != null)
                        webView.d();
                }
            }
        });
        //setWebChromeClient 用于处理JavaScript的对话框,网站图标,网站标题以及网页加载进度等
        webView.setWebChromeClient(new l() {
            @Override
            public void a(String s, c callback) {
                callback.a(s, true, false);
                super.a(s, callback);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() { // webview can go back

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.b()) {
                        webView.c();
                        return true;
                    }
                }
                return false;
            }

        });
    }

    @Override
    protected void onDestroy() {
        swipeRefreshLayout.removeView(webView);
        webView.removeAllViews();
        webView.a();
        super.onDestroy();
    }
}
