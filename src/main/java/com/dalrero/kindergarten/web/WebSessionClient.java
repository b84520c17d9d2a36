/*
 * Adapts a Sonic session client to a WebView: each load request from the session is passed to the
 * WebView set with setWebView.
 */
package com.dalrero.kindergarten.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class WebSessionClient extends SonicSessionClient {

    private WebView webView;

    /**
     * Must be called before any load, since every load method calls the stored WebView directly.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        //do loadUrl
        webView.loadUrl(url);
    }

    /**
     * failUrl is passed as the WebView's history URL argument.
     */
    public void loadData(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
        //do loadData
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType, String encoding, String failUrl, HashMap<String, String> headerInfos) {
        // headers are not passed on
        loadData(baseUrl, data, mimeType, encoding, failUrl);
    }
}
