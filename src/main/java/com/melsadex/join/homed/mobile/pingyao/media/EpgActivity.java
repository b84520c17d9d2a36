/*
 * Hosts one fragment under a title bar, chosen by the launching intent: either the day-paged guide
 * or an event list for a channel. The back control in the title bar acts as the system back.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

public class EpgActivity extends BasePageIndicatorActivity {
	private int contentType = 0;
	private TextView backButton, titleText;
	private String channelName, channelId;
	public void initViews(){
		backButton = (TextView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_text);
		ViewStyler.applyIconFont(backButton);
		if (!TextUtils.isEmpty(channelName)) titleText.setText(channelName);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channeltype);
		// A "type" of 0 shows EpgFragment with the channel id and name, and 1 shows
		// EventListFragment with the id only. A missing extra defaults to 0; any other value
		// commits nothing and leaves the container empty.
		contentType = getIntent().getIntExtra("type", 0);
		channelId = getIntent().getStringExtra("channel_id");
		channelName = getIntent().getStringExtra("channel_name");
		// Runs after the extras are read, since the title uses channelName; a null or empty name
		// keeps the layout's own title text.
		initViews();
		
		FragmentTransaction ft = null;
		BaseFragment bf = null;
		switch (contentType) {
		case 0:
			ft = getSupportFragmentManager().beginTransaction();
			bf = EpgFragment.newInstance(channelId, channelName);
			break;
		case 1:
			ft = getSupportFragmentManager().beginTransaction();
			bf = EventListFragment.newInstance(channelId);
			break;
		default:
			break;
		}
		// ft is only set together with bf, so an unknown type skips the replace.
		if (ft != null)
			ft.replace(R.id.fragment_channeltype, bf).commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
