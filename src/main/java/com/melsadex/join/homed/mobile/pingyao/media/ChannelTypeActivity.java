/*
 * Opens the channel screen. It sets the title, makes the back icon leave the screen, and puts a
 * ChannelListFragment in its container.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

/**
 * Live channels by category: hosts ChannelListFragment (one tab per channel type plus favourites).
 * Opened from the "频道"/"直播" tiles with type 0.
 */
public class ChannelTypeActivity extends BasePageIndicatorActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channeltype);
		TextView backButton = (TextView) findViewById(R.id.title_back);
		((TextView) findViewById(R.id.title_text)).setText("频道");
		ViewStyler.applyIconFont(backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Runs only on a fresh start. After recreation the fragment manager has already restored
		// the earlier fragment, and a new one would replace it and lose its state.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_channeltype, new ChannelListFragment()).commit();
	}
}
