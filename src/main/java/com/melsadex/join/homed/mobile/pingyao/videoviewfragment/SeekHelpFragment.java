/*
 * A full-screen help dialog that steps through the pages of a ViewFlipper, one page per tap.
 * Finishing the last page or pressing close stores show_full_screen as false in shared preferences
 * and then tells the listener the help was closed.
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
import android.widget.ViewFlipper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.R;

public class SeekHelpFragment extends DialogFragment {

	ViewFlipper flipper;
	/**
	 * Counts from 1 because the flipper starts on its first page; with 3 pages, taps two and three
	 * show pages 2 and 3, and tap four dismisses.
	 */
	private int pageIndex = 1;
	MoreListener selectListener;
	public SeekHelpFragment(){
	}
	public SeekHelpFragment(MoreListener selectListener){
		
		this.selectListener = selectListener;
		
	}
	@Override
	public void dismiss() {
		SharedPreferences sp = getActivity().getSharedPreferences(AppConfig.PREFS_NAME, Context.MODE_PRIVATE);
		// commit writes the flag at once, before the listener is told and the dialog goes away.
		sp.edit().putBoolean("show_full_screen", false).commit();
		// After the empty constructor there is no listener, so only the preference is written.
		if(selectListener!=null)
			selectListener.onCloseSeekHelpFragment();
		super.dismiss();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_seek_help, container, false);
		flipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		flipper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pageIndex ++ ;
				// pageIndex is the 1-based page about to be shown; past the last page it dismisses,
				// and showNext still runs afterwards.
				if(pageIndex>flipper.getChildCount()){
					dismiss();
				}
				flipper.showNext();
			}
		});
		TextView close = view.findViewById(R.id.close);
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
