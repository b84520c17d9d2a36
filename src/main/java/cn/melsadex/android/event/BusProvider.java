package cn.melsadex.android.event;

import com.squareup.otto.Bus;

import cn.melsadex.android.otto.OttoUtils;

/** The app's event bus under its other name; see OttoUtils. */
public class BusProvider {

	public static Bus getInstance() {
		return OttoUtils.getBus();
	}
}
