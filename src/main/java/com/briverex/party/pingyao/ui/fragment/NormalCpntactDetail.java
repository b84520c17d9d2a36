/*
 * Shows one party member's details in a vertical list inside a lazily loaded fragment. initViews
 * sets up the list and adapter, creates the presenter with this fragment, and reads orgId and
 * userId from the arguments. loadData requests the detail for that pair of ids, and onLoadResult
 * passes a PartyUserDetail result to the adapter. initViews must run before loadData, because
 * loadData uses both the presenter and the ids.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.ContactDetailAdapter;
import com.briverex.party.pingyao.bean.PartyUserDetail;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

public class NormalCpntactDetail extends LazyLoadFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    OrganizationPresenter presenter;
    /**
     * Both come from the fragment arguments in initViews; -1 in either one makes loadData skip the
     * request.
     */
    int orgId,userId;
    ContactDetailAdapter adapter;
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_normal_contact_detail;
    }

    @Override
    public void setLoadState(int state) {
    }

    @Override
    public void initViews(View rootView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactDetailAdapter(activity);
        recyclerView.setAdapter(adapter);
        presenter = new OrganizationPresenter(this);
        // getArguments must be non-null here; Bundle.getInt returns 0 for an absent key, so only
        // an explicit -1 stops loadData.
        Bundle bundle=getArguments();
        orgId = bundle.getInt("orgId");
        userId = bundle.getInt("userId");
    }

    @Override
    public void loadData() {
        if (userId!=-1&&orgId!=-1){
            presenter.loadPartyUserDetail(orgId,userId);
        }
    }

    @Override
    public void onLoadResult(Object data) {
        super.onLoadResult(data);
        // A null result leaves the list as it was, and results of any other type are ignored.
        if (data==null) {
            return;
        }
        if (data instanceof PartyUserDetail){
            adapter.setUser((PartyUserDetail) data);
        }
    }
}
