package com.melsadex.join.homed.mobile.pingyao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The loading indicator a player shows in its remind holder until the stream starts. */
public class PlayLoadingFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_play_loading, container, false);
	}
}
