/*
 * Shows the update screen: a web view when a new version is flagged, or a result panel with the
 * installed version otherwise. onResume chooses the path each time it runs. With the intent extra
 * "update" true it goes straight to loadData; otherwise checkForUpdate passes a callback to d.a.
 * Each callback method sets hasNewVersion (and downloadUrl when one is given) and then calls
 * loadData. The single button reuses these fields: with a flagged version and a URL it passes the
 * URL to d.a, and otherwise it starts another check.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import cn.melsadex.android.util.LogUtil;
import com.melsadex.join.homed.util.ViewStyler;
import com.vector.update_app.custom.b;
import com.vector.update_app.custom.c;
import com.vector.update_app.custom.d;

import java.io.File;

/**
 * Update screen. Launched with extra "update" true, it loads the update page (on the portal server
 * the settings name) at once;
 * otherwise it runs a check first and then shows either that page or the installed version.
 */
public class UpdateActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleBack; //返回键
    private Button updateButton;  //更新按钮
    /**
     * Reset from the intent extra on every onResume and possibly set afterwards by the check
     * callback. Together with downloadUrl, it decides both what loadData shows and what the button
     * does.
     */
    private boolean hasNewVersion ;
    private String downloadUrl ;
    private View loadingView, resultView;
    private TextView versionText;

    private void initViews(){
        progressBar = (ProgressBar)findViewById(R.id.update_progress);
        progressBar.setVisibility(View.GONE);
        webView = (WebView)findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Before API 17 the WebView itself adds a JavaScript interface under this name; because
        // JavaScript is enabled above, that interface is removed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown for any progress below 100 and hidden once loading completes.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }else{
                	progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        updateButton = (Button)findViewById(R.id.update_button);
        titleBack = (TextView)findViewById(R.id.update_back);
        versionText = (TextView)findViewById(R.id.updateversion) ;
        ViewStyler.applyStyle(titleBack);
        updateButton.setText("更新");
        updateButton.setEnabled(true);
        loadingView = findViewById(R.id.view_loading);
        resultView = findViewById(R.id.view_result);
        TextView vipThanks = (TextView) findViewById(R.id.homed);
        ViewStyler.applyStyle(vipThanks);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both conditions are needed. The flag alone can be true from the intent extra
                // with no URL, and in that case a tap runs a check instead.
                if(hasNewVersion && !TextUtils.isEmpty(downloadUrl)){
                    // All three callback methods are empty here (the File one returns false), so
                    // nothing on this screen changes in response.
                    d.a(UpdateActivity.this, downloadUrl, new b() {
                        @Override
                        public boolean a(File file) {
                            return false;
                        }

                        @Override
                        public void a() {

                        }

                        @Override
                        public void a(String error) {

                        }
                    });
                }else {
                    checkForUpdate();
                }
            }
        });
    }

    private void checkForUpdate(){
        // The button stays disabled while the check runs; loadData re-enables it from either
        // callback.
        updateButton.setText("正在检查更新");
        updateButton.setEnabled(false);
        d.a(this, new c(){
            @Override
            public void a() {
                hasNewVersion = false;
                loadData();
            }

            @Override
            public void a(String versionName, String url, boolean mustUpdate) {
                LogUtil.debug("onlyCheckUpdate hasNewApp versionName:" + versionName );
                downloadUrl = url;
                hasNewVersion = true;
                loadData();
            }
        });
    }

    /**
     * Switches between the two result states and always re-enables the button. It also attaches
     * the back handler, so the back text does nothing until loadData has run once.
     */
    private void loadData(){
        System.out.println("loadData,hasNewVer:"+hasNewVersion);
        if(hasNewVersion){
            // With a new version, the page at AppConfig.SERVER_SLAVE is loaded fresh: the cache is
            // cleared here, and LOAD_NO_CACHE was set in initViews.
            webView.clearCache(true);
            webView.loadUrl(AppConfig.SERVER_SLAVE);
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            updateButton.setText("更新");
        }else{
            loadingView.setVisibility(View.INVISIBLE);
            resultView.setVisibility(View.VISIBLE);
            // If the package lookup fails, the version text keeps whatever the layout gave it.
            try {
                PackageManager pm = this.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
                versionText.setText("v"+pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            webView.setVisibility(View.INVISIBLE);
            updateButton.setText("检查更新");
        }
        updateButton.setEnabled(true);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so coming back to this screen without the extra resets any
        // earlier result and runs the check again.
        hasNewVersion = getIntent().getBooleanExtra("update", false);
        if(hasNewVersion)
            loadData();
        else
            checkForUpdate();
    }
}
