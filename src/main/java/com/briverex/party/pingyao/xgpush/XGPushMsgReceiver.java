/*
 * Receives Tencent XG push callbacks. Registration, tag, text-message and notification-shown
 * results are all ignored. Only a notification click does anything: its content is logged at
 * verbose level under the tag XGPushMsgReceiver.
 */
package com.briverex.party.pingyao.xgpush;

import android.content.Context;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class XGPushMsgReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {

    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {

    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tag) {

    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tag) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        // getContent supplies the clicked notification's content, and no other field of the result
        // is read.
        String msg = xgPushClickedResult.getContent();
        // The content is logged before any check, so a null value appears in the log as the text
        // null.
        Log.v("XGPushMsgReceiver", "[NTF-customContent] = " + msg);
        if (msg != null && msg.length() > 0) {
        }

    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {

    }
}
