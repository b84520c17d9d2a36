/*
 * Inflates a notice statistics layout and binds its RecyclerView, but its view setup and load
 * hooks do nothing, so the list stays empty.
 */
package com.briverex.party.pingyao.ui.fragment.statistics;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

public class PartyActivityFragment extends LazyLoadFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    public PartyActivityFragment() {
    }

    @Override
    public Integer getLayoutId() {
        // Uses the same layout as NoticeStatFragment.
        return com.briverex.party.pingyao.R.layout.fragment_notice_stat;
    }

    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View rootView) {

    }

    @Override
    public void loadData() {

    }
}
