/*
 * Overlays a page with either a centred progress spinner or an info column (picture, message,
 * optional refresh text), while the frame's own visibility covers or uncovers the content beneath
 * it. setState switches to the info column and showLoading switches to the spinner. show, hide and
 * showContent toggle the whole overlay. The listener is read at click time, so it may be set or
 * replaced at any point after construction.
 */
package com.melsadex.join.homed.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a page while it loads or when it has nothing to show: a progress wheel, or a picture
 * with a message and, when the page can try again, a refresh button that calls the listener.
 */
public class PageStateLayout extends FrameLayout {

	public interface RefreshListener {
		void onRefresh();
	}

	/**
	 * Adds no members, so any instance of it can be passed to setRefreshListener as a
	 * RefreshListener.
	 */
	public interface OnRefreshListener extends RefreshListener {
	}

	private final ProgressBar progress;
	private final LinearLayout info;
	private final ImageView image;
	private final TextView message;
	private final TextView refresh;
	private RefreshListener listener;

	public PageStateLayout(Context context) {
		this(context, null);
	}

	public PageStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		progress = new ProgressBar(context);
		// Both children are centred in the same frame, and the methods below keep at most one of
		// them visible at a time.
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		info = new LinearLayout(context);
		info.setOrientation(LinearLayout.VERTICAL);
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		image = new ImageView(context);
		message = new TextView(context);
		message.setTextColor(0xFF666666);
		refresh = new TextView(context);
		refresh.setText("刷新");
		refresh.setTextColor(0xFF1E88E5);
		refresh.setPadding(32, 16, 32, 16);
		// The field is read on each click rather than captured here, so with no listener set a
		// click does nothing.
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onRefresh();
			}
		});
		info.addView(image);
		info.addView(message);
		info.addView(refresh);
		addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Only the spinner shows at first, so a new overlay shows loading until setState is
		// called.
		info.setVisibility(GONE);
	}

	public void setRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/** Sets the picture and message; canRefresh shows the refresh button. Call show() to show it. */
	public PageStateLayout setState(int imageRes, String text, boolean canRefresh) {
		image.setImageResource(imageRes);
		message.setText(text);
		// GONE rather than INVISIBLE, so a hidden button takes no room and the column shrinks to
		// picture and message.
		refresh.setVisibility(canRefresh ? VISIBLE : GONE);
		// This also ends a showLoading state, but it leaves the overlay's own visibility
		// unchanged.
		progress.setVisibility(GONE);
		info.setVisibility(VISIBLE);
		return this;
	}

	/**
	 * Same as setState, and returns this for chaining.
	 */
	public PageStateLayout setErrorInfo(int imageRes, String text, boolean canRefresh) {
		return setState(imageRes, text, canRefresh);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * Hiding the overlay uncovers the page beneath it.
	 */
	public void showContent() {
		hide();
	}

	public void showLoading() {
		info.setVisibility(GONE);
		progress.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
	}

	public void hideLoading() {
		progress.setVisibility(GONE);
		// If an info state was set, the overlay stays up to show it. After showLoading with no
		// setState in between, the whole overlay goes away.
		if (info.getVisibility() != VISIBLE)
			setVisibility(GONE);
	}
}
