/*
 * start and onCreate pass the page through Intent extras, so the two must use the same keys. The
 * bridge is added before loadUrl, so the page's scripts can reach it from the first load, and Back
 * steps through the page history before leaving the screen.
 */
package com.melsadex.join.homed.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;

/**
 * Shows a web page (extra "url", title "name") inside the app, with the portal's JavaScript
 * bridge (IpanelJsObject) as "ipanel"; "fullscreen" hides the status bar.
 */
public class WebViewActivity extends BaseActivity {

	public static void start(Context context, String url, String name, boolean fullScreen) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("name", name);
		intent.putExtra("fullscreen", fullScreen);
		context.startActivity(intent);
	}

	private WebView webView;

	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView; a missing extra defaults to false.
		if (getIntent().getBooleanExtra("fullscreen", false))
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setTitle(getIntent().getStringExtra("name"));
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new IpanelJsObject(this), "ipanel");
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack())
			webView.goBack();
		else
			super.onBackPressed();
	}
}
