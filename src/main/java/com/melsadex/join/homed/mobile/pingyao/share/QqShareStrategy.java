/*
 * Shares content to QQ friends or to Qzone through the Tencent SDK, building a Bundle of title,
 * summary, target link and image, and reporting the outcome with toasts. Both share methods pick
 * the link the same way from the content type: type 0 uses the fixed home link, type 22 links a
 * room and, when present, an event, and any other type links a video. Each call reads the
 * inherited tencent and context fields. One shared listener turns the SDK callbacks into toasts.
 */
package com.melsadex.join.homed.mobile.pingyao.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.share.ShareTarget;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShareStrategy extends ShareTarget {
    IUiListener uiListener = new IUiListener() {
        @Override
        public void onError(UiError uiError) {
            Log.i("QQConstantsStrategy", "onError:" + uiError.a);
            Log.i("QQConstantsStrategy", "onError:" + uiError.c);
            Log.i("QQConstantsStrategy", "onError:" + uiError.b);
            Toast.makeText(QqShareStrategy.this.context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(Object response) {
            Log.i("QQConstantsStrategy", "BaseUiListener:" + response);
            try {
                // Only a ret of 0 gives the success toast; a nonzero ret, or a ret field that is
                // missing or not an integer, shows the failure toast.
                if (((JSONObject) response).getInt("ret") == 0) {
                    Toast.makeText(QqShareStrategy.this.context, "分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(QqShareStrategy.this.context, "分享失败", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(QqShareStrategy.this.context, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
            Log.i("QQConstantsStrategy", "onCancel");
            Toast.makeText(QqShareStrategy.this.context, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void shareToQq(Activity activity, ShareContent shareContent) {
        Log.i("QQConstantsStrategy", "shareToQq");
        String actionUrl;
        if (shareContent.type == 0) {
            actionUrl = AppConfig.shareHomeUrl;
        } else if (shareContent.type == 22) {
            // The room link stamps sharetime in seconds, while the video link below uses
            // milliseconds; eventid is added only when a video id is present.
            actionUrl = AppConfig.shareBaseUrl + "?roomid=" + shareContent.roomId + "&type=" + shareContent.type + "&userid=" + AppConfig.userId + "&sharetime=" + (System.currentTimeMillis() / 1000);
            if (!TextUtils.isEmpty(shareContent.videoId)) {
                actionUrl = actionUrl + "&eventid=" + shareContent.videoId;
            }
        } else {
            actionUrl = AppConfig.shareBaseUrl + "?videoid=" + shareContent.videoId + "&userid=" + AppConfig.userId + "&type=" + shareContent.type + "&sharetime=" + System.currentTimeMillis();
        }
        Log.d("QQConstantsStrategy", "actionUrl = " + actionUrl);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.title);
        // Summaries of 19 or more characters are cut: a 25-character description becomes its first
        // 19 characters plus an ellipsis, 20 characters in all, while shorter ones pass unchanged.
        params.putString("summary", shareContent.description.length() < 19 ? shareContent.description : shareContent.description.substring(0, 19) + "…");
        params.putString("targetUrl", actionUrl);
        // The imageUrl key is left out entirely when the URL is null or empty.
        if (!TextUtils.isEmpty(shareContent.imageUrl)) {
            params.putString("imageUrl", shareContent.imageUrl);
        }
        params.putString("appName", this.context.getString(R.string.app_name));
        // The outcome arrives later through uiListener, not as a return value.
        this.tencent.shareToQQ(activity, params, this.uiListener);
    }

    @Override
    public void shareToQzone(Activity activity, ShareContent shareContent) {
        Log.i("QQConstantsStrategy", "shareToQzone");
        String actionUrl;
        if (shareContent.type == 0) {
            actionUrl = AppConfig.shareHomeUrl;
        } else if (shareContent.type == 22) {
            actionUrl = AppConfig.shareBaseUrl + "?roomid=" + shareContent.roomId + "&type=" + shareContent.type + "&userid=" + AppConfig.userId + "&sharetime=" + (System.currentTimeMillis() / 1000);
            if (!TextUtils.isEmpty(shareContent.videoId)) {
                actionUrl = actionUrl + "&eventid=" + shareContent.videoId;
            }
        } else {
            actionUrl = AppConfig.shareBaseUrl + "?videoid=" + shareContent.videoId + "&userid=" + AppConfig.userId + "&type=" + shareContent.type + "&sharetime=" + System.currentTimeMillis();
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareContent.title);
        // Unlike the QQ path, Qzone gets the full description without truncation, and the image
        // URL is wrapped in a single-item list.
        params.putString("summary", shareContent.description);
        params.putString("targetUrl", actionUrl);
        if (!TextUtils.isEmpty(shareContent.imageUrl)) {
            ArrayList<String> urls = new ArrayList<>();
            urls.add(shareContent.imageUrl);
            params.putStringArrayList("imageUrl", urls);
        }
        this.tencent.shareToQzone(activity, params, this.uiListener);
    }
}
