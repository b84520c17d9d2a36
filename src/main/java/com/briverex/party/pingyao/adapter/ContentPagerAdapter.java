/*
 * Supplies the pages of a ViewPager from a list of typed entries and picks a fragment class from
 * each entry's display name. getItem keeps a cache keyed by that name, so a name seen before gets
 * the same fragment instance back. Names with no known mapping get a generic fragment that is
 * given the entry's name and id. notifyDataSetChanged arms a counter, and getItemPosition then
 * reports POSITION_NONE for that many calls, so the pager rebuilds its current pages instead of
 * keeping them.
 */
package com.briverex.party.pingyao.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;

import com.briverex.party.pingyao.bean.homed.TypeListObj;
import com.briverex.party.pingyao.ui.fragment.AlterPwdFragment;
import com.briverex.party.pingyao.ui.fragment.BranchInfoFragment;
import com.briverex.party.pingyao.ui.fragment.ContactFragment;
import com.briverex.party.pingyao.ui.fragment.FeedBackFragment;
import com.briverex.party.pingyao.ui.fragment.FirstSecretaryFragment;
import com.briverex.party.pingyao.ui.fragment.InteractionHolderFragment;
import com.briverex.party.pingyao.ui.fragment.LeaveMsgFragment;
import com.briverex.party.pingyao.ui.fragment.MyCenterFragment;
import com.briverex.party.pingyao.ui.fragment.NoticeFragment;
import com.briverex.party.pingyao.ui.fragment.PartyActivitiesFragment;
import com.briverex.party.pingyao.ui.fragment.PartyOrgInfoFragment;
import com.briverex.party.pingyao.ui.fragment.StudyRankFragment;
import com.briverex.party.pingyao.ui.fragment.brvah.PartyLessonFragment;
import com.briverex.party.pingyao.ui.fragment.newversion.ContactDetailFragment;
import com.briverex.party.pingyao.ui.fragment.newversion.MainFragment2;

import java.util.List;

public class ContentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Held by reference. getPageTitle indexes it directly, so it must be non-null whenever pages
     * are requested.
     */
    List<TypeListObj.TypeChildren> types;
    /**
     * The fragment most recently returned by getItem.
     */
    Fragment currentFragment;
    /**
     * Maps page title to fragment, so two entries with the same title share one fragment.
     */
    ArrayMap<String, Fragment> fragmentCache;

    public ContentPagerAdapter(FragmentManager fm, List<TypeListObj.TypeChildren> types) {
        super(fm);
        this.types = types;
        this.fragmentCache = new ArrayMap<>();
    }


    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The title serves both as the cache key and as the value the switches below select on.
        String action = (String) getPageTitle(position);
        // A cached entry is reused only when it is non-null; otherwise a new fragment is built and
        // cached.
        if (fragmentCache.containsKey(getPageTitle(position).toString()) && fragmentCache.get(getPageTitle(position).toString()) != null) {
            currentFragment = fragmentCache.get(getPageTitle(position).toString());
        } else {
            // A title is first reduced to a number, which stays -1 when no case matches, and that
            // number then picks the class. Several titles share a class: 8 and 9 both give
            // LeaveMsgFragment, and 3 and 4 both give ContactFragment.
            int type = -1;
            switch (action) {
                case "第一书记":
                    type = 0;
                    break;
                case "党员信息":
                    type = 1;
                    break;
                case "个人资料":
                    type = 2;
                    break;
                case "信息管理":
                    type = 3;
                    break;
                case "通讯录":
                    type = 4;
                    break;
                case "修改密码":
                    type = 5;
                    break;
                case "我的支部":
                    type = 6;
                    break;
                case "党组织信息":
                    type = 7;
                    break;
                case "党员留言":
                    type = 8;
                    break;
                case "党员之声":
                    type = 9;
                    break;
                case "学习排名":
                    type = 10;
                    break;
                case "留言反馈":
                    type = 11;
                    break;
                case "党员活动":
                    type = 12;
                    break;
                case "学习交流":
                    type = 13;
                    break;
                case "个人中心":
                    type = 14;
                    break;
                case "通知公告":
                    type = 15;
                    break;
                case "微党课":
                    type = 16;
                    break;
            }
            switch (type) {
                case 0:
                    currentFragment = new FirstSecretaryFragment();
                    break;
                case 1:
                case 2:
                    currentFragment = new ContactDetailFragment();
                    break;
                case 3:
                case 4:
                    currentFragment = new ContactFragment();
                    break;
                case 5:
                    currentFragment = new AlterPwdFragment();
                    break;
                case 6:
                    currentFragment = new BranchInfoFragment();
                    break;
                case 7:
                    currentFragment = new PartyOrgInfoFragment();
                    break;
                case 8:
                case 9:
                    currentFragment = new LeaveMsgFragment();
                    break;
                case 10:
                    currentFragment = new StudyRankFragment();
                    break;
                case 11:
                    currentFragment = new FeedBackFragment();
                    break;
                case 12:
                    currentFragment = new PartyActivitiesFragment();
                    break;
                case 13:
                    currentFragment = new InteractionHolderFragment();
                    break;
                case 14:
                    currentFragment = new MyCenterFragment();
                    break;
                case 15:
                    currentFragment = new NoticeFragment();
                    break;
                case 16:
                    currentFragment = new PartyLessonFragment();
                    break;
                default:
                    // Any title outside the known set lands here. The fragment receives the
                    // entry's name and its id as a string, so id 12 becomes "12".
                    currentFragment = new MainFragment2();
                    Bundle bundle = new Bundle();
                    bundle.putString("name", types.get(position).name);
                    bundle.putString("id", "" + types.get(position).id);
                    currentFragment.setArguments(bundle);
                    break;
            }
            // Stored under the title so later calls for the same title skip creation.
            fragmentCache.put(getPageTitle(position).toString(),currentFragment);
        }
        return currentFragment;
    }

    /**
     * How many more getItemPosition calls should answer POSITION_NONE; notifyDataSetChanged sets
     * it.
     */
    private int pendingRefreshes;

    @Override
    public int getItemPosition(Object object) {
        // Each call uses up one. With 4 pages the next 4 calls return POSITION_NONE, and after
        // that the default answer applies again.
        if (pendingRefreshes > 0) {
            // Return none to force all views being destroyed, position doesn't matter when POSITION_NONE is returned
            pendingRefreshes--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws if types is null or position is out of range, because the list is indexed
        // directly.
        return types.get(position).name;
    }


    @Override
    public void notifyDataSetChanged() {
        // The counter is set before the base refresh because the pager's refresh asks
        // getItemPosition about each page it holds.
        pendingRefreshes = getCount();
        super.notifyDataSetChanged();
    }
}
