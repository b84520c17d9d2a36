/*
 * Hashes text with MD5 through OperationUtils under two names. The keyboard methods hide the soft
 * input of whichever view in the activity has focus.
 */
package com.melsadex.join.homed.util2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.melsadex.join.homed.helper.OperationUtils;

/** Passwords are sent and kept as their MD5; also hides the soft keyboard of a screen. */
public class PasswordHasher {

	public static String hash(String text) {
		return OperationUtils.getMD5(text);
	}

	public static String encrypt(String text) {
		return OperationUtils.getMD5(text);
	}

	public static void hideSoftInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideKeyboard(Activity activity) {
		hideSoftInput(activity);
	}
}
