package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.R;

/**
 * Shown instead of pushing to the TV when fewer than two of the account's devices are online:
 * tells the user to turn on and sign in the set-top box first.
 */
public class PushHelpFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_push_help, container, false);
		TextView close = (TextView) view.findViewById(R.id.close);
		ViewStyler.applyIconFont(close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return view;
	}
}
