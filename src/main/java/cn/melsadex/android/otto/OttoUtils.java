package cn.melsadex.android.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The app's one event bus. */
public class OttoUtils {

	private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

	public static Bus getBus() {
		return BUS;
	}
}
