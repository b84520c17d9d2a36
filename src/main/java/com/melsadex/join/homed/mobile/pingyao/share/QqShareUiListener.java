/*
 * Implements the QQ SDK callback interface by writing debug logs for a cancel, for a completion
 * with its response, and for the three fields of an error; the user sees nothing.
 */
package com.melsadex.join.homed.mobile.pingyao.share;

import cn.melsadex.android.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QqShareUiListener implements IUiListener {
    private String tag = "QQShareUiListener";

    @Override
    public void onCancel() {
        LogUtil.debug(this.tag, "onCancel");
    }

    @Override
    public void onComplete(Object response) {
        LogUtil.debug(this.tag, "BaseUiListener:" + response);
    }

    @Override
    public void onError(UiError uiError) {
        LogUtil.debug(this.tag, "onError:" + uiError.a);
        LogUtil.debug(this.tag, "onError:" + uiError.c);
        LogUtil.debug(this.tag, "onError:" + uiError.b);
    }
}
