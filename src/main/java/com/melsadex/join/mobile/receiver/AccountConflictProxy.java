/*
 * Catches JSON API responses whose "ret" field holds either account-error code, drops the local
 * session and starts a fresh login through LoginManager. handleResponse parses the body, and for
 * those codes it calls clearLocalSessionData before login. The login therefore starts with the
 * account marked logged out, the user preferences emptied and, when loginType is above zero, the
 * message connection closed. A per-instance flag, reset by delayed messages on cooldownHandler,
 * stops a burst of failing responses from starting more than one login.
 */
package com.melsadex.join.mobile.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.AccountRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;
import com.melsadex.join.homed.mobile.pingyao.control.MessageDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccountConflictProxy 
 * @Description: 帐号异常处理
 * 
 *        1. 当进行请求时,服务端返回帐号异常(9021/9022), 2.清除本地session数据 3.调用游客模式登录
 * 
 */
public class AccountConflictProxy extends JSONApiHelper.ResponseProxy
{
	private Context context;
	private static final String TAG = "a";

	/**
	 * While true, later error responses skip the clear-and-login step but still return the same
	 * result.
	 */
	private boolean guestLoginInProgress = false;

	/**
	 * Any message clears the flag. One is posted 5 s after a login starts and another 3 s after a
	 * successful one, so whichever arrives first ends the cooldown.
	 */
	private Handler cooldownHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			guestLoginInProgress = false;
		}
	};

	public AccountConflictProxy(Context context)
	{
		super();
		this.context = context;
	}

	/**
	 * Static, so responses from every proxy instance are serialized, though each instance keeps
	 * its own flag.
	 */
	private static Object lock = new Object();

	@Override
	public boolean handleResponse(String content, boolean fromCache, String url)
	{
		if (content == null)
			return false;
		// Skips JSON parsing for bodies that cannot carry the field. Bodies that are not JSON, or
		// lack an integer "ret", fail below and end in the catch.
		if (content.contains("ret") == false)
			return false;

		synchronized (lock)
		{
			try
			{
				JSONObject json = new JSONObject(content);
				int ret = json.getInt("ret");
				if (ret == 9021 || ret == 9022)
				{
					Log.i(TAG,"帐号异常,进行游客登录:" + content);
					if(!guestLoginInProgress){
						guestLoginInProgress = true;
						cooldownHandler.sendEmptyMessageDelayed(0, 5000); // 防止多个请求重复登录，增加5s冷却
						clearLocalSessionData();
						LoginManager.getInstance(context).login(new LoginManager.LoginCallback() {
							@Override
							public void onLoginSuccess() {
								Log.i(TAG,"帐号异常,游客登录成功");
								cooldownHandler.sendEmptyMessageDelayed(0, 3000); // 登录成功后3s解除冷却
							}
							
							@Override
							public void onLoginFailed() {
								Log.i(TAG,"帐号异常,游客登录失败");
							}
						});
					}
					// For the error codes the result depends only on loginType, whether or not
					// this call started a login. Every other path returns false.
					return (AppConfig.loginType > 0);

				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * @Title: clearLocalSessionData
	 * @Description: 清除本地的session数据
	 */
	private void clearLocalSessionData()
	{
		AccountRecord accountRecord = dbHelper.getInstance(context).queryAccount("" + AppConfig.userId);
		if (accountRecord != null)
		{
			accountRecord.setLoginStatus(0);
			dbHelper.getInstance(context).updateAccount(accountRecord);
		}

		if (AppConfig.loginType > 0)
		{
			Log.i(TAG,"init abortWebsocket");
			MessageDispatcher.getConnection(context).disconnect();
		}
		SharedPreferences mySharedPreferences = context.getSharedPreferences(
				AppConfig.userPrefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.clear();
		// commit writes synchronously, so the preferences are already empty when login is called.
		editor.commit();
		AppConfig.setLoginState(context, false);
	}
}
