// Stand-in for the QQ Open SDK Tencent Weibo sender (not served): nothing is posted, the listener hears an error.
package com.tencent.open.t;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class Weibo {
    public Weibo(Context context, QQToken token) {
    }

    public void sendText(String text, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ not installed", null));
    }

    public void sendPicText(String text, String picture, IUiListener listener) {
        listener.onError(new UiError(-6, "QQ not installed", null));
    }
}
