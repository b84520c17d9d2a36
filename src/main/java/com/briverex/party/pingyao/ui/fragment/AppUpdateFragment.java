/*
 * Shows the installed app version in a layout that also holds an update button and a web view. The
 * version name from CommonUtil is put into the app_version2 format string when the views are
 * initialised.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

public class AppUpdateFragment extends LazyLoadFragment {
    @BindView(R.id.app_version)
    TextView appVersion;
    @BindView(R.id.bt_update)
    Button btUpdate;
    @BindView(R.id.update_web)
    WebView updateWeb;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_app_update;
    }


    @Override
    public void loadData() {

    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View view) {
        // String.format fills in the template's placeholder, so app_version2 must contain a
        // matching format specifier.
        appVersion.setText(String.format(getResources().getString(R.string.app_version2), CommonUtil.getVersionName(activity)));
    }

    @OnClick(R.id.bt_update)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_update:
                break;
        }
    }

    private boolean updated = false;
}
