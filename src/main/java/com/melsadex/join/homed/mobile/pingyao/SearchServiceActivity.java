/*
 * Shows a web page inside the app. The back button in the title bar leaves the screen, the title
 * comes from the intent, and a WebView with JavaScript turned on loads the given address.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melsadex.join.homed.ui.ViewStyler;

/**
 * A service's web page: extras "url" (the page), "tit" (the title) and EXTRA_SHOW_TITLE (false
 * hides the title bar).
 */
public class SearchServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_service);
		TextView backView = (TextView) findViewById(R.id.title_back);
		ViewStyler.style(backView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("tit"));
		// The bar stays unless the extra is present and false, because a missing extra counts as
		// true.
		if (!getIntent().getBooleanExtra("EXTRA_SHOW_TITLE", true))
			findViewById(R.id.title_bar).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
