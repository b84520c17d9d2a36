package com.melsadex.join.homed.mobile.pingyao.widget;

import android.view.View;
import android.widget.AbsListView;

/**
 * Reports how far a list's content moves, so a header above it can follow: onScroll gets the
 * change since the last report (positive when the content moves down), the content's offset from
 * its top (0 at the top, negative below) and whether the list is at its top; onScrollEnd comes when
 * the list settles.
 */
public class ListScrollHelper implements AbsListView.OnScrollListener {

	public interface ScrollListener {
		void onScroll(int distance, int offset, boolean refresh);

		void onScrollEnd();
	}

	private ScrollListener listener;
	private int lastOffset;

	public ListScrollHelper(AbsListView list) {
		list.setOnScrollListener(this);
	}

	public void setScrollListener(ScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && listener != null)
			listener.onScrollEnd();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		if (first == null)
			return;
		// rows are taken as equally tall, so the offset of a scrolled-away row is estimated
		int offset = first.getTop() - firstVisibleItem * first.getHeight();
		int distance = offset - lastOffset;
		lastOffset = offset;
		if (distance != 0 && listener != null)
			listener.onScroll(distance, offset, offset == 0);
	}
}
