/*
 * Checks the stored cinema token by asking the server for the current user. Any resultCode other
 * than "000" shows an expiry toast and opens CinemaLoginActivity, while a null response is only
 * logged. isExpire is a separate substring test on a response body.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.mobile.pingyao.utils.CommonUtils;

public class CinemaTokenChecker {

	private final static String TAG = "CinemaTokenChecker";

	private CinemaTokenChecker() {
	};

	public static void check(final Context context) {
		CinemaAPI.getCurrentUser(new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if (content != null) {
					String result = CommonUtils.getValueByKey(content,
							"resultCode");
					// Every non-"000" code, for example "101" or "500", is handled as an expired
					// session.
					if (!result.equals(CinemaConstant.ResultCode_000)) {
						Log.i(TAG, "content:" + content);
						Toast.makeText(context, "身份验证已过期，请重新登录",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, CinemaLoginActivity.class);
						context.startActivity(intent);
					}
				} else {
					Log.i(TAG, "connect server fail");
				}
			}

		});

	}

	/**
	 * This returns true if the text contains "token" or "登录" anywhere, so any message that
	 * mentions login matches. content must not be null.
	 */
	public static boolean isExpire(String content)
	{
		return content.contains("token") || content.contains("登录");
	}
}
