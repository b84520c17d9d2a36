/*
 * Connects MonitorPlayActivity's annotated fields to views found in the given layout and forwards
 * back-button clicks to the activity's onClick. The constructor has to run before the activity
 * uses those fields; unbind clears every field and the click listener, and a second call throws.
 */
package com.dalrero.kindergarten.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalrero.kindergarten.R;
import com.melsadex.join.mediaplayer.VideoSurface;

/**
 * Binds layout views into the activity's fields and routes back clicks to onClick. unbind() may
 * run only once.
 */
public class MonitorPlayActivity_ViewBinding implements Unbinder {
	public MonitorPlayActivity_ViewBinding(final MonitorPlayActivity target, View source) {
		this.target = target;

		target.mVideoSurface = Utils.findRequiredViewAsType(source, R.id.videoview_video, "field 'mVideoSurface'", VideoSurface.class);
		// One lookup serves both the field and the click handler; the view is kept in backView so
		// unbind can detach its listener.
		View view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
		target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
		backView = view;
		// ButterKnife's debouncing listener suppresses rapid repeated clicks, so one tap calls
		// finish only once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onClick(v);
			}
		});
		target.mLoadingView = Utils.findRequiredView(source, R.id.videoview_movie_buffering, "field 'mLoadingView'");
		target.progressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'progressText'", TextView.class);
		target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
	}

	@Override
	public void unbind() {
		MonitorPlayActivity target = this.target;
		// Clearing target first is what makes a second unbind throw instead of silently nulling
		// the fields again.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mVideoSurface = null;
		target.back = null;
		target.mLoadingView = null;
		target.progressText = null;
		target.titleBar = null;

		backView.setOnClickListener(null);
		backView = null;
	}

	private MonitorPlayActivity target;

	private View backView;
}
