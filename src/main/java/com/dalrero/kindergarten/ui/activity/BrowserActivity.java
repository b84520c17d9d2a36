/*
 * Shows the page named by the "url" intent extra in a WebView, optionally through a Sonic session
 * that can serve resources and drive the first load. onCreate creates the shared SonicEngine if it
 * does not exist yet, tries to open a session for the url and binds a WebSessionClient to it. The
 * WebView client then forwards page-finished events and resource requests to that session. If a
 * session exists, its client is given the WebView and told it is ready; if not, the WebView loads
 * the url directly. onDestroy destroys the session.
 */
package com.dalrero.kindergarten.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.ui.JsInterface;
import com.dalrero.kindergarten.web.WebSessionClient;
import com.dalrero.kindergarten.web.WebSessionRuntime;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

public class BrowserActivity extends Activity {

    private WebView webView;

    private SonicSession sonicSession;

    private String initialUrl;

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            url = getIntent().getStringExtra("url");
            initialUrl = url;
        }

        // The engine is process-wide; it is created only when absent, so later browser screens
        // reuse the same instance.
        if (!SonicEngine.isCreated()) {
            SonicEngine.createInstance(new WebSessionRuntime(getApplication()), new SonicConfig.Builder().build());
        }

        WebSessionClient sessionClient = null;

        sonicSession = SonicEngine.getInstance().createSession(url, new SonicSessionConfig.Builder().build());
        // The session can be null. Then sessionClient stays null and the page is loaded with
        // loadUrl at the end.
        if (null != sonicSession) {
            sonicSession.bindClient(sessionClient = new WebSessionClient());
        }

        setContentView(R.layout.kindergarten_activity_browser);

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // sonicSession is read when the callback runs, so once onDestroy has nulled it
                // these callbacks fall back to plain WebView behaviour.
                if (sonicSession != null) {
                    sonicSession.getSessionClient().pageFinish(url);
                }
            }

            // On Lollipop and later the WebView calls this request-based overload; it turns the
            // request into its url string and reuses the string overload, so both paths share one
            // session lookup.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (sonicSession != null) {
                    // The session client returns a plain object, cast here to the WebView's
                    // response type; a null result, like the null below, makes the WebView fetch
                    // the resource itself.
                    return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
                }
                return null;
            }
        });

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page to call the interface registered below.
        settings.setJavaScriptEnabled(true);

        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Exposed to page scripts under the name JsInterface, after the other bridge name above is
        // removed.
        webView.addJavascriptInterface(new JsInterface() {
            @Override
            public void getToken(final String token) {
            }
        }, "JsInterface");

        //允许访问 content:// 内容
        settings.setAllowContentAccess(true);
        // 开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        //开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        //开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        //禁止保存密码
        settings.setSavePassword(false);
        //禁止保存表单
        settings.setSaveFormData(false);
        //支持 viewport 标签
        settings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        settings.setLoadWithOverviewMode(true);

        // The WebView is handed to the session client before clientReady is called; without a
        // session the page is loaded straight from the url.
        if (sessionClient != null) {
            sessionClient.setWebView(webView);
            sessionClient.clientReady();
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroying and nulling the session before super.onDestroy also stops the WebView
        // callbacks above from reaching it.
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
        super.onDestroy();
    }
}
