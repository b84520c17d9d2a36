/*
 * Shows a URL taken from the launching Intent in a system WebView, with an optional title bar, a
 * spinner while pages load, and full-screen landscape playback for HTML5 video. initViews reads
 * the "title" and "url" extras, sets up the WebView in initWebView, then loads the URL. Links
 * containing "playurl" open MonitorPlayActivity instead of loading in place. Pages call back
 * through a JsInterface: a 608 or 609 code clears stored user preferences and restarts at
 * RoleChooseActivity, while getToken("yes") starts a background login from saved credentials that
 * reloads the page on success. Back leaves full-screen video first, then walks the page history,
 * then closes the activity.
 */
package com.dalrero.kindergarten.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.application.App;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.bean.LoginResponse;
import com.dalrero.kindergarten.presenter.LoginPresenterImpl;
import com.dalrero.kindergarten.presenter.view.LoginView;
import com.dalrero.kindergarten.ui.JsInterface;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.util.PreferenceHelper;
import com.dalrero.kindergarten.util.ToastUtil;

/**
 * 网页展示
 */

public class WebUrlActivity extends BaseActivity {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * URL from the "url" extra. When a page whose URL equals it exactly finishes loading, the
     * WebView history is cleared, so Back from that page does not return to pages shown before it.
     */
    private String originalUrl;
    @BindView(R.id.layout_title)
    View titleLayout;
    /**
     * Page reloaded after a successful login. It starts as the extra, then is replaced with
     * webView.getUrl() right after the first loadUrl.
     */
    private String currentUrl;

    /**
     * Cleared only by a successful login in doLogin, so later getToken("yes") calls from the page
     * no longer start a login.
     */
    private boolean loginPending = true;

    /**
     * Parent for the full-screen view that the page hands over in onShowCustomView. It is visible
     * only while that view is shown.
     */
    @BindView(R.id.videoLayout)
    RelativeLayout mVideoContainer;

    @BindView(R.id.rootView)
    RelativeLayout rootLayout;



    /**
     * Extras are read before initWebView and the URL is loaded after it, so the clients and the JS
     * bridge are in place for the first page. With no "title" extra the whole title bar is hidden.
     * With an empty or missing "url" nothing is loaded.
     */
    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
        // Pull-to-refresh is switched off. The layout serves only as a loading indicator that
        // onPageStarted and onPageFinished turn on and off.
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

