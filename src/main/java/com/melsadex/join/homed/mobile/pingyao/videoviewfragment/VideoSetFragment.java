/*
 * A full-screen settings dialog with two choices for auto_play_recommend (text_1 on, text_2 off)
 * and an on/off toggle for jumpstart. Each change is written to shared preferences as soon as it
 * is tapped. onCreateView opens the preferences before initViews, because initViews reads them to
 * show the stored state.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.R;

public class VideoSetFragment extends DialogFragment {

	/**
	 * Mirrors the stored auto_play_recommend value after onCreateView loads it, and is kept in
	 * step by the click listener.
	 */
	boolean autoPlayRecommend = false;

	TextView icon1View;
	TextView icon2View;

	TextView startIcon;

	SharedPreferences prefs;

	SharedPreferences.Editor prefsEditor;

	/**
	 * Exactly one of the two icons is selected at any time: icon_1 for on, icon_2 for off.
	 */
	private void updateSelection() {
		if (autoPlayRecommend) {
			icon1View.setSelected(true);
			icon2View.setSelected(false);
		} else {
			icon1View.setSelected(false);
			icon2View.setSelected(true);
		}
	}

	View.OnClickListener autoPlayClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean value = false;
			// Tapping the choice that is already active returns before anything is written; ids
			// other than text_1 and text_2 are ignored.
			switch (v.getId()) {
			case R.id.text_1:
				if (autoPlayRecommend) {
					return;
				}
				value = true;
				break;
			case R.id.text_2:
				if (!autoPlayRecommend) {
					return;
				}
				value = false;
				break;
			default:
				return;
			}
			autoPlayRecommend = value;
			updateSelection();
			prefsEditor.putBoolean("auto_play_recommend", value).commit();
		}
	};

	View.OnClickListener jumpStartClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The toggle reads the stored value rather than a field, so repeated taps flip between
			// off and on: false shows the select glyph and stores true.
			boolean jumpstart =  prefs.getBoolean("jumpstart", false);
			if(!jumpstart){
				startIcon.setText(getResources().getString(R.string.icon_select));
			}else{
				startIcon.setText("");
			}
			prefsEditor.putBoolean("jumpstart", !jumpstart);
			prefsEditor.commit();
		}
	};
	private void initViews(View v) {
		icon1View = v.findViewById(R.id.icon_1);
		icon2View = v.findViewById(R.id.icon_2);

		startIcon = v.findViewById(R.id.icon_start);
		startIcon.setOnClickListener(jumpStartClickListener);
		ViewStyler.applyIconFont(startIcon);
		v.findViewById(R.id.text_start).setOnClickListener(jumpStartClickListener);

		v.findViewById(R.id.text_1).setOnClickListener(autoPlayClickListener);
		v.findViewById(R.id.text_2).setOnClickListener(autoPlayClickListener);

		updateSelection();
		// The icon starts as the select glyph when jumpstart is stored as true, and blank
		// otherwise, with false as the default.
		boolean jumpstart =  prefs.getBoolean("jumpstart", false);
		if(jumpstart){
			startIcon.setText(getResources().getString(R.string.icon_select));
		}else{
			startIcon.setText("");
		}
		v.findViewById(R.id.space).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The preferences and editor must exist before initViews, which reads jumpstart, and
		// before either click listener commits.
		prefs = getActivity().getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// When the key has never been written, auto-play starts as on.
		autoPlayRecommend = prefs.getBoolean("auto_play_recommend", true);

		View view = inflater.inflate(R.layout.frag_set_video, container, false);

		initViews(view);

		
		return view;
	}

}
