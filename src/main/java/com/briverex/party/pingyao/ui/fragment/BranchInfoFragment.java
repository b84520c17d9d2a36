/*
 * Shows the user's party organisation as a vertical list of label-and-value rows. initViews sets
 * up the adapter, the layout manager and the presenter. loadData requests the organisation for
 * AppConfig.partyInfo's org_id, and onLoadResult pairs the returned names and contact with the
 * branch_category labels and hands both arrays to the adapter.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.PartyOrgInfoAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.PartyOrganizationInfo;
import com.briverex.party.pingyao.presenter.PartyOrganizationPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

public class BranchInfoFragment extends LazyLoadFragment {


    PartyOrgInfoAdapter adapter;


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    PartyOrganizationPresenter presenter;


    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_partyorg_info;
    }


    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View view) {
        adapter = new PartyOrgInfoAdapter(activity);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Adds a divider between rows, built from listdivider2.
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, R.drawable.listdivider2, LinearLayoutManager.VERTICAL));
        presenter = new PartyOrganizationPresenter(this);

    }

    @Override
    public void loadData() {

        // With no partyInfo, nothing is requested, so the list stays empty.
        if (AppConfig.partyInfo != null) {
            presenter.getOrganizationInfo(AppConfig.partyInfo.org_id);
        }
    }

    @Override
    public void onLoadResult(Object result) {


        if (result != null) {
            PartyOrganizationInfo organizationInfo = CommonUtil.cast(result);
            // The five values are matched to the branch_category labels by position. The first two
            // both come from partyInfo.org and the rest come from the fetched organisation info.
            String[] contents = {AppConfig.partyInfo.org, AppConfig.partyInfo.org, organizationInfo.secretaryUserName, organizationInfo.contactUserName, organizationInfo.contactWay};
            // getResources needs the fragment to be attached to an activity. loaded is still set
            // even when the adapter is skipped.
            if (getActivity() != null) {
                adapter.setCatesAndInfos(getResources().getStringArray(R.array.branch_category), contents);
            }
            loaded = true;
        }

    }
}
