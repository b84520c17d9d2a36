/*
 * Vibrates for a fixed 50 ms; vibrate does nothing when the vibrator service is unavailable.
 */
package com.melsadex.join.homed.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateHelper {

	Vibrator vibrator;
	final long duration = 50;
	Context context;
	
	public VibrateHelper(Context context) {
		this.context = context;
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void vibrate()
	{
		if(vibrator != null)
		vibrator.vibrate(duration);
	}
}
