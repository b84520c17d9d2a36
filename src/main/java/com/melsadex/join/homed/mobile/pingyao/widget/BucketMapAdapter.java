/*
 * Groups items into rows ("buckets") for a list. Each list position holds one List of items and is
 * drawn as a horizontal LinearLayout with one equally weighted FrameLayout per item. Subclasses
 * supply the view for each cell through getBucketElement and can widen the row with getRowSize. A
 * row is rebuilt only when the recycled view does not match, and otherwise each cell's old view is
 * handed back for reuse.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BucketMapAdapter<T> extends BaseAdapter {
	protected List<List<T>> elements = new ArrayList<List<T>>();
	protected Activity ctx;
	
	public BucketMapAdapter(Activity ctx) {
		super();
		this.ctx = ctx;
	}
	
	/**
	 * Appends rows without calling notifyDataSetChanged, so the caller must notify afterwards for
	 * the list to redraw.
	 */
	public void addItems(Collection<List<T>> items){
		elements.addAll(items);
	}
	
	public List<List<T>> getItems(){
		return elements;
	}
	
	/**
	 * Keeps the caller's list object itself as the backing list, so any later change the caller
	 * makes to that list shows up here.
	 */
	public void setItems(List<List<T>> items){
		this.elements = items;
		this.notifyDataSetChanged();
	}
	
	public void clear(){
		elements.clear();
		notifyDataSetChanged();
	}

	public int getRealCount(){
		// Writes the count to standard output on every call.
		System.out.println("getRealCount,  " + elements.size());
		return elements.size();
	}
	
	@Override
	public int getCount() {
		return elements.size();
	}

	@Override
	public List<T> getItem(int position) {
		return elements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int bucketPosition, View convertView, ViewGroup parent) {
		ViewGroup bucket = (ViewGroup) convertView;
		boolean createView = false;
		List<T> line = getItem(bucketPosition);
		final int bucketSize = line.size();
		// The recycled view is reused only when it is a bucket row, tagged as one, and already has
		// exactly one child per item; in any other case a new row is built.
		if (bucket == null || bucket.getChildCount() != bucketSize || !"bucket-layout".equals(bucket.getTag())) {
			bucket = new LinearLayout(ctx);
			bucket.setTag("bucket-layout");
			int rowSize = getRowSize(line);
			((LinearLayout)bucket).setWeightSum(Math.max(rowSize, bucketSize));
			createView = true;
		}
		
		for (int i = 0; i < bucketSize; i++) {
			FrameLayout bucketElementFrame;
			// New frames use width 0 with weight 1, so each cell's width comes only from the
			// weight sum.
			if (createView || i >= bucket.getChildCount()) {
				bucketElementFrame = new FrameLayout(ctx);
				bucketElementFrame.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			} else {
				bucketElementFrame = (FrameLayout) bucket.getChildAt(i);
            }
			
			View cv = bucketElementFrame.getChildAt(0);
			// The frame's previous child is passed in as the convertView so the subclass can
			// rebind it instead of inflating a new one.
			View current = getBucketElement(cv, bucketSize, elements.get(bucketPosition).get(i), bucketElementFrame);
			if (cv != null) {
				// A view can have only one parent, so the old child is detached before the
				// returned view is added, even when the returned view is that same child.
				bucketElementFrame.removeAllViews();
			}
			
			bucketElementFrame.addView(current);
			if (createView) {
				bucket.addView(bucketElementFrame);
			}
		}

        if (bucket.getChildCount() > bucketSize) {
            bucket.removeViews(bucketSize, bucket.getChildCount() - bucketSize);
        }
		return bucket;
	}
	
	protected int getRowSize(List<T> line){
		return 0;
	}
	
	/**
	 * Divides pixel width by density; for example, 1080 px at density 3.0 gives 360 dip.
	 */
	protected float getScreenWidthInDip(){
		WindowManager wm = ctx.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		
		int screenWidth_in_pixel = dm.widthPixels;
		return screenWidth_in_pixel / dm.density;
	}
	
	protected abstract View getBucketElement(View convertView, int bucketSize, T element, ViewGroup parent);

}
