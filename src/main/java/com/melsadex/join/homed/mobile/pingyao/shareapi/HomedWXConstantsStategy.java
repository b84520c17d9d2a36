/*
 * Shares to WeChat chats or Moments through the inherited api object. sharedToWX unpacks
 * ShareParams into sendWXWebPage, which builds a webpage message whose URL depends on the share
 * type, attaches a poster thumbnail shrunk by imageZoom, and picks the scene from
 * isShareWXTimeline. sharePicturesToWx instead downloads an image on a background thread, scales
 * it to a fixed square thumbnail and sends an image message pointing at that URL.
 */
package com.melsadex.join.homed.mobile.pingyao.shareapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.pingyao.utils.Utils;
import com.melsadex.join.homed.share.ShareParams;
import com.melsadex.join.homed.share.WXConstantsStategy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class HomedWXConstantsStategy extends WXConstantsStategy {
	private static final String TAG = HomedWXConstantsStategy.class
			.getSimpleName();
	private static final int THUMB_SIZE = 150;

	@Override
	public void sharedToWX(boolean isShareWXTimeline, ShareParams params) {
		
		// des is passed as the title parameter. It becomes the message description, and the title
		// as well only for type 0.
		sendWXWebPage(params.des, isShareWXTimeline, params.posterBitmap, 
				params.videoid, params.videoname, params.posterdir, params.type, params.playrate, params.roomid);
	}
	
	private void sendWXWebPage(String title, boolean isShareWXTimeline, Bitmap poster, 
			String videoid, String videoname, String posterdir, int type, String playrate, String roomid) {

		WXWebpageObject webpage = new WXWebpageObject();
		WXMediaMessage msg = new WXMediaMessage();
		// Both branches set the video name, so the scene does not change the title here.
		if (isShareWXTimeline) {
			msg.title = videoname;
		} else {
			msg.title = videoname;
		}
		msg.description = title;

		// Type 0 replaces the video-name title with des and links the download page. Each branch
		// shrinks the poster only when one was supplied.
		if (type == 0) {
			msg.title = title;
			webpage.webpageUrl = Config.SHARE_WEB_APP_DOWNLOAD_URL;
			if (poster != null) {
				msg.setThumbImage(imageZoom(poster));
			}
		} else if (type == 22) {
			if (poster != null) {
				msg.setThumbImage(imageZoom(poster));
			}
			webpage.webpageUrl = Config.SHARE_WEB_URL + "?roomid=" + roomid
					+ "&type=" + type + "&userid=" + Config.user_id
					+ "&sharetime="
					+ (System.currentTimeMillis() / 1000);
			if (!TextUtils.isEmpty(videoid)) {
				webpage.webpageUrl += "&eventid=" + videoid;
			}
		} else {
			if (poster != null) {
				msg.setThumbImage(imageZoom(poster));
			}
			// Video links carry sharetime in milliseconds, while event links use seconds. rate is
			// added only for a non-empty playrate.
			webpage.webpageUrl = Config.SHARE_WEB_URL + "?videoid=" + videoid
					+ "&userid=" + Config.user_id + "&type=" + type
					+ "&sharetime=" + System.currentTimeMillis();
			if (!TextUtils.isEmpty(playrate)) {
				webpage.webpageUrl += "&rate=" + playrate;
			}

		}

		msg.mediaObject = webpage;
		Log.d(TAG, "webpage.webpageUrl:" + webpage.webpageUrl);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("homed");
		req.message = msg;
		// true sends to the Moments timeline and false to a single chat session. The returned flag
		// is only logged.
		req.scene = isShareWXTimeline ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		boolean success = api.sendReq(req);
		Log.i(TAG, "wechat share success:" + success);

	}

	@Override
	public void sharePicturesToWx(final String url, final boolean isShareWXTimeline) {

		// 启动新线程，去发送图片
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					// 初始化WXImageObject和WXMediaMessage对象
					WXImageObject imgObj = new WXImageObject();
					imgObj.imageUrl = url;

					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;

					// 从网络获取一张图片作为缩略图
					URL thumbUrl = new URL(url);
					Bitmap bmp = BitmapFactory.decodeStream(thumbUrl
							.openStream());
					// 设置缩略图
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
							THUMB_SIZE, THUMB_SIZE, true);
					// The full-size download is freed once the scaled copy exists.
					bmp.recycle();
					msg.thumbData = Utils.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = buildTransaction("homed");
					req.message = msg;
					req.scene = isShareWXTimeline ? SendMessageToWX.Req.WXSceneTimeline
							: SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		})
		// 开始线程
		.start();
	}

	/**
	 * Shrinks a bitmap until its quality-85 JPEG is at most 32 KB. Encoded size grows roughly with
	 * pixel area, so both sides are first scaled by the square root of target over current size: a
	 * 131072-byte JPEG gives sqrt(32768/131072) = 0.5, halving width and height. A JPEG already
	 * under 32 KB gives a scale above 1 and is enlarged. The loop then cuts each side by 10% per
	 * pass and re-encodes until the bytes fit, and the last bitmap is returned.
	 */
	private Bitmap imageZoom(Bitmap bitMap) {
		// 图片允许最大空间 单位：KB
		double maxSize = 32.00;
		// 将bitmap按JPEG压缩到字节流中，用于估算大小
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitMap.compress(Bitmap.CompressFormat.JPEG, 85, baos);

		// 缩放图片 （按大小压缩）
		float scale = (float) Math.sqrt(maxSize * 1024 / baos.toByteArray().length);
        Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap outBitmap = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix, true);
		baos.reset();
		outBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		while (baos.toByteArray().length > maxSize * 1024) {
			System.out.println(baos.toByteArray().length);
			matrix.setScale(0.9f, 0.9f);// 每次缩小10%
			outBitmap = Bitmap.createBitmap(outBitmap, 0, 0, outBitmap.getWidth(), outBitmap.getHeight(), matrix, true);
			baos.reset();// 重置baos即清空baos
			outBitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		}
		return outBitmap;
	}
}
