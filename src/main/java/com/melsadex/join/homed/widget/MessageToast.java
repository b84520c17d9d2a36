package com.melsadex.join.homed.widget;

import android.content.Context;
import android.widget.Toast;

/** One toast for a screen: each message replaces the one still showing. */
public class MessageToast {

	private final Toast toast;

	public MessageToast(Context context) {
		toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
	}

	public void showMessage(String message) {
		toast.setText(message);
		toast.show();
	}
}
