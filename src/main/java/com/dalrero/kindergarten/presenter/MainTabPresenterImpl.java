/*
 * Builds the main screen's four fragments and matching bottom tab views, and hands them to the
 * HomeView, which must also be a Context. Selecting a tab swaps its icon between the normal and
 * selected arrays and its text color between the tab and theme colors, and records the selected
 * index. setCallBack wires one ControlListener into every tab view and into the home and education
 * fragments.
 */
package com.dalrero.kindergarten.presenter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dalrero.kindergarten.R;
import com.dalrero.kindergarten.ui.ControlListener;
import com.dalrero.kindergarten.presenter.base.MainTabPresenter;
import com.dalrero.kindergarten.presenter.view.HomeView;
import com.dalrero.kindergarten.ui.fragment.FragmentEducation;
import com.dalrero.kindergarten.ui.fragment.FragmentHome;
import com.dalrero.kindergarten.ui.fragment.FragmentMine;
import com.dalrero.kindergarten.ui.fragment.HomeCircleFragment;
import com.dalrero.kindergarten.widget.ImageTextVerticalView;

import java.util.ArrayList;
import java.util.List;

public class MainTabPresenterImpl implements MainTabPresenter {
    private static final String TAG="i";

    private HomeView view;
    private List<Fragment> fragments;
    private List<ImageTextVerticalView> tabViews;
    private Context context;
    /**
     * Icons are indexed by tab position in the same order as the fragment list, and the selected
     * array must follow the same order.
     */
    private int[] tabIcons= {R.drawable.image_tab1, R.drawable.image_tab4, R.drawable.image_tab2, R.drawable
            .image_tab3};
    private int[] tabIconsSelected={R.drawable.image_tab1_selected, R.drawable.image_tab4_selected, R.drawable.image_tab2_selected, R.drawable
            .image_tab3_selected};
    private String[] titles;

    private int currentIndex=0;
    private int selectedIndex=0;

    public MainTabPresenterImpl(HomeView view){
        this.view=view;
        fragments=new ArrayList<>();
        tabViews=new ArrayList<>();
        // The cast requires the view to be a Context, such as an Activity. Any other HomeView
        // implementation fails here with ClassCastException.
        context=(Context)view;
        // The tab count comes from this string array, so it must not exceed the four icons in each
        // icon array.
        titles=context.getResources().getStringArray(R.array.tabs_name);
        createFragments();
        createTabViews();
    }

    /**
     * The order sets each tab's position: 0 home, 1 circle, 2 education, 3 mine. setCallBack casts
     * the fragments at indexes 0 and 2.
     */
    private void createFragments() {
        FragmentHome fragmentHome = new FragmentHome();
        FragmentEducation fragmentEducation = new FragmentEducation();
        fragments.add(fragmentHome);
        fragments.add(new HomeCircleFragment());
        fragments.add(fragmentEducation);
        fragments.add(new FragmentMine());
    }

    private void createTabViews() {
        // Zero width with weight 1 makes the tabs share the row equally. One params object is
        // shared by every tab view.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        Log.i(TAG,""+titles.length);
        for (int i=0;i<titles.length;i++) {
            ImageTextVerticalView tabView = new ImageTextVerticalView(context, null);
            tabView.setText(titles[i]);
            tabView.setIcon(tabIcons[i]);
            tabView.setTag(i);
            tabView.setLayoutParams(layoutParams);
            tabViews.add(tabView);
        }
        Log.i(TAG,""+tabViews.size());
    }

    @Override
    public MainTabPresenter showTabs(){
        view.showFragments(fragments);
        return this;
    }

    @Override
    public MainTabPresenter setCallBack(ControlListener listener) {
        for (ImageTextVerticalView tabView : tabViews) {
            tabView.setCallBack(listener);
        }
        FragmentHome fragmentHome=(FragmentHome) fragments.get(0);
        fragmentHome.setNavigationCallback(listener);
        FragmentEducation fragmentEducation=(FragmentEducation) fragments.get(2);
        fragmentEducation.setCallback(listener);
        return this;
    }

    @Override
    public MainTabPresenter selectTab(int... index) {
        int newIndex = 0;
        // One index highlights that tab without clearing any other. Two indexes mean the previous
        // tab, then the new one: selectTab(0, 2) restores tab 0's normal icon and color and
        // highlights tab 2. Indexes past the second are ignored, and a call with no index throws
        // at index[0].
        if (index.length==1) {
            tabViews.get(index[0]).setIcon(tabIconsSelected[index[0]]);
            tabViews.get(index[0]).setTextColor(context.getResources().getColor(R.color.app_theme_color));
            newIndex=index[0];
        }else{
            int preIndex=index[0];
            int currentIndex=index[1];
            tabViews.get(preIndex).setIcon(tabIcons[preIndex]);
            tabViews.get(preIndex).setTextColor(context.getResources().getColor(R.color.tab_text_color));
            tabViews.get(currentIndex).setIcon(tabIconsSelected[currentIndex]);
            tabViews.get(currentIndex).setTextColor(context.getResources().getColor(R.color.app_theme_color));
            newIndex=currentIndex;
        }
        selectedIndex=newIndex;
        return this;
    }

    @Override
    public MainTabPresenter refreshTabs() {
        view.showTabs(tabViews);
        return this;
    }

    @Override
    public void release() {
        // Only the view is cleared. The fragments and tab views stay held.
        view=null;
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }
}
