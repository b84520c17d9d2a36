/*
 * Hosts one fragment chosen by the intent's "type" extra: 6 shows the live settings panel and 7
 * shows the live statistics page. onCreate sets the holder layout and reads the type, defaulting
 * to 6. showFragment then clears the back stack and replaces the holder's content.
 */
package com.melsadex.join.mobile.live.anchor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melsadex.join.mobile.live.BaseActivity;
import com.melsadex.join.mobile.live.R;

public class SelectFragmentActivity extends BaseActivity {
	
	private int type=1;
	
	private void showFragment(int type) {
		// This is the fragment currently in the holder. It is checked below so that a fragment of
		// the requested kind is not replaced by a new copy.
		Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
		// Passing null with the inclusive flag pops every back-stack entry.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft=null;
		switch (type) {
		// live settings
		case 6:
			if(fragment instanceof LiveSetFragment){
				break;
			}
			LiveSetFragment setFragment=new LiveSetFragment();
			// All intent extras become the settings fragment's arguments, so it reads "roomid" and
			// "isManger" straight from the intent. With no extras an empty bundle is used, and the
			// flag then defaults to the two-tab layout.
			Bundle setArgs=getIntent().getExtras();
			setFragment.setArguments(setArgs!=null?setArgs:new Bundle());
			ft=getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, setFragment);
			break;
		// live statistics
		case 7:
			if(fragment instanceof StatisticsFragment){
				break;
			}
			// Only these three extras are copied; a missing liveTime becomes 0.
			Bundle arguments=new Bundle();
			arguments.putLong("liveTime", getIntent().getLongExtra("liveTime", 0));
			arguments.putString("view_num", getIntent().getStringExtra("view_num"));
			arguments.putSerializable("anchorInfo", getIntent().getSerializableExtra("anchorInfo"));
			StatisticsFragment statisticsFragment=new StatisticsFragment();
			statisticsFragment.setArguments(arguments);
			ft=getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, statisticsFragment);
			break;
		default:
			break;
		}
	
		// ft stays null when the wanted fragment is already shown or the type is unknown, so
		// nothing is committed.
		if(ft!=null){
			
			ft.commit();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_fragment_holder);
		type=getIntent().getIntExtra("type", 6);
		showFragment(type);	
	}

}
