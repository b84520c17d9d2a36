package com.melsadex.join.homed.mobile.pingyao.share;

import com.melsadex.join.homed.mobile.pingyao.util.AppLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Only logs each outcome. Unlike the listener inside QqShareStrategy, it shows nothing to the
 * user.
 */
public class QqShareUiListener implements IUiListener {
    private String tag = "QQShareUiListener";

    @Override
    public void onCancel() {
        AppLog.debug(this.tag, "onCancel");
    }

    @Override
    public void onComplete(Object response) {
        AppLog.debug(this.tag, "BaseUiListener:" + response);
    }

    @Override
    public void onError(UiError uiError) {
        AppLog.debug(this.tag, "onError:" + uiError.a);
        AppLog.debug(this.tag, "onError:" + uiError.c);
        AppLog.debug(this.tag, "onError:" + uiError.b);
    }
}
