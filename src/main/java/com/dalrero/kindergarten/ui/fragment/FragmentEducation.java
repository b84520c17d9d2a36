/*
 * Shows the app's parenting web page in a WebView. initView builds the home URL from
 * AppConfig.webUrl, configures the WebView through initWebView and loads the page. The
 * WebViewClient enables the external ControlListener only when there is a page other than home to
 * go back to, runs the swipe-refresh spinner during loads and clears history on reaching home. The
 * WebChromeClient moves full-screen video into mVideoContainer in landscape, and exitCustomView
 * undoes this. setCallback must be called before the first navigation is reported, because the
 * client calls callback directly.
 */
package com.dalrero.kindergarten.ui.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.config.AppConfig;
import com.dalrero.kindergarten.ui.ControlListener;
import com.dalrero.kindergarten.ui.JsInterface;
import com.dalrero.kindergarten.ui.base.BaseFragment;
import com.dalrero.kindergarten.util.AppUtils;

public class FragmentEducation extends BaseFragment {
    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.videoLayout)
    FrameLayout mVideoContainer;

    /**
     * Non-null exactly while a full-screen custom view is shown; isCustomViewShowing reports this.
     */
    View customView;
    /**
     * Handed over by the WebView in onShowCustomView and invoked in exitCustomView to report that
     * the view has been dismissed.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    WebChromeClient chromeClient;
    /**
     * Set once in initView and compared by exact string equality with the URLs the WebView
     * reports.
     */
    String homeUrl;
    String currentUrl;
    /**
     * Receives setEnabled(true) while back navigation away from home is possible and
     * setEnabled(false) otherwise.
     */
    ControlListener callback;

    @SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
    public void initWebView() {
        // 不显示滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        // 设置WebView支持JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 把html中的内容放大webview等宽的一列中
        webSettings.setLoadWithOverviewMode(true);
        // With a wide viewport and overview mode, pages that declare a viewport use its width, and
        // other pages are zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);

        //设置WebView支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        /*
         * 设置是否需要定位功能
         */
        webSettings.setGeolocationEnabled(true);

        /**
         * 注册供js调用的bridge
         */

        JsInterface jsInterface = new JsInterface() {
            @Override
            public void getToken(String token) {

            }
        };
        // Exposes the interface to page scripts as the global object named JsInterface.
        webView.addJavascriptInterface(jsInterface, "JsInterface");
        //告诉WebView启用DOM storage API
        webSettings.setDomStorageEnabled(true);

        //允许加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP subresources on Lollipop and later.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 屏幕像素密度
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        // Writes the screen density, the default zoom and the current scale to standard output.
        System.out.println(densityDpi + "-" + webView.getSettings().getDefaultZoom() + "-" + webView.getScale());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                Log.d(className, "doUpdateVisitedHistory url:" + url);
                // Example: moving from home to another route gives canGoBack true and a different
                // URL, so back is enabled. Returning to home disables it even if history still
                // exists.
                if (webView.canGoBack() && !url.equals(homeUrl)) {
                    callback.setEnabled(true);
                } else {
                    callback.setEnabled(false);
                }
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Log.d(className, "onLoadResource url:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(className, "onPageFinished url:" + url);
                super.onPageFinished(view, url);
                swipeRefreshLayout.setRefreshing(false);
                if (url.equals(homeUrl)) {
                    // Clearing history at home makes canGoBack false, so the back key listener
                    // returns false and the host handles back.
                    webView.clearHistory();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(className, "onPageStarted url:" + url);
                swipeRefreshLayout.setRefreshing(false);
                // The spinner is shown for each page start and hidden in onPageFinished or
                // onReceivedSslError.
                swipeRefreshLayout.setRefreshing(true);
            }

            @SuppressWarnings("deprecation")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.d(className, "shouldInterceptRequest url:" + url);
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.d(className, "onReceivedSslError:" + error.getUrl());
                swipeRefreshLayout.setRefreshing(false);
                // 证书错误时由默认实现取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(className, "shouldOverrideUrlLoading url:" + url);
                // Every URL loads inside this WebView, and returning true stops any external
                // handler. The enabled state is decided from the URL alone, before
                // doUpdateVisitedHistory reports it again.
                view.loadUrl(url);
                if (url.equals(homeUrl)) {
                    callback.setEnabled(false);
                } else {
                    callback.setEnabled(true);
                }
                return true;
            }
        });

        webView.setWebChromeClient(chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view is shown at a time; a second request is dismissed at once
                // through its callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mVideoContainer.addView(view);
                customView = view;
                customViewCallback = callback;
                webView.setVisibility(View.INVISIBLE);
                mVideoContainer.setVisibility(View.VISIBLE);
                mVideoContainer.bringToFront();

                // 横向、全屏、隐藏状态栏
                setFullScreen(false);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                //只允许本应用页面访问定位
                callback.invoke(origin, AppUtils.isAppOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                exitCustomView();
                super.onHideCustomView();
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press of back moves one page back instead of
                // also acting on ACTION_UP.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {   //表示按返回键 时的操作
                    // With no history, false is returned so the activity handles back.
                    if (webView.canGoBack()) {   //表示按返回键时的操作
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void initView(View content) {
        // Home and current URL start out equal: the web app base URL with the #/parenting route.
        homeUrl = currentUrl = AppConfig.webUrl + "#/parenting";

        // Pull-to-refresh is disabled, so the layout serves only as the loading indicator driven
        // by the WebViewClient.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
        initWebView();
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
            // loadUrl does not wait for the load, so this stores whatever URL the WebView reports
            // at that moment.
            currentUrl = webView.getUrl();
        }
    }

    public void setCallback(ControlListener callback) {
        this.callback = callback;
    }

    /**
     * 全屏切换
     */
    public void setFullScreen(boolean fullScreen) {
        // true clears FLAG_FULLSCREEN and shows the status bar, false sets it; the mask makes the
        // call change that one flag only.
        int fullScreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (fullScreen) {
            fullScreenFlag = 0;
        }
        activity.getWindow().setFlags(fullScreenFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.kindergarten_fragment_education;
    }

    public void exitCustomView() {
        // Returns without effect when nothing is shown, so callers need not check
        // isCustomViewShowing first.
        if (customView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        customView.setVisibility(View.GONE);

        // Remove the custom view from its container.
        mVideoContainer.removeView(customView);
        customView = null;
        mVideoContainer.setVisibility(View.GONE);
        // Called after the view leaves the container, to tell the WebView the custom view is gone.
        customViewCallback.onCustomViewHidden();
        setFullScreen(true);
        // Portrait is requested when leaving video, regardless of the orientation before it.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onDestroy() {
        // The binding's unbind, run in BaseFragment.onDestroyView, sets this field to null, which
        // is why it is checked.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        webView.onPause();//暂停WebView所有活动,如JS等
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();//恢复WebView所有活动
        super.onResume();
    }
}
