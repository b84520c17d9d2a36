/*
 * Shares video, event or app-download links through the Tencent SDK object mTencent inherited from
 * QQConstantsStrategy, to QQ chats, Qzone or Tencent Weibo. The QQ and Qzone methods build the
 * same target URL from the share type, fill a Bundle and hand it to mTencent together with the
 * shared qqShareListener. The Weibo path first calls ready(), which needs a non-null mTencent with
 * a valid session and an open id. Results only surface as log lines or short toasts.
 */
package com.melsadex.join.homed.mobile.pingyao.shareapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.share.QQConstantsStrategy;
import com.melsadex.join.homed.share.ShareParams;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomedQQConstantsStrategy extends QQConstantsStrategy{
	private static final String TAG = HomedQQConstantsStrategy.class.getSimpleName();


	/**
	 * Shared by all three share paths. Cancel and error are only logged. On completion a ret of 0
	 * toasts success and any other value toasts failure, while a response without ret is caught
	 * and only printed.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Log.i(TAG, "onCancel");
		}
		@Override
		public void onComplete(Object response) {
			Log.i(TAG, "BaseUiListener:" + response);
			try {
				if(((JSONObject)response).getInt("ret") == 0) {
					Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onError(UiError e) {
			Log.i(TAG, "onError:" + e.toString());
		}
	};
	
	
	@Override
	public void sharedToQQ(Activity activity, ShareParams params) {
		Log.i(TAG, "shareToQzone");

		String shareUrl;
		// Type 0 links the app download page. Type 22 is an event: for roomid r1 and user u it
		// gives SHARE_WEB_URL?roomid=r1&type=22&userid=u&sharetime=<seconds>, plus eventid taken
		// from videoid when present. Any other type is a video whose sharetime is in milliseconds,
		// with rate appended when playrate is non-empty.
		if (params.type == 0) {
			// 下载app页面
			shareUrl = Config.SHARE_WEB_APP_DOWNLOAD_URL;
		} else if (params.type == 22) {
			// 事件
			shareUrl = Config.SHARE_WEB_URL + "?roomid=" + params.roomid
					+ "&type=" + params.type + "&userid=" + Config.user_id
					+ "&sharetime="
					+ (System.currentTimeMillis() / 1000);
			if (!TextUtils.isEmpty(params.videoid)) {
				shareUrl += "&eventid=" + params.videoid;
			}
		} else {
			// 视频
			shareUrl = Config.SHARE_WEB_URL + "?videoid=" + params.videoid
					+ "&userid=" + Config.user_id + "&type=" + params.type
					+ "&sharetime="
					+ System.currentTimeMillis();
			if (!TextUtils.isEmpty(params.playrate)) {
				shareUrl += "&rate=" + params.playrate;
			}
		}
		Log.d(TAG, "actionUrl = " + shareUrl);

		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		// The summary keeps a des shorter than 19 characters. From 19 on it becomes the first 19
		// characters plus an ellipsis, so an exactly 19-character des gains the ellipsis with
		// nothing cut. A null des throws here.
		bundle.putString("title", params.videoname);
		// 摘要超过19个字符时截断并加省略号
		bundle.putString("summary", params.des.length() < 19 ? params.des : params.des.substring(0, 19) + "…");
		bundle.putString("targetUrl", shareUrl);
		if(!TextUtils.isEmpty(params.poster)) {
			bundle.putString("imageUrl", params.poster);
		}
		// The app name shown by QQ comes from the app_name string resource of the inherited
		// context.
		bundle.putString("appName", mContext.getString(R.string.app_name));
		mTencent.shareToQQ(activity, bundle, qqShareListener);
	}
	
	@Override
	public void shareToQzone(Activity activity, ShareParams params) {
		Log.i(TAG, "shareToQzone");

		String shareUrl;
		// The same three-way URL choice as the QQ chat share, so a change to one should be
		// mirrored in the other.
		if (params.type == 0) {
			// 下载app页面
			shareUrl = Config.SHARE_WEB_APP_DOWNLOAD_URL;
		} else if (params.type == 22) {
			// 事件
			shareUrl = Config.SHARE_WEB_URL + "?roomid=" + params.roomid
					+ "&type=" + params.type + "&userid=" + Config.user_id
					+ "&sharetime="
					+ (System.currentTimeMillis() / 1000);
			if (!TextUtils.isEmpty(params.videoid)) {
				shareUrl += "&eventid=" + params.videoid;
			}
		} else {
			// 视频
			shareUrl = Config.SHARE_WEB_URL + "?videoid=" + params.videoid
					+ "&userid=" + Config.user_id + "&type=" + params.type
					+ "&sharetime="
					+ System.currentTimeMillis();
			if (!TextUtils.isEmpty(params.playrate)) {
				shareUrl += "&rate=" + params.playrate;
			}
		}

		final Bundle qzoneParams = new Bundle();
		qzoneParams.putInt("req_type", 1);
		qzoneParams.putString("title", params.videoname);
		// Unlike the QQ chat share, the Qzone summary is passed untruncated.
		qzoneParams.putString("summary", params.des);
		qzoneParams.putString("targetUrl", shareUrl);
		// Qzone takes its image as a list of URLs, so the single poster is wrapped in a
		// one-element list. With no poster the key is left out.
		if (!TextUtils.isEmpty(params.poster)) {
			ArrayList<String> imgs = new ArrayList<String>();
			imgs.add(params.poster);
			qzoneParams.putStringArrayList("imageUrl", imgs);
		}
		mTencent.shareToQzone(activity, qzoneParams, qqShareListener);
	}
	
	@Override
	public void sharedToWeibo(Activity activity, ShareParams params) {
		Log.i(TAG, "sharedToWeibo");
		// When not ready, nothing is sent. ready() has already toasted a login prompt unless
		// mTencent was null.
		if (ready()) {
			Weibo weibo = new Weibo(activity, mTencent.getQQToken());
			// Without a poster only the description is posted. Otherwise the poster URL is sent
			// with the text.
			if (TextUtils.isEmpty(params.poster)) {
				weibo.sendText(params.des, qqShareListener);
			} else {
				weibo.sendPicText(params.des, params.poster, qqShareListener);
			}
		}
	}

	@Override
	public boolean ready() {
		boolean ready = false;

		// A null mTencent returns false without a toast, so the user sees no prompt in that case.
		if (mTencent == null) {
			return false;
		}

		ready = mTencent.isSessionValid()
				&& mTencent.getQQToken().getOpenId() != null;
		if (!ready)
			Toast.makeText(mContext, "请使用\tQQ帐号登录" + mContext.getString(R.string.app_name), Toast.LENGTH_SHORT).show();

		return ready;
	}
}
