/*
 * Shows a URL from the launching Intent in an X5WebView, using the Tencent X5 SDK's settings,
 * client and error types, with an optional title bar and a spinner while pages load. initViews
 * reads the "title" and "url" extras, sets up the view in initWebView, then loads the URL. Links
 * containing "playurl" open MonitorPlayActivity, and every other link loads in this view.
 * currentUrl follows the last page that finished, and reaching originalUrl again clears the
 * history that the back key walks.
 */
package com.dalrero.kindergarten.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.widget.X5WebView;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebActivity extends BaseActivity {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.webview)
    X5WebView webView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * URL from the "url" extra. When the page that finishes equals it, the history is cleared.
     */
    private String originalUrl;
    @BindView(R.id.layout_title)
    View titleLayout;
    /**
     * Set from the extra, then from getUrl after the first load, then in onPageFinished to each
     * page that finishes. The client's log lines print this field rather than their url argument.
     */
    private String currentUrl;

    /**
     * Extras are read before initWebView and the URL is loaded after it, so the first page gets
     * the JS bridge and clients. With no "title" extra the title bar is hidden. With an empty or
     * missing "url" nothing loads.
     */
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
            webView.loadUrl(currentUrl);
            currentUrl = webView.getUrl();
        }
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_activity_x5_webview;
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        // Registered before any page loads, so the first page's scripts can reach JsInterface.
        // Here it is the plain base object, with no overrides.
        webView.addJavascriptInterface(new JsInterface(), "JsInterface");
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setSupportZoom(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 应用缓存、数据库与地理定位的存储目录
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        // getDir returns a private directory under the app's data folder and creates it if needed,
        // so the database and geolocation data stay inside the app.
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //setWebViewClient 用于处理各种通知 & 请求事件
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(className, "onReceivedSslError:" + error.getUrl());
                // Stops the spinner, then leaves the outcome of the certificate error to the
                // superclass handler.
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(className, "onPageStarted url:" + currentUrl);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Log.d(className, "doUpdateVisitedHistory url:" + currentUrl);
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            /**
             * 给主机应用程序一个机会来处理网页内网址加载,默认情况下,在Android的网页浏览器负责处理它的WEBVIEW网址加载。
             * 如果您的应用程序不希望默认的网页浏览器的URL进行加载,您的应用程序可以提供自己的处理过程中很长的网址:
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(className, "shouldOverrideUrlLoading url:" + currentUrl);
                // The URL's scheme is not checked here. Links containing "playurl" open
                // MonitorPlayActivity, and every other link goes to loadUrl on this view. true is
                // returned in both cases, so the view never follows a link by itself.
                if (url.contains("playurl")) {
                    Intent intent = new Intent(X5WebActivity.this, MonitorPlayActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                else {
                    view.loadUrl(url);
                }
                return true;
            }

            /**
             * 通知主机应用程序从给定的url加载资源
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(className, "onLoadResource url:" + currentUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, currentUrl);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // currentUrl is updated before the comparison, so history is cleared only when the
                // finished page equals originalUrl. TextUtils.equals also counts two nulls as
                // equal.
                currentUrl = url;
                if (TextUtils.equals(currentUrl, originalUrl)) {
                    if (view != null)
                        view.clearHistory();
                }
            }
        });
        //setWebChromeClient 用于处理JavaScript的对话框,网站图标,网站标题以及网页加载进度等
        webView.setWebChromeClient(new WebChromeClient() {
            // Grants location only to origins that AppUtils.isAppOrigin accepts, and does not
            // remember the answer between requests.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
                // 只允许本应用页面访问定位
                callback.invoke(origin, AppUtils.isAppOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() { // webview can go back

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Only a back key-down with history to return to is consumed. Otherwise false
                    // is returned and the activity handles Back.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the view from its parent and clears its children before destroy, then lets the
        // base activity finish its own teardown.
        swipeRefreshLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }
}
