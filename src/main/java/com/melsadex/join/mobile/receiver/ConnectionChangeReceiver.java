/*
 * Starts a login through LoginManager whenever a broadcast arrives while NetworkUtil reports a
 * network type other than 0. Both callbacks only log the outcome.
 */
package com.melsadex.join.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melsadex.join.homed.utils.NetworkUtil;
import com.melsadex.join.homed.mobile.pingyao.account.LoginManager;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private int maxRetries = 5;
	Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// The intent's action is never checked, so any broadcast delivered here runs the check.
		if (NetworkUtil.getNetworkType(context) != 0)
		{
			Log.i("ConnectionChangeReceiver","check for Tourist login");

			LoginManager.getInstance(this.context).login(new LoginManager.LoginCallback() {
				@Override
				public void onLoginSuccess() {
					Log.i("ConnectionChangeReceiver","complete");
				}
				
				@Override
				public void onLoginFailed() {
					Log.i("ConnectionChangeReceiver","onFailure");
				}
			});

		}
	}

}
