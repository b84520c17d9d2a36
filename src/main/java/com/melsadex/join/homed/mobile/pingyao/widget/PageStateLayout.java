/*
 * Placeholder panel with two faces: a loading view, and a message face with an image, a prompt and
 * an optional refresh link. Callers set content with a setResources overload, then call show for
 * the message face or showLoadingView for loading; hide and loadingComplete remove the panel. Taps
 * on the refresh link go to the RefreshListener if one is set.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.R;

public class PageStateLayout extends LinearLayout {
	private int imageResId;
	private CharSequence promptText;
	private TextView stateText;
	private TextView refresh;
	private RefreshListener refreshListener;
	/**
	 * Only the three-argument setResources sets this; when it is empty, show keeps the link's
	 * existing text.
	 */
	private CharSequence refreshPromptText;
	private ImageView stateImage;
	private Context context;
	/**
	 * The three-argument setResources always turns this on.
	 */
	private boolean showRefresh;
	private View loadingView;
	private View msglayout;
	
	public PageStateLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public PageStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(context).inflate(R.layout.layout_page_state, this, true);
		stateImage = (ImageView) findViewById(R.id.netword_disable_image);
		stateText = (TextView) findViewById(R.id.netword_disable_text);
		refresh = (TextView) findViewById(R.id.refresh_again);
		refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
		// loadingView is null-checked at each use, unlike the other views found here.
		loadingView = findViewById(R.id.loading_view);
		msglayout = findViewById(R.id.netword_disable_layout);
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}
	
	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}
	
	public PageStateLayout setResources(int reslt, CharSequence prompt, CharSequence refresh) {
		imageResId = reslt;
		promptText = prompt;
		refreshPromptText = refresh;
		showRefresh = true;
		return this;
	}
	
	/**
	 * Leaves any refreshPromptText from an earlier call in place.
	 */
	public PageStateLayout setResources(int reslt, CharSequence prompt, boolean flag) {
		imageResId = reslt;
		promptText = prompt;
		showRefresh = flag;
		return this;
	}
	
	public void show() {
		setVisibility(View.VISIBLE);
		if(loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		msglayout.setVisibility(View.VISIBLE);
		stateImage.setImageResource(imageResId);
		stateText.setText(promptText);
		if(!TextUtils.isEmpty(refreshPromptText)) {
			refresh.setText(refreshPromptText);
		}
		if(showRefresh) {
			refresh.setVisibility(View.VISIBLE);
		} else {
			refresh.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the whole panel but leaves the message face's visibility as it was for the next show.
	 */
	public void loadingComplete() {
		setVisibility(View.GONE);
		if(loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	public interface RefreshListener {
		void onRefresh();
	}

	public void showLoadingView() {
		setVisibility(View.VISIBLE);
		msglayout.setVisibility(View.GONE);
		if(loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}
}
