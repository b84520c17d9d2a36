/*
 * Overlay that inflates bo_layout_page_state and switches between a loading view and a disable
 * area that carries a refresh button. showLoading makes the overlay visible with the disable area
 * gone and the loading view shown, and hideLoading hides the whole overlay. A tap on the refresh
 * button is passed on to the RefreshListener when one is set.
 */
package com.melsadex.join.mobile.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsadex.join.mobile.live.R;

public class PageStateLayout extends LinearLayout {

	private Context context;
	private ImageView disableImage;
	private TextView disableText;
	private TextView refreshButton;
	private View loadingView;
	private View disableLayout;
	private RefreshListener refreshListener;

	public PageStateLayout(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public PageStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.bo_layout_page_state, this, true);
		disableImage = (ImageView) findViewById(R.id.netword_disable_image);
		disableText = (TextView) findViewById(R.id.netword_disable_text);
		refreshButton = (TextView) findViewById(R.id.refresh_again);
		refreshButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the refresh button does nothing.
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}

			}
		});
		loadingView = findViewById(R.id.loading_view);
		disableLayout = findViewById(R.id.netword_disable_layout);
	}

	/**
	 * show loading.
	 */
	public void showLoading() {
		this.setVisibility(View.VISIBLE);
		// disableLayout is used without a null check, so the inflated layout must contain
		// netword_disable_layout; loadingView may be absent.
		disableLayout.setVisibility(View.GONE);
		if(loadingView!=null){
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * hide loading.
	 */
	public void hideLoading() {
		// disableLayout is left as it is and simply hidden along with this parent.
		this.setVisibility(View.GONE);
		if(loadingView!=null){
			loadingView.setVisibility(View.GONE);
		}
	}

	public interface RefreshListener {
		public void onRefresh();
	}

	public void setRefreshListener(RefreshListener notifier) {
		refreshListener = notifier;
	}

}
