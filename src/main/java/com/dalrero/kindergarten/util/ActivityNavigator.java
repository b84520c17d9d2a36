/*
 * Starts an activity of the given class with an explicit Intent built from the context.
 */
package com.dalrero.kindergarten.util;

import android.content.Context;
import android.content.Intent;

public class ActivityNavigator {
	public static void startActivity(Context context, Class activityClass) {
		context.startActivity(new Intent(context, activityClass));
	}
}
