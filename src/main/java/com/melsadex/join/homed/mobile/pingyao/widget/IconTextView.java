/*
 * Compound view of an icon-font glyph, a text label and a dot view, inflated from
 * textview_with_icon; each setter routes to the matching child.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

public class IconTextView extends LinearLayout {

	TextView	textView;
	TextView	iconView;
	TextView	dotView;

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		LayoutInflater.from(context).inflate(R.layout.textview_with_icon, this, true);
		textView = (TextView) findViewById(R.id.text);
		iconView = (TextView) findViewById(R.id.icon);
		dotView = (TextView) findViewById(R.id.dot);
		ViewStyler.setIconFont(iconView);
	}

	public int getDotVisible() {
		return dotView.getVisibility();
	}

	public void setDotVisible(int visibility) {
		// Returns early when the visibility is unchanged.
		if (dotView.getVisibility() == visibility)
			return;
		dotView.setVisibility(visibility);
	}

	public void setIcon(String text) {
		iconView.setText(text);
	}

	/**
	 * Overloads View.setPadding with one value used as top and bottom padding on the icon and
	 * label only. Their left and right padding become 0, and the container's own padding is
	 * untouched.
	 */
	public void setPadding(int pixel) {
		iconView.setPadding(0, pixel, 0, pixel);
		textView.setPadding(0, pixel, 0, pixel);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * The argument goes to TextView.setTextColor(int) as a color value, for both the label and the
	 * icon.
	 */
	public void setTextColor(int resid) {
		textView.setTextColor(resid);
		iconView.setTextColor(resid);
	}

	/**
	 * The sizes go to TextView.setTextSize(float), so they are in scaled pixels.
	 */
	public void setTextSize(int iconSize, int textSize) {
		iconView.setTextSize(iconSize);
		textView.setTextSize(textSize);
	}
}
