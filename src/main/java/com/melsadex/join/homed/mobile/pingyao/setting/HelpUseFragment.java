/*
 * Inflates the help layout, sets its title and sends the back text to the activity's back
 * handling; every other part of the page comes from fragment_helpuse.
 */
package com.melsadex.join.homed.mobile.pingyao.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;

/**
 *	使用帮助: a static page, like the other help pages; only the title and back are wired up.
 */
public class HelpUseFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_helpuse, container, false);
		TextView back = (TextView) v.findViewById(R.id.title_back);
		ViewStyler.applyStyle(back);
		((TextView) v.findViewById(R.id.title_text)).setText("使用帮助");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back is handed to the host activity's own back handling.
				getActivity().onBackPressed();
			}
		});
		return v;
	}
}
