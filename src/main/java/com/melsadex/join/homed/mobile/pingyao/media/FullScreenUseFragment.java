/*
 * Displays a fixed page inflated from fragment_fullscreenuse under a title bar, whose styled back
 * button hands control to the host activity's back handling.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;

/**
 *	全屏播放手势说明
 */
public class FullScreenUseFragment extends BaseFragment {
	public final String	         tag	= FullScreenUseFragment.class.getSimpleName();
	private TextView			 backButton;
	private TextView			 titleText;


	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_fullscreenuse, container, false);

		backButton = (TextView) v.findViewById(R.id.title_back);
		ViewStyler.apply(backButton);
		titleText = (TextView) v.findViewById(R.id.title_text);
		titleText.setText("全屏播放手势");
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back through the activity lets its own onBackPressed decide whether this
				// fragment is popped or the activity closes.
				getActivity().onBackPressed();
			}
		});
		
		return v;
	}


}
