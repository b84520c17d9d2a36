/*
 * Checks for a newer app version and lets the user download it. onResume reads the "update" intent
 * extra: when it is true the update page is shown at once, otherwise a check runs through
 * UpdateHelper. The check's listener stores the result in hasNewVer and calls showData. showData
 * either shows the update web page or a result view with the installed version. The single button
 * downloads the APK when a newer version is known and otherwise runs the check again.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.entity.UpdateInfo;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.update.UpdateHelper;

public class UpdateActivity extends BaseActivity {
	/**检测更新**/
	private Button button;
	private TextView back;
	private WebView webView;
	private View loadingView,resultView;
	private TextView updateversion;
	private ProgressBar progressBar;
	
	//版本更新
	private boolean hasNewVer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		initUI();
		
	}
	
	private void initUI(){
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		progressBar.setVisibility(View.GONE);
		
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Prevent vulnerable search bar accessibility bridge from being used
		// through addJavascriptInterface()
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
		}
		// Shows the progress bar with the current percentage while the page loads and hides it at
		// 100.
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100){
					progressBar.setVisibility(View.GONE);
				}else{
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		button = (Button) findViewById(R.id.update_button);
		back = (TextView) findViewById(R.id.update_back);
		updateversion = (TextView) findViewById(R.id.updateversion);
		Icon.applyTypeface(back);
		button.setText("更新");
		button.setEnabled(true);
		
		loadingView = findViewById(R.id.view_loading);
		resultView = findViewById(R.id.view_result);
		Icon.applyTypeface((TextView)findViewById(R.id.homed));
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasNewVer){
					UpdateHelper.downloadApk(getApplicationContext(), UpdateHelper.UPDATE_HOST + UpdateHelper.DOWNLOAD_APP_FILE);
				}else {
					loadData();
				}
			}
		});
	}
	
	/**
	 * Disables the button during a check so repeated taps don't start more checks. showData
	 * enables it again when the result arrives.
	 */
	private void loadData(){
		button.setText("正在检查更新");
		button.setEnabled(false);
		UpdateHelper.checkUpdate(getApplicationContext(), false, Config.APP_SOURCE, new UpdateHelper.UpdateResultListenner(){
			@Override
			public void onResult(boolean hasNewVersion) {
				hasNewVer = hasNewVersion;
				UpdateActivity.this.showData();
			}

			@Override
			public void showUpdate(UpdateInfo.storeVersion version) {
			}
		});
	}
	
	private void showData(){
		System.out.println("loadData,hasNewVer:" + hasNewVer);
		if(hasNewVer){
			// The cache is cleared before loading, together with LOAD_NO_CACHE in initUI, so the
			// update page is always fetched fresh.
			webView.clearCache(true);
			webView.loadUrl(UpdateHelper.UPDATE_HOST+"website/index.htm");
			loadingView.setVisibility(View.INVISIBLE);
			resultView.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			
			button.setText("更新");
			button.setEnabled(true);
		}else{
			loadingView.setVisibility(View.INVISIBLE);
			resultView.setVisibility(View.VISIBLE);
			try {
				updateversion.setText("v"  + getPackageManager().getPackageInfo(getPackageName(),0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			webView.setVisibility(View.INVISIBLE);
			button.setText("检查更新");
			button.setEnabled(true);
		}
		// The back listener is attached here, so it is only in place after showData has run at
		// least once.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateActivity.this.onBackPressed();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The extra is read again on every resume, so coming back to this screen without the extra
		// starts a new check and replaces the earlier result.
		hasNewVer = getIntent().getBooleanExtra("update", false); 
		if(hasNewVer){
			showData();
		}else{
			loadData();
		}
	}
}
