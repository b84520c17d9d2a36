/*
 * Draws one mark per page of a ViewPager, centred as a row, with the selected mark white and the
 * rest gray. setViewPager installs this view as the pager's page change listener. Any other
 * listener must therefore come in through setOnPageChangeListener, which gets every callback
 * passed on. currentPage keeps the raw selected position and is reduced modulo the item count only
 * when drawing. Subclasses change the mark's shape by overriding drawDot.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewPager, the current page's dot filled white.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected float radius;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private int currentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp in pixels and also sets the spacing between marks.
		radius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn before setViewPager is called or while the pager has no adapter.
		if (viewPager == null || viewPager.getAdapter() == null)
			return;
		// a looping adapter counts Integer.MAX_VALUE pages over getRealCount() items
		int count = viewPager.getAdapter() instanceof LoopPagerAdapter
				? ((LoopPagerAdapter) viewPager.getAdapter()).getRealCount() : viewPager.getAdapter().getCount();
		float step = radius * 4;
		// left is the centre of the first mark, chosen so the whole row is centred. At radius 3
		// with 5 pages and width 100: step is 12, left is (100 - 48) / 2 = 26, and the centres are
		// 26, 38, 50, 62 and 74.
		float left = (getWidth() - step * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			// The modulo maps a looping adapter's large positions onto real items: position 1003
			// with 5 real items lights mark 3.
			paint.setColor(i == currentPage % Math.max(count, 1) ? Color.WHITE : Color.GRAY);
			drawDot(canvas, left + i * step, getHeight() / 2f);
		}
	}

	protected void drawDot(Canvas canvas, float cx, float cy) {
		canvas.drawCircle(cx, cy, radius, paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null)
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// The stored position is redrawn at once and then passed on to the outer listener.
		currentPage = position;
		invalidate();
		if (pageChangeListener != null)
			pageChangeListener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null)
			pageChangeListener.onPageScrollStateChanged(state);
	}
}
