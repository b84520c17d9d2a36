/*
 * Inflates a row layout once, tags the root view with itself, and caches child views by id in a
 * SparseArray, so recycled list rows skip repeated findViewById calls. The static get reuses the
 * holder found on a recycled view only when it came from the same layout id; otherwise it inflates
 * a new row. The setters look children up through the cache and return the holder, so calls can be
 * chained.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder{
	public int layoutId;
	/**
	 * Kept on the holder only; setTag below does not touch the view's tag, which must stay this
	 * holder for get to work.
	 */
	Object tag;
	
	private final SparseArray<View> views;
	private View convertView;
	private int position;
	private final Context context;

	protected ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.context = context;
		this.position = position;
		this.layoutId = layoutId;
		this.views = new SparseArray<View>();
		convertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// get recovers the holder from this tag, so code elsewhere must not replace the root
		// view's tag.
		convertView.setTag(this);
	}

	/**
	 * Returns the holder attached to convertView if it was inflated from the
	 * same layout, updating its position; otherwise creates a new holder.
	 * 
	 * @param convertView
	 *            The old view to reuse if possible.
	 * @param position
	 *            The position index of this view
	 */
	static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId, position);
		}
		// The cast assumes the recycled view was created by this class; a view with any other tag
		// throws ClassCastException here.
		ViewHolder existingHelper = (ViewHolder) convertView.getTag();
		if ((existingHelper.layoutId != layoutId))
			return new ViewHolder(context, parent, layoutId, position);
		existingHelper.position = position;
		return existingHelper;
	}

	public View getConvertView() {
		return convertView;
	}

	public <T extends View> T getView(int viewId) {
		return findView(viewId);
	}

	public ViewHolder setBackgroundRes(int viewId, int backgroundRes) {
		View view = findView(viewId);
		view.setBackgroundResource(backgroundRes);
		return this;
	}

	public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		View view = findView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = findView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setTextColor(int viewId, int colorRes) {
		TextView view = findView(viewId);
		// colorRes is a color resource id, resolved through the context's resources before it is
		// applied.
		view.setTextColor(context.getResources().getColor(colorRes));
		return this;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public int getPosition() {
		// -1 is never assigned here; it appears only when a caller passes it as the position.
		if (position == -1)
			throw new IllegalStateException("Use BaseAdapterHelper constructor "
					+ "with position if you need to retrieve the position.");
		return position;
	}

	/**
	 * A miss falls back to findViewById and stores the result. The cast is unchecked, so a wrong
	 * target type fails with ClassCastException at the caller's assignment.
	 */
	protected <T extends View> T findView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}
