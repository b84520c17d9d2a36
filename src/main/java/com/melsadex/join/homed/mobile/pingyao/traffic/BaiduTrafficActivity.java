/*
 * Shows a traffic map web page under a title bar whose back label returns to the previous screen.
 * onCreate inflates the layout, styles and wires the title, then sets up the WebView and loads a
 * fixed URL.
 */
package com.melsadex.join.homed.mobile.pingyao.traffic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

public class BaiduTrafficActivity extends BaseActivity {
	private TextView titleBack;
	private TextView titleText;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_traffic);
		
		titleBack = (TextView) findViewById(R.id.title_back);
		ViewStyler.applyStyle(titleBack);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("山西高速路况");
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		webView = (WebView) findViewById(R.id.webView);
		// DOM storage and JavaScript are switched on before loadUrl, so the page is loaded with
		// both already enabled.
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://www.sxgajj.gov.cn/web/index.php/map/");
	}
}
