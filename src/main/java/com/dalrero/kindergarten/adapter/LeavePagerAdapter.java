/*
 * Serves the two fixed tabs of the leave screen as fragments: index 0 a LeaveFragment, index 1 a
 * LeaveRecordFragment. Each fragment is made once and cached in a map. Instead of letting pages
 * leave, the overridden destroy and instantiate calls hide and show the cached fragment.
 */
package com.dalrero.kindergarten.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.ArrayMap;
import android.view.View;

import com.dalrero.kindergarten.ui.base.BaseFragment;
import com.dalrero.kindergarten.ui.fragment.LeaveFragment;
import com.dalrero.kindergarten.ui.fragment.LeaveRecordFragment;

/**
 * 请假记录适配器
 */
public class LeavePagerAdapter extends FragmentPagerAdapter {
	FragmentManager fragmentManager;
	
	/** 存储已创建的Fragment */
	ArrayMap<Integer, Fragment> fragments;

	public LeavePagerAdapter(FragmentManager fm) {
		super(fm);
		this.fragmentManager = fm;
		fragments = new ArrayMap<Integer, Fragment>();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The fragment is only hidden, so its state and views survive while the user is on the
		// other tab.
		fragmentManager.beginTransaction().hide((Fragment) object).commit();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// FragmentPagerAdapter reuses the fragment already added for this position and calls
		// getItem only when none is found. The fragment is then shown to undo the hide above.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		fragmentManager.beginTransaction().show(fragment).commit();
		return fragment;
	}

	@Override
	public Fragment getItem(int position) {
		if (!fragments.containsKey(position)) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = new LeaveFragment();
				break;
			case 1:
				fragment = new LeaveRecordFragment();
				break;
			}
			// Cached so repeated getItem calls for the same index return the same fragment
			// instance.
			fragments.put(position, fragment);
			return fragment;
		}
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return 2;
	}

}
