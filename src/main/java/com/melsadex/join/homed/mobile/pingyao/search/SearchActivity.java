package com.melsadex.join.homed.mobile.pingyao.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.melsadex.join.homed.mobile.pingyao.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

public class SearchActivity extends BasePageIndicatorActivity {

	/**
	 * Series id of the search result opened last, whose play count is fetched again when the
	 * results show. Static, so it is shared across instances; leaving with back clears it for the
	 * next search.
	 */
	public static String openedSeriesId = "";
	private int label=0;
	private String name = "";
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		openedSeriesId = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		label = getIntent().getIntExtra("label", 0);
		name = getIntent().getStringExtra("name");
		// A label or name passes through only when both are set; otherwise the input starts with
		// label 0 and no name.
		if(!TextUtils.isEmpty(name) && label != 0){
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, SearchInputFragment2.newInstance(label, name)).commit();
		}else{
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, SearchInputFragment2.newInstance(0, "")).commit();
		}
		
		
		
	}

}
