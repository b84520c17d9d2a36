/*
 * Shows a web page whose address arrives in the "ad_url" intent extra, inside a WebView with a
 * progress bar and a back button. onCreate reads the extra and wires the views once. onResume then
 * loads the page, and an empty or missing address closes the screen through onBackPressed instead.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.ui.ViewStyler;

public class AdWebViewActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar progressBar;
	private String adUrl = null;

	private void initViews(){
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.webview);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setSupportZoom(true);
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar stays visible while progress is below 100 and hides on completion; for
				// example 40 shows it filled to 40, while 100 hides it.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		TextView backView = (TextView) findViewById(R.id.back);
		ViewStyler.style(backView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void loadAdPage(){
		if(TextUtils.isEmpty(adUrl)){
			onBackPressed();
			return;
		}
		webView.loadUrl(adUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adUrl = getIntent().getStringExtra("ad_url");
		setContentView(R.layout.activity_ad_web_view);
		initViews();
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate means the page is requested again each time the
		// activity returns to the foreground.
		loadAdPage();
		super.onResume();
	}
}
