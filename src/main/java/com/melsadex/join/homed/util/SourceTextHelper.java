package com.melsadex.join.homed.util;

import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;

/** Shows a program's source (TTC, CNTV, ...) as its icon-font glyph in a TextView. */
public class SourceTextHelper {

	private static SourceTextHelper instance;

	public static synchronized SourceTextHelper getInstance() {
		if (instance == null)
			instance = new SourceTextHelper();
		return instance;
	}

	public void showSource(TextView view, String source) {
		ViewStyler.applyIconFont(view);
		view.setText(ChannelCodes.getInstance().getCode(source));
	}
}
