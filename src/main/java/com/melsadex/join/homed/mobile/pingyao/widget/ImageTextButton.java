/*
 * A clickable, focusable frame that stacks a text view over an image view. Both children are built
 * from the frame's own XML attributes, so one set of attributes styles all three views. setIcon
 * switches the text to the icon font, and setRotation turns the frame while giving the text the
 * opposite angle.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsadex.join.homed.util.ViewStyler;

public class ImageTextButton extends FrameLayout {
	private ImageView iconView;
	private TextView textView;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		iconView = new ImageView(context, attrs);
		iconView.setPadding(0, 0, 0, 0);
		textView = new TextView(context, attrs);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, 0, 0, 0);

		setClickable(true);
		setFocusable(true);

		addView(iconView);
		addView(textView);
	}

	public void setIcon() {
		if (textView != null) {
			ViewStyler.setIconFont(textView);
		}
	}

	@Override
	public void setRotation(float rotation) {
		// counter-rotate the text so it stays upright
		if (textView != null) {
			textView.setRotation(-rotation);
		}
		// Rotating by 90 sets the text to -90, so its net angle on screen is 0.
		super.setRotation(rotation);
	}
}
