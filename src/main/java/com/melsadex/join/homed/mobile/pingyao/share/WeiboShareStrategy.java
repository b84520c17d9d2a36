/*
 * Shares content to Weibo as one multi-part message holding text, the content bitmap and a web
 * page card that carries the app icon and a link. The link is chosen by content type, as in the
 * other share strategies. Any stored access token is passed with the request. A valid token
 * returned through the auth callback is saved for later shares.
 */
package com.melsadex.join.homed.mobile.pingyao.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.share.ShareBase;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.share.SinaTokenStore;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboShareStrategy extends ShareBase {
    private static final String TAG = "b";

    @Override
    public void shareToWeibo(Activity activity, ShareContent shareContent) {
        Log.i(TAG, "sharedToWeiboAllInOne");
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // The text is the title in 《》 brackets, followed by up to 40 description characters and an
        // ellipsis: a 50-character description keeps its first 40, and a 10-character one is kept
        // whole but still gets the ellipsis.
        if (TextUtils.isEmpty(shareContent.description)) {
            textObject.text = "《" + shareContent.title + "》";
        } else {
            textObject.text = "《" + shareContent.title + "》" + (shareContent.description.length() > 40 ? shareContent.description.substring(0, 40) : shareContent.description) + "…";
        }
        weiboMessage.textObject = textObject;
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(shareContent.bitmap);
        weiboMessage.imageObject = imageObject;
        String actionUrl;
        WebpageObject mediaObject = new WebpageObject();
        // Each web page card gets a fresh GUID as its identify value.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = "下载" + this.context.getString(R.string.app_name);
        // The app icon is decoded with subsampling so that the thumbnail stays small.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 10;
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_app, options);
        mediaObject.setThumbImage(bitmap);
        // The decoded icon is recycled right after setThumbImage, so it must not be used again
        // past this point.
        bitmap.recycle();
        if (shareContent.type == 0) {
            actionUrl = AppConfig.shareHomeUrl;
            mediaObject.actionUrl = actionUrl;
        } else if (shareContent.type == 22) {
            mediaObject.actionUrl = AppConfig.shareBaseUrl + "?roomid=" + shareContent.roomId + "&type=" + shareContent.type + "&userid=" + AppConfig.userId + "&sharetime=" + (System.currentTimeMillis() / 1000);
            if (!TextUtils.isEmpty(shareContent.videoId)) {
                mediaObject.actionUrl += "&eventid=" + shareContent.videoId;
            }
        } else {
            mediaObject.actionUrl = AppConfig.shareBaseUrl + "?videoid=" + shareContent.videoId + "&userid=" + AppConfig.userId + "&type=" + shareContent.type + "&sharetime=" + System.currentTimeMillis();
        }
        weiboMessage.mediaObject = mediaObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // AuthInfo bundles the app key, the OAuth redirect URL and the requested scopes for this
        // request.
        AuthInfo authInfo = new AuthInfo(activity, AppConfig.weiboAppKey, "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = SinaTokenStore.read(activity);
        // With no stored token, the empty string is sent.
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        // Only whether a token exists is logged, never the token itself
        Log.i(TAG, "token=" + (TextUtils.isEmpty(token) ? "" : "***") + "end");
        // The boolean from sendRequest is only logged; authorization results come back through the
        // listener.
        Log.d(TAG, "sendRequest isSuccess = " + WeiboShareSDK.createWeiboAPI(this.context, AppConfig.weiboAppKey).sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Log.i(TAG, "onComplete");
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
                // Only a session-valid token is saved for later shares; otherwise the log records
                // only whether the response held a code, never its value.
                if (newToken.isSessionValid()) {
                    SinaTokenStore.save(WeiboShareStrategy.this.context, newToken);
                } else {
                    Log.d(TAG, "code present: " + (values.getString("code") != null));
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                Log.i(TAG, "onWeiboException," + e.toString());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel");
            }
        }));
    }
}
