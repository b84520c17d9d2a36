/*
 * Shows a download status as an icon-font glyph plus a label, inflated from icon_linearlayout.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

public class IconLinearLayout extends LinearLayout {

	TextView		iconView;
	TextView		statusView;

	/**
	 * Parallel arrays indexed by status from 0 to 3; ICONS holds glyphs that are rendered in the
	 * icon font.
	 */
	public static String ICONS[] = {"亚", "些", "亜", "亜"};
	public static String statusTexts[] = {"缓存中", "已暂停", "等待中", "下载错误"};

	public IconLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.icon_linearlayout, this, true);
		iconView = (TextView) findViewById(R.id.icon_textview);
		ViewStyler.setIconFont(iconView);
		statusView = (TextView) findViewById(R.id.status_textview);
	}

	public void setStatus(int status) {
		// Out-of-range statuses leave the current icon and text as they are.
		if (status >= ICONS.length || status < 0)
			return;
		iconView.setText(ICONS[status]);
		statusView.setText(statusTexts[status]);
	}

	/**
	 * The value goes to TextView.setTextColor(int), which takes a color rather than a resource id,
	 * and only the icon is recolored.
	 */
	public void setTextColor(int resid) {
		iconView.setTextColor(resid);
	}
}
