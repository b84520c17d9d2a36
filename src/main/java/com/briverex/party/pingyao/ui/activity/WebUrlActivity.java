/*
 * Shows a web portal inside a WebView. init sets the home URL, configures the WebView and loads
 * the start page. From then on, every link opens in the same WebView, page start and finish turn
 * the refresh spinner on and off, and back history is wiped whenever the home page finishes
 * loading. The chrome client can swap the WebView for a full-screen custom view shown in
 * landscape, and exitFullScreen reverses that swap. The customView field marks which of these two
 * modes is active, and both back paths check it. Geolocation is granted only to the home URL's
 * origin.
 */
package com.briverex.party.pingyao.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.ui.base.BaseActivity;

public class WebUrlActivity extends BaseActivity {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.layout_title)
    View titleLayout;
    @BindView(R.id.videoLayout)
    FrameLayout mVideoContainer;
    /**
     * Start URL; it is reassigned in init from what the WebView reports.
     */
    private String currentUrl;
    private String homeUrl;
    /**
     * Set in onShowCustomView and called back in exitFullScreen to tell the page its full-screen
     * view is gone.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while a full-screen custom view is shown; the back handling and
     * onShowCustomView check it.
     */
    View customView;

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.activity_weburl;
    }

    @Override
    public void init() {


        titleBack.setVisibility(View.VISIBLE);

        swipeRefreshLayout.setColorSchemeResources(com.briverex.party.pingyao.R.color.red1);
        // The pull gesture is disabled, so the layout only shows a spinner driven by onPageStarted
        // and onPageFinished.
        swipeRefreshLayout.setEnabled(false);
        // Compared by exact string equality in onPageFinished, and parsed for its origin in
        // isHomeOrigin.
        homeUrl = "http://203.0.113.10:8006/Login.aspx";
        currentUrl = "http://203.0.113.10:8006/Login.aspx";

        initWebView();
        if (!TextUtils.isEmpty(currentUrl)) {
            webView.loadUrl(currentUrl);
            currentUrl = webView.getUrl();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Skips the cache, so each page load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //添加位置相关信息
        webSettings.setGeolocationEnabled(true);
        // Pinch zoom stays on through the built-in controls, but the on-screen zoom buttons are
        // hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        final int density = getResources().getDisplayMetrics().densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Prints the screen density, default zoom and scale to standard output for diagnostics.
        System.out.println(density+"-"+webView.getSettings().getDefaultZoom()+"-"+webView.getScale());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

                Log.d(className, "doUpdateVisitedHistory url:" + url);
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
                if (swipeRefreshLayout != null) {

                    swipeRefreshLayout.setRefreshing(false);
                }
                // Once the home page has loaded, earlier pages are dropped from history, so
                // canGoBack turns false and back leaves the activity instead of returning to them.
                if (url.equals(homeUrl)) {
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
                // Cancels the load on any certificate error, then stops the spinner because the
                // page will not load.
                handler.cancel();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                super.onReceivedSslError(view, handler, error);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(className, "shouldOverrideUrlLoading url:" + url);
                // Loads every link in this same WebView; returning true tells the WebView the
                // navigation has been handled.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

                // The second argument allows only the home origin, and the third, false, means the
                // choice is not kept, so the page is asked again on every request.
                callback.invoke(origin, isHomeOrigin(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullScreen();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                super.onProgressChanged(view, newProgress);
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                super.onShowCustomView(view, callback);
                // If a custom view is already showing, the new one is dismissed at once through
                // its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                mVideoContainer.addView(customView);
                // The hidden WebView is paused until exitFullScreen resumes it.
                webView.onPause();
                customViewCallback = callback;
                webView.setVisibility(View.GONE);
                mVideoContainer.setVisibility(View.VISIBLE);
                // Forcing landscape lets onConfigurationChanged below apply the full-screen window
                // flags.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        });
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-down is handled, so one press of back goes back one page rather than
                // two.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        if (webView.canGoBack()) {

                            webView.goBack();
                            return true;
                        }
                    }
                }
                // Returns false when there is no history left, so the back key reaches
                // onBackPressed.
                return false;
            }
        });
    }
    /**
     * Matches on scheme and host, ignoring case, and on port. getPort gives -1 when no port is
     * written, so an origin with no port does not match a home URL that writes its port, even if
     * it is the default port.
     */
    private boolean isHomeOrigin(String origin) {
        if (TextUtils.isEmpty(origin) || TextUtils.isEmpty(homeUrl)) {
            return false;
        }
        Uri originUri = Uri.parse(origin);
        Uri homeUri = Uri.parse(homeUrl);
        return originUri.getScheme() != null && originUri.getScheme().equalsIgnoreCase(homeUri.getScheme())
                && originUri.getHost() != null && originUri.getHost().equalsIgnoreCase(homeUri.getHost())
                && originUri.getPort() == homeUri.getPort();
    }

    /**
     * Returns early when nothing is shown, so calls from both onHideCustomView and back do no
     * harm. The field is cleared before the callback runs.
     */
    public void exitFullScreen() {
        if (customView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        customView.setVisibility(View.GONE);
        mVideoContainer.removeView(customView);
        customView = null;
        mVideoContainer.setVisibility(View.GONE);
        webView.onResume();
        customViewCallback.onCustomViewHidden();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only after that does it close the activity.
        if (customView != null) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.title_back)
    public void onClick(View view) {

        if (view.getId() == com.briverex.party.pingyao.R.id.title_back) {
            // The title back button walks back through web history before leaving the activity.
            if (webView.canGoBack()) {

                webView.goBack();
            } else {
                onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape swaps to full-screen flags and portrait swaps back; any other orientation
        // leaves the flags unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

        }
    }

    @Override
    public void onDestroy() {

        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
        // Pauses the WebView together with the activity; onResume below resumes it.
        webView.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        webView.onResume();
    }
}
