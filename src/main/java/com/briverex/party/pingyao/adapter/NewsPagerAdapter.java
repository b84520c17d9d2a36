/*
 * Supplies a view pager with one news detail page per ID in the given list, each page a fresh
 * NewsDetailFragment that receives its ID as an argument.
 */
package com.briverex.party.pingyao.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.briverex.party.pingyao.ui.fragment.newversion.NewsDetailFragment;

import java.util.List;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> newsIds;

    public NewsPagerAdapter(FragmentManager fm, List<String> newsIds) {
        super(fm);
        this.newsIds = newsIds;
    }

    @Override
    public int getCount() {
        // A null list yields no pages, so getItem is never asked for a position.
        return newsIds == null ? 0 : newsIds.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        // Page position maps straight to the list index.
        args.putString("news_id", newsIds.get(position));
        fragment.setArguments(args);
        return fragment;
    }
}