    /**
     * Changes only FLAG_FULLSCREEN on the window. Passing true gives 0 as the new value, so the
     * flag is cleared. Passing false sets the flag.
     */
    public void setFullscreen(boolean enabled) {
        int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            getWindow().setFlags(0, bits);
        }
        else {
            getWindow().setFlags(bits, bits);
        }
    }

    /**
     * Non-null exactly while page video is shown full screen. onShowCustomView, exitCustomView and
     * onBackPressed all branch on it.
     */
    private View customView;
    /**
     * Saved from onShowCustomView. exitCustomView calls it to tell the WebView that the
     * full-screen view has been removed.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_activity_weburl;
    }
    /**
     * Sets up the settings, the JS bridge, both clients and the key listener. It must run before
     * any loadUrl so the first page gets them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        /**支持js**/
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes each load go to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        /**定位权限**/
        settings.setGeolocationEnabled(true);

        /**JavaScript对象映射到Java对象**/
        JsInterface jsInterface = new JsInterface() {

            @Override
            @JavascriptInterface
            public void errorAPPHandler(String errorCode) {
                super.errorAPPHandler(errorCode);
                // Only codes 608 and 609 act. The new-task and clear-task flags empty the back
                // stack, so the user lands in RoleChooseActivity with needReLogin set. Then the
                // stored user preferences are wiped and this page closes.
                if ("608".equals(errorCode) || "609".equals(errorCode)) {
                    Intent intent = new Intent(App.appContext, RoleChooseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("needReLogin", true);
                    App.appContext.startActivity(intent);

                    PreferenceHelper.getInstance(App.appContext, "user_preferences").clearAll(App.appContext);
                    WebUrlActivity.this.finish();
                }
            }

            @Override
            @JavascriptInterface
            public void getToken(String s) {
                Log.i(className, "getToken--" + s);
                super.getToken(s);
                // A login starts only for the string "yes" while loginPending is still true. Any
                // other value only reaches the superclass.
                if ("yes".equals(s) && loginPending) {//js返回需要登陆
                    doLogin();
                }
            }
        };
        // Exposes the object to page scripts under the name JsInterface. Scripts can call only the
        // methods marked @JavascriptInterface.
        webView.addJavascriptInterface(jsInterface, "JsInterface");//JsInterface (客户端提供给网页调用的接口Java对象)
        settings.setDomStorageEnabled(true);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        System.out.println(densityDpi + "-" + webView.getSettings().getDefaultZoom() + "-" + webView.getScale());
        //setWebViewClient 用于处理各种通知 & 请求事件
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Log.d(className, "doUpdateVisitedHistory url:" + url);
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            /**
             * 通知主机应用程序从给定的url加载资源
             */
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(className, "onLoadResource url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(className, "onPageFinished url:" + url);
                super.onPageFinished(view, url);

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                // The match is exact. For example, a trailing slash or an added query string on
                // the finished URL leaves the history in place.
                if (url.equals(originalUrl)) {
                    if (webView != null) {
                        webView.clearHistory();
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(className, "onPageStarted url:" + url);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(className, "onReceivedSslError:" + error.getUrl());
                // Cancels loading of a page that has a certificate error and stops the spinner.
                handler.cancel();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.onReceivedSslError(view, handler, error);
            }

            /**
             * 给主机应用程序一个机会来处理网页内网址加载,默认情况下,在Android的网页浏览器负责处理它的WEBVIEW网址加载。
             * 如果您的应用程序不希望默认的网页浏览器的URL进行加载,您的应用程序可以提供自己的处理过程中很长的网址:
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(className, "shouldOverrideUrlLoading url:" + url);
                // Links containing "playurl" open MonitorPlayActivity with the full link, and
                // other http or https links load in this WebView. Every branch returns true, so
                // the WebView never follows a link on its own, and links with other schemes are
                // not loaded.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (url.contains("playurl")) {
                        Intent intent = new Intent(WebUrlActivity.this, MonitorPlayActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                    else {
                        view.loadUrl(url);
                    }
                    return true;
                }
                return true;
            }
        });
        //setWebChromeClient 用于处理JavaScript的对话框,网站图标,网站标题以及网页加载进度等
        webView.setWebChromeClient(new WebChromeClient() {

            // Grants location only to origins that AppUtils.isAppOrigin accepts. The last
            // argument, false, means the answer is not remembered, so each request is decided
            // again.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // 只允许本应用页面访问定位
                callback.invoke(origin, AppUtils.isAppOrigin(origin), false);
            }

            @Override
            public void onHideCustomView() {
                // exitCustomView returns at once if no full-screen view is showing, so this call
                // is harmless after Back has already left full screen.
                exitCustomView();
                super.onHideCustomView();

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // While one full-screen view is up, a second one is refused by telling its
                // callback right away that it was hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                mVideoContainer.addView(customView);//顶级view增加全屏播放View
                customViewCallback = callback;
                webView.setVisibility(View.GONE);//隐藏webview
                mVideoContainer.setVisibility(View.VISIBLE);
                // setFullscreen(false) sets FLAG_FULLSCREEN so the video covers the status bar,
                // and the screen is then locked to landscape. onConfigurationChanged adjusts the
                // flags again once the rotation takes effect.
                setFullscreen(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//锁死横屏


            }
        });
        webView.setOnKeyListener(new View.OnKeyListener() { // webview can go back

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Only a back key-down with history to return to is consumed. In every other
                    // case false is returned, so the activity's onBackPressed handles the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }

        });
    }

    //退出全屏
    public void exitCustomView() {
        // Does nothing when no video is full screen. This lets both onHideCustomView and
        // onBackPressed call it without checking first.
        if (customView == null)
            return;

        webView.setVisibility(View.VISIBLE);
        customView.setVisibility(View.GONE);
        mVideoContainer.setVisibility(View.GONE);
        mVideoContainer.removeView(customView);
        customView = null;
        // Tells the WebView the view is gone. Then setFullscreen(true) clears FLAG_FULLSCREEN and
        // the screen returns to portrait.
        customViewCallback.onCustomViewHidden();
        setFullscreen(true);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public void onBackPressed() {
        // While video is full screen, Back only leaves full screen and keeps the activity open.
        if (customView != null) {
            exitCustomView();
            return;
        }
        super.onBackPressed();

    }

    @OnClick(R.id.title_back)
    public void onClick(View view) {
        // The title-bar arrow steps back through page history first, and only with no history left
        // does it act like the system Back key.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onBackPressed();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps FLAG_FORCE_NOT_FULLSCREEN for FLAG_FULLSCREEN, and portrait does the
        // reverse. Any other orientation value leaves the flags unchanged.
        switch(newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams. FLAG_FORCE_NOT_FULLSCREEN);
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Detaches the WebView from its parent and drops its children before destroy, so the
        // destroyed view is no longer in the view tree.
        swipeRefreshLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the activity's pause and resume on to the WebView so its own processing follows
        // the activity lifecycle.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    /**
     * Logs in with the values saved under "accout", "pwd" and "user_role". If no account is saved,
     * no request is sent and loginPending stays true.
     */
    private void doLogin() {
        LoginPresenterImpl loginPresenter = new LoginPresenterImpl(new LoginView() {
            @Override
            public void showLoading() {

            }

            @Override
            public void hideLoading() {

            }

            @Override
            public void showLoginResult(LoginResponse response) {
                // A null response and any code other than 200 change nothing. On 200 the reply and
                // the AppConfig token, relationship and role are saved with is_login set to true,
                // loginPending is cleared, and currentUrl is reloaded so the page runs logged in.
                if (response != null) {
                    Log.i(className, "login response code:" + response.code);
                    switch (response.code) {
                        case 200:
                            ToastUtil.showToast(WebUrlActivity.this, R.string.login_success);
                            AppConfig.userId = response.id;
                            AppConfig.secret = response.secret;
                            AppConfig.userStyle = response.userStyle;
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put("userinfo", response);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put("id", response.id);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put("secret", response.secret);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put("user_style", response.userStyle);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put("is_login", true);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put("token", AppConfig.token);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put("relationship", AppConfig.relationship);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").put(AppConfig.roleKey, AppConfig.role);
                            PreferenceHelper.getInstance(WebUrlActivity.this, "user_preferences").commit();
                            loginPending = false;
                            final String callBack = "javascript:setToken('" + AppConfig.token + "')";
                            webView.loadUrl(currentUrl);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        String account = (String) PreferenceHelper.getInstance(this, "user_preferences").get
                ("accout", "");
        String pwd = (String) PreferenceHelper.getInstance(this, "user_preferences").get("pwd",
                "");
        String role = (String) PreferenceHelper.getInstance(this, "user_preferences").get
                ("user_role", "");
        Log.i(className, "dologin--" + account + role);
        if (!TextUtils.isEmpty(account))
            loginPresenter.login(account, pwd, role);
    }
}
