/*
 * Shares content to WeChat as a web page message, sent either to a chat or to the timeline.
 * shareToWeChat maps the content fields into sendWebPage, which chooses the link by type in the
 * same way as the other share strategies. It shrinks any bitmap into a thumbnail of at most 32768
 * JPEG bytes and sends the request through the inherited api.
 */
package com.melsadex.join.homed.mobile.pingyao.share;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.melsadex.join.homed.AppConfig;
import cn.melsadex.android.util.LogUtil;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.share.WeChatShareBase;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

public class WeChatShareStrategy extends WeChatShareBase {
    private static final String TAG = "c";

    // Scales the bitmap down until its JPEG encoding is at most 32 KB
    private Bitmap compressThumb(Bitmap bmp) {
        LogUtil.debug(TAG, "imageZoom");
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
        // JPEG size grows roughly with pixel area, so scaling each side by the square root of the
        // target ratio aims at 32768 bytes in one step: a 131072-byte first encoding gives a per
        // of 0.5, which halves the width and the height. If the first encoding is already smaller,
        // per exceeds 1 and the bitmap is enlarged.
        float per = (float) Math.sqrt(32768.0 / ((float) os.toByteArray().length));
        Matrix matrix = new Matrix();
        matrix.setScale(per, per);
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        os.reset();
        bmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
        // If the first resize still misses, each pass shrinks both sides to 90 percent, about 81
        // percent of the area, and re-encodes until the size is at most 32768 bytes; setScale
        // replaces the earlier scale rather than compounding it.
        while (((float) os.toByteArray().length) > 32768.0f) {
            LogUtil.debug(TAG, "" + os.toByteArray().length);
            matrix.setScale(0.9f, 0.9f);
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            os.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, os);
        }
        return bmp;
    }

    private void sendWebPage(String content, boolean isTimelineCb, Bitmap bitmap, String videoid, String seriesName, String resourceName, int type, String roomId) {
        LogUtil.debug(TAG, "sendWXWebPage");
        String actionUrl;
        WXWebpageObject webpage = new WXWebpageObject();
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = seriesName;
        msg.description = content;
        // Type 0 uses the content text as the title instead of the series name and links the fixed
        // home page.
        if (type == 0) {
            msg.title = content;
            actionUrl = AppConfig.shareHomeUrl;
            webpage.webpageUrl = actionUrl;
            if (bitmap != null) {
                LogUtil.debug(TAG, "bitmap is not empty");
                bitmap = compressThumb(bitmap);
                msg.setThumbImage(bitmap);
            } else {
                LogUtil.debug(TAG, "bitmap is null");
            }
        } else if (type == 22) {
            if (bitmap != null) {
                LogUtil.debug(TAG, "bitmap is not empty");
                bitmap = compressThumb(bitmap);
                msg.setThumbImage(bitmap);
            } else {
                LogUtil.debug(TAG, "bitmap is null");
            }
            // Room links carry sharetime in seconds, and video links below carry it in
            // milliseconds.
            actionUrl = AppConfig.shareBaseUrl + "?roomid=" + roomId + "&type=" + type + "&userid=" + AppConfig.userId + "&sharetime=" + (System.currentTimeMillis() / 1000);
            if (!TextUtils.isEmpty(videoid)) {
                actionUrl = actionUrl + "&eventid=" + videoid;
            }
            webpage.webpageUrl = actionUrl;
        } else {
            if (bitmap != null) {
                LogUtil.debug(TAG, "bitmap is not empty");
                bitmap = compressThumb(bitmap);
                msg.setThumbImage(bitmap);
            } else {
                LogUtil.debug(TAG, "bitmap is null");
            }
            actionUrl = AppConfig.shareBaseUrl + "?videoid=" + videoid + "&userid=" + AppConfig.userId + "&type=" + type + "&sharetime=" + System.currentTimeMillis();
            webpage.webpageUrl = actionUrl;
        }
        msg.mediaObject = webpage;
        LogUtil.debug(TAG, "webpage.webpageUrl:" + actionUrl);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction("homed");
        req.message = msg;
        // Scene 1 posts to the WeChat timeline and scene 0 sends to a chat; the boolean returned
        // by sendReq is only logged.
        req.scene = isTimelineCb ? 1 : 0;
        boolean flag = this.api.sendReq(req);
        LogUtil.debug(TAG, "wechat share success:" + flag);
    }

    @Override
    public void shareToWeChat(boolean isTimelineCb, ShareContent shareContent) {
        LogUtil.debug(TAG, "sharedToWX");
        sendWebPage(shareContent.description, isTimelineCb, shareContent.bitmap, shareContent.videoId, shareContent.title, shareContent.resourceName, shareContent.type, shareContent.roomId);
    }
}
