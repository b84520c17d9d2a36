/*
 * Shows a dialog-style settings panel for a live room, with a toolbar whose back button dismisses
 * it and a tab strip bound to a pager. The room id and a manager flag arrive in the arguments
 * bundle. onCreateView reads them before initViews, because the flag decides whether the pager
 * gets two tabs or a third room-manager tab. The inner adapter builds one child fragment per tab
 * position using the same room id, and onStart widens the dialog window to the full display width.
 */
package com.melsadex.join.mobile.live.anchor;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.widget.NormalToolBar;

public class LiveSetFragment extends DialogFragment {

	NormalToolBar toolbar;
	private SetPagerAdapter adapter;
	private SlidingTabLayout tabLayout;
	private ViewPager pager;
	private String roomId;
	private int managerType=0;
	/**
	 * This single-argument factory always stores a manager flag of 1, so a panel built from it
	 * shows all three tabs.
	 */
	public static LiveSetFragment  newInstance(String roomId){
		LiveSetFragment fragment=new LiveSetFragment();
		Bundle args=new Bundle();
		args.putString("roomid", roomId);
		args.putInt("isManger", 1);
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Passing 0 as isManager gives the two-tab layout; any other value gives three tabs.
	 */
	public static LiveSetFragment  newInstance(String roomId,int isManager){
		LiveSetFragment fragment=new LiveSetFragment();
		Bundle args=new Bundle();
		args.putString("roomid", roomId);
		args.putInt("isManger", isManager);
		fragment.setArguments(args);
		return fragment;
	}
	private void initViews(View rootView){
		toolbar=(NormalToolBar) rootView.findViewById(R.id.toolbar);
		toolbar.setTitleText(getResources().getString(R.string.live_setting));
		toolbar.setBackText(getResources().getString(R.string.back_text));
		toolbar.setOnBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
		tabLayout=(SlidingTabLayout) rootView.findViewById(R.id.segment_tablayout);
		pager=(ViewPager) rootView.findViewById(R.id.live_pager);
		
		// The length of this array sets the adapter's page count, so it must stay in step with the
		// positions getItem handles.
		String[] titles=null;
		if(managerType==0){
			titles=new String[]{
					getResources().getString(R.string.gag_list),
					getResources().getString(R.string.title_backlist),
			};
		}else{
			titles=new String[]{
					getResources().getString(R.string.gag_list),
					getResources().getString(R.string.title_backlist),
					getResources().getString(R.string.room_manger_list),
			};
		}
		
		
		
		// The child fragment manager is used so the pages belong to this dialog rather than to the
		// hosting activity.
		adapter=new SetPagerAdapter(getChildFragmentManager(),titles);
		pager.setAdapter(adapter);
		tabLayout.setViewPager(pager);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView=inflater.inflate(R.layout.fragment_live_set, container, false);
		// getDialog is null when the fragment is placed as an ordinary view instead of being shown
		// as a dialog, so the window changes are skipped then.
		if(getDialog()!=null){
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
		}
		roomId=getArguments().getString("roomid");
		// A missing flag defaults to 0, which gives the two-tab layout.
		managerType=getArguments().getInt("isManger", 0);
		initViews(rootView);
		return rootView;
	}

	
	@Override
	public void onStart() {
	
		super.onStart();
		Dialog dialog=getDialog();
		// The width is the display width in pixels, so a 1080-pixel-wide screen gives a 1080-pixel
		// dialog; the height wraps its content.
		if(dialog!=null){
			DisplayMetrics dm=new DisplayMetrics();  
	        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        int width=dm.widthPixels;
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * The adapter reads roomId from the enclosing fragment when it creates a page, so roomId must
	 * be set before the pager first asks for a page.
	 */
	class SetPagerAdapter extends FragmentStatePagerAdapter{
		String[] titles;
	
		public SetPagerAdapter(FragmentManager fm,String[] titles) {
			super(fm);
			this.titles=titles;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 and 1 use the same list fragment, with first argument 0 or 1 matching
			// the first two titles; position 2 exists only in the three-tab layout.
			if(position==0){
				return BackListFragment.newInstance(0,roomId);
			}
			if(1==position){
				return BackListFragment.newInstance(1,roomId);
				
			}
			if(2==position){
				return RoomMangerFragment.newInstance(roomId);
			}
			return null;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
		
	}
}
