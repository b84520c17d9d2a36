package com.melsadex.join.mobile.live;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.melsadex.android.event.BusProvider;

import com.melsadex.join.mobile.live.api.ToastUtils;
import com.melsadex.join.mobile.live.widget.dialog.NormalAlertDialog;

/**
 * Base of the live pages: toasts and alerts, and the event bus that brings the room's websocket
 * events (MessageEvent) to the pages' @Subscribe methods while they exist.
 */
public class BaseActivity extends FragmentActivity {

    private NormalAlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    public void showToast(String text) {
        ToastUtils.show(this, text);
    }

    /**
     * Tells the user why the page can't go on and closes it.
     */
    public void showError(String text) {
        ToastUtils.show(this, text);
        finish();
    }

    public void showAlertDialog(String text) {
        if (isFinishing()) {
            return;
        }
        alertDialog = new NormalAlertDialog.Builder(this)
                .setTitleVisible(false)
                .setContentText(text)
                .setSingleMode(true)
                .setSingleButtonText(getString(R.string.sure))
                .setSingleListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                })
                .build();
        alertDialog.show();
    }
}
