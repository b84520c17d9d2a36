/*
 * Receives the tab views and the fragments for the home screen, each as a list.
 */
package com.dalrero.kindergarten.presenter.view;

import android.support.v4.app.Fragment;

import com.dalrero.kindergarten.widget.ImageTextVerticalView;

import java.util.List;

public interface HomeView {
	void showTabs(List<ImageTextVerticalView> tabs);

	void showFragments(List<Fragment> fragments);
}
