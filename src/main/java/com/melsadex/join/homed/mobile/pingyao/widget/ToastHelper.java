/*
 * Keeps one Toast per helper, so repeated calls replace its text and show it again rather than
 * creating a new toast each time.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	private Context context;
	private Toast toast = null;

	public ToastHelper(Context context) {
		this.context = context;
	}
	
	public void showToast(String info) {
		if (toast == null) {
			toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
		} else
			toast.setText(info);
		toast.show();
	}
}
