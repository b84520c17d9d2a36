/*
 * Shows a payment form, passed as an HTML string in the "unionFrom" intent extra, inside a
 * WebView. The back button walks the web history before leaving the activity, and refresh reloads
 * the current page. A custom WebViewClient keeps all navigation inside the view and closes the
 * activity once a URL containing "callback.action" is requested.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.font.Icon;

public class UnionPayActivity extends BaseActivity
{
	public static String TAG = UnionPayActivity.class.getSimpleName();
	private String formContent = "";
	private TextView back;
	private TextView refresh;
	private TextView title;
	private WebView webView;
	private Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unionpay);
		// May be null or empty; webpostData then loads nothing and leaves the WebView blank.
		formContent =  getIntent().getStringExtra("unionFrom");
		
		// initView must run before webpostData because it assigns webView.
		initView();
		webpostData();
	}
	
	void initView(){
		back = (TextView) findViewById(R.id.title_back);
		Icon.applyTypeface(back);
		title = (TextView) findViewById(R.id.title_text);
		title.setText("银联支付");
		
		refresh = (TextView) findViewById(R.id.title_right);
		refresh.setText("刷新");
		refresh.setVisibility(View.VISIBLE);
		
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		webView.setWebViewClient(new HelloWebViewClient());
		// Prevent vulnerable search bar accessibility bridge from being used
		// through addJavascriptInterface()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoBack()){
        			webView.goBack();
        		}else{
        			onBackPressed();
        		}
			}
		});
		
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1){
					
				}
				super.handleMessage(msg);
			}
		};
	}
	private void webpostData(){
		if(TextUtils.isEmpty(formContent)){
			System.out.println("formContent == null");
		}
		else{
			System.out.println("webview load load load: "+formContent);
			// The form string is loaded as an HTML document rather than a URL, so any form it
			// holds is rendered in place.
			webView.loadData(formContent, "text/html", "UTF-8");
		}
	}
	
	private class HelloWebViewClient extends WebViewClient {
		@Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			System.out.println("---jdoe----urll:" + url.toString());
	    	if (url.contains("callback.action")){
	    		onBackPressed();
			}else{
				view.loadUrl(url);
			}
			return true;
		}
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of continuing with the page.
			handler.cancel();
		}
	}
}
