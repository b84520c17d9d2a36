/*
 * Returns the string for a resource id through the given context.
 */
package com.dalrero.kindergarten.util;

import android.content.Context;

public class ResourceUtils {
	public static String getString(Context context, int resId) {
		return context.getString(resId);
	}
}
