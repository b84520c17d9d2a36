/*
 * Supplies the pages of a view pager from a list of TypeChildren, picking a fragment class by each
 * child's name and keeping built fragments in a map keyed by that name. getPageTitle reads the
 * name, and getItem uses it both as the cache key and as the switch selector. setChildren swaps
 * the list and then calls notifyDataSetChanged, which drops cached fragments for the titles in
 * AppManager.cachedTypeList2 before the pager rebuilds. Because getItemPosition answers
 * POSITION_NONE for every page, each data change makes the pager ask getItem again, so the cache
 * decides whether the same fragment object comes back.
 */
package com.briverex.party.pingyao.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.briverex.party.pingyao.a.AppManager;
import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.ui.fragment.AlterPwdFragment;
import com.briverex.party.pingyao.ui.fragment.BranchInfoFragment;
import com.briverex.party.pingyao.ui.fragment.ContactFragment;
import com.briverex.party.pingyao.ui.fragment.FeedBackFragment;
import com.briverex.party.pingyao.ui.fragment.FirstSecretaryFragment;
import com.briverex.party.pingyao.ui.fragment.InteractionFragment;
import com.briverex.party.pingyao.ui.fragment.LeaveMsgFragment;
import com.briverex.party.pingyao.ui.fragment.MyCenterFragment;
import com.briverex.party.pingyao.ui.fragment.NoticeFragment;
import com.briverex.party.pingyao.ui.fragment.PartyActivitiesFragment;
import com.briverex.party.pingyao.ui.fragment.PartyOrgInfoFragment;
import com.briverex.party.pingyao.ui.fragment.RecommendFragment;
import com.briverex.party.pingyao.ui.fragment.StatisticsFragment;
import com.briverex.party.pingyao.ui.fragment.StudyRankFragment;
import com.briverex.party.pingyao.ui.fragment.Wisdow3DMapFragment;
import com.briverex.party.pingyao.ui.fragment.brvah.PartyLessonFragment;
import com.briverex.party.pingyao.ui.fragment.newversion.ContactDetailFragment;
import com.briverex.party.pingyao.ui.fragment.newversion.MainFragment2;

import java.util.List;

public class ContentPagerAdapter2 extends FragmentStatePagerAdapter {

    /**
     * Source of the page count and titles; when it is null, getCount reports zero pages.
     */
    private List<TypeListObj.TypeChildren> children;
    /**
     * Fragments already built, keyed by page title; two pages with the same title share one entry
     * and so get the same fragment instance.
     */
    private ArrayMap<String, Fragment> fragmentCache;

    public ContentPagerAdapter2(FragmentManager fm, List<TypeListObj.TypeChildren> children) {
        super(fm);
        this.children = children;
        this.fragmentCache = new ArrayMap<>();
    }

    /**
     * Replaces the list by reference, then runs the eviction and rebuild in notifyDataSetChanged.
     */
    public void setChildren(List<TypeListObj.TypeChildren> children) {
        this.children = children;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public Fragment getItem(int index) {
        // The title serves both as the cache key and as the selector for which fragment class to
        // create.
        String key = (String) getPageTitle(index);

        if (key == null) {
            return null;
        }
        // A cached entry is returned instead of building a new fragment, so arguments set at first
        // creation stay unchanged for later calls with the same title.
        if (fragmentCache.containsKey(key) && fragmentCache.get(key) != null) {
            return fragmentCache.get(key);
        }

        Bundle bundle;
        Fragment fragment;

        // Only the RecommendFragment case and the default case get arguments: the child's name,
        // and its id turned into a string, under the keys "name" and "id".
        switch (key) {
            case "\u7b2c\u4e00\u4e66\u8bb0":
                fragment = new FirstSecretaryFragment();
                break;
            case "\u63a8\u8350":
                fragment = new RecommendFragment();
                bundle = new Bundle();
                bundle.putString("name", children.get(index).name);
                bundle.putString("id", children.get(index).id + "");
                fragment.setArguments(bundle);

                break;
            // Several cases map two titles to one fragment class; each title still gets its own
            // cache entry.
            case "\u901a\u8baf\u5f55":
            case "\u4fe1\u606f\u7ba1\u7406":
                fragment = new ContactFragment();

                break;
            case "\u4e2a\u4eba\u8d44\u6599":
            case "\u515a\u5458\u4fe1\u606f":
                fragment = new ContactDetailFragment();

                break;
            case "\u515a\u5458\u4e4b\u58f0":
            case "\u515a\u5458\u7559\u8a00":
                fragment = new LeaveMsgFragment();

                break;
            case "\u4fee\u6539\u5bc6\u7801":
                fragment = new AlterPwdFragment();

                break;
            case "\u515a\u5458\u6d3b\u52a8":
                fragment = new PartyActivitiesFragment();

                break;
            case "\u6211\u7684\u652f\u90e8":
                fragment = new BranchInfoFragment();

                break;
            case "\u515a\u7ec4\u7ec7\u4fe1\u606f":
                fragment = new PartyOrgInfoFragment();

                break;
            case "\u5b66\u4e60\u6392\u540d":
                fragment = new StudyRankFragment();

                break;
            case "\u7559\u8a00\u53cd\u9988":
                fragment = new FeedBackFragment();

                break;
            case "\u667a\u6167\u5730\u56fe":
                fragment = new Wisdow3DMapFragment();

                break;
            case "\u5b66\u4e60\u4ea4\u6d41":
                fragment = new InteractionFragment();

                break;
            case "\u4e2a\u4eba\u4e2d\u5fc3":
                fragment = new MyCenterFragment();

                break;
            case "\u901a\u77e5\u516c\u544a":
                fragment = new NoticeFragment();

                break;
            case "\u5fae\u515a\u8bfe":
                fragment = new PartyLessonFragment();

                break;
            case "\u6570\u636e\u7edf\u8ba1":
                fragment = new StatisticsFragment();

                break;
            // Any title not listed here gets a MainFragment2 carrying the same name and id
            // arguments as the RecommendFragment case.
            default:
                fragment = new MainFragment2();
                bundle = new Bundle();
                bundle.putString("name", children.get(index).name);
                bundle.putString("id", children.get(index).id + "");
                fragment.setArguments(bundle);

                break;
        }

        // the map fragment is never cached and is recreated every time
        if (!(fragment instanceof Wisdow3DMapFragment)) {
            fragmentCache.put(key, fragment);
        }
        return fragment;
    }

    /**
     * POSITION_NONE tells the pager that no existing page keeps its place, so after a data change
     * it destroys the current pages and calls getItem again for each one.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * The index must lie within children; getItem casts the returned name to String.
     */
    @Override
    public CharSequence getPageTitle(int index) {
        return children.get(index).name;
    }

    @Override
    public void notifyDataSetChanged() {
        // The listed titles are evicted first, because the super call rebuilds the pages; titles
        // not in AppManager.cachedTypeList2 keep their cached fragment.
        if (AppManager.cachedTypeList2 != null) {
            // Removing a title that is not in the map does nothing, so the list may name titles
            // this adapter never built.
            for (TypeListObj.TypeChildren child : AppManager.cachedTypeList2) {
                Log.i("ContentPagerAdapter2", "remove cached fragment--" + child.name);
                fragmentCache.remove(child.name);
            }
        }

        super.notifyDataSetChanged();
    }
}
