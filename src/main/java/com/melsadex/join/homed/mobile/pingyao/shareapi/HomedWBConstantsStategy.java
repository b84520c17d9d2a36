/*
 * Builds Sina Weibo multi-messages (text, poster bitmap and a webpage card with the app logo as
 * thumbnail) and sends them through the inherited mWeiboShareAPI. sharedToWeibo sends a plain
 * request with the raw description, and its card always points at the base share URL.
 * sharedToWeiboAllInOne titles the text with the video name, picks the card URL by share type, and
 * sends with auth info and any stored access token. When that send finishes an authorization, a
 * valid new token is saved through WBConstants so later sends can read it.
 */
package com.melsadex.join.homed.mobile.pingyao.shareapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.share.ShareParams;
import com.melsadex.join.homed.share.WBConstants;
import com.melsadex.join.homed.share.WBConstantsStategy;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class HomedWBConstantsStategy extends WBConstantsStategy{
	private static final String TAG = HomedWBConstantsStategy.class.getSimpleName();
	
	
	@Override
	public void sharedToWeibo(Activity activity, ShareParams params) {
		Log.i(TAG, "sharedToWeibo");

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 2. 初始化文本消息
		TextObject textObject = new TextObject();
		// The description goes in as-is, with no clipping.
		textObject.text = params.des;
		weiboMessage.textObject = textObject;

		// 3. 初始化图片消息
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(params.posterBitmap);
		weiboMessage.imageObject = imageObject;

		// 4. 初始化网页消息
		WebpageObject mediaObject = new WebpageObject();
		// A fresh GUID gives each webpage object its own identify value.
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = mContext.getResources().getString(
				R.string.app_name);
		mediaObject.description = "下载" + mContext.getString(R.string.app_name);

		// 设置 Bitmap 类型的缩略图
		 Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_share);
		 mediaObject.setThumbImage(bmp);

		 // The decoded logo is recycled right after being handed to the card, so bmp must not be
		 // used after this point.
		 bmp.recycle();
		// This card always opens the base share URL, whatever the share type.
		mediaObject.actionUrl = Config.SHARE_WEB_URL;
		mediaObject.defaultText = "Webpage 默认文案";
		weiboMessage.mediaObject = mediaObject;

		// 5. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String
				.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		mWeiboShareAPI.sendRequest(activity, request);
	}


	@Override
	public void sharedToWeiboAllInOne(Activity activity, ShareParams params) {
		Log.i(TAG, "sharedToWeiboAllInOne");
		
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 2. 初始化文本消息，简介最多取前40个字符
		TextObject textObject = new TextObject();
		// An empty des gives just the bracketed name, e.g. 《A》. Otherwise the first 40 characters
		// of des follow the name and an ellipsis is always added, even when nothing was cut: name
		// A with des hello gives 《A》hello…. A null videoname prints as null inside the brackets.
		textObject.text = TextUtils.isEmpty(params.des) ? "《" + params.videoname + "》" : "《" + params.videoname + "》"
				+ (params.des.length() > 40 ? params.des.substring(0, 40) : params.des) + "…";
		weiboMessage.textObject = textObject;

		// 3. 初始化图片消息
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(params.posterBitmap);
		weiboMessage.imageObject = imageObject;

		// 4. 初始化网页消息
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		// The card title is left empty here, while the description still names the app.
		mediaObject.title = "";
		mediaObject.description = "下载" + mContext.getString(R.string.app_name);

		// 设置 Bitmap 类型的缩略图
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Pixels are really decoded rather than only bounds, at a tenth of each side, so the
		// thumbnail uses far less memory than the full logo.
		options.inJustDecodeBounds = false;
		options.inSampleSize = 10;// 图片高和宽都为原来的1/10
		 Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_share, options);
		 mediaObject.setThumbImage(bmp);
		 
		 // As in sharedToWeibo, the logo bitmap is freed right after it is handed to the card.
		 bmp.recycle();
		 
		// Same type rules as the QQ and WeChat strategies: 0 links the download page, and 22 links
		// an event with sharetime in seconds and an optional eventid. Unlike those strategies, the
		// video branch here adds no rate parameter.
		if (params.type == 0) {
			// 下载app页面
			mediaObject.actionUrl = Config.SHARE_WEB_APP_DOWNLOAD_URL;
		} else if (params.type == 22) {
			// 事件
			mediaObject.actionUrl = Config.SHARE_WEB_URL + "?roomid=" + params.roomid
					+ "&type=" + params.type + "&userid=" + Config.user_id
					+ "&sharetime="
					+ (System.currentTimeMillis() / 1000);
			if (!TextUtils.isEmpty(params.videoid)) {
				mediaObject.actionUrl += "&eventid=" + params.videoid;
			}
		} else {
			// 视频
			mediaObject.actionUrl = Config.SHARE_WEB_URL + "?videoid=" + params.videoid
					+ "&userid=" + Config.user_id + "&type=" + params.type
					+ "&sharetime=" + System.currentTimeMillis();
		}
		weiboMessage.mediaObject = mediaObject;

		// 5. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 6. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(activity, Config.WB_APP_KEY,
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = WBConstants.readAccessToken(activity);
		// With no stored token an empty string is passed. The log line after it records only
		// whether the token is empty, never the token itself.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		Log.i(TAG, "token empty=" + TextUtils.isEmpty(token));
		boolean isSuccess = mWeiboShareAPI.sendRequest(activity, request,
				authInfo, token, new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException e) {
						Log.i(TAG, "onWeiboException," + e.toString());
					}

					@Override
					public void onComplete(Bundle bundle) {
						Log.i(TAG, "onComplete");
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						// A valid parsed token is written through WBConstants, so the next
						// readAccessToken call in this method finds it. Otherwise only the
						// bundle's code value is logged.
						if (newToken.isSessionValid()) {
							WBConstants.writeAccessToken(
									mContext, newToken);
						} else {
							Log.d(TAG, "code=" + bundle.getString("code"));
						}
					}

					@Override
					public void onCancel() {
						Log.i(TAG, "onCancel");
					}
				});
		// The send result is only logged and is not returned to the caller.
		Log.d(TAG, "sendRequest isSuccess = " + isSuccess);
		
	}
}
