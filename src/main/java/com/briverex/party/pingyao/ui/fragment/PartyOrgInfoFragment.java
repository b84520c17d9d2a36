/*
 * Shows organisation details as title/value rows in a vertical list with dividers. Values come
 * from two places. loadData reads an OrgLocationInfo from the arguments under "org_info" and pairs
 * four of its fields with org_info_category. onLoadResult takes a PartyOrganizationInfo and pairs
 * six fields with org_info_array. Each call replaces the adapter's titles and values.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.PartyOrgInfoAdapter;
import com.briverex.party.pingyao.bean.OrgLocationInfo;
import com.briverex.party.pingyao.bean.PartyOrganizationInfo;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.util.CommonUtil;

/**
 * 组织信息
 */
public class PartyOrgInfoFragment extends LazyLoadFragment{
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private PartyOrgInfoAdapter adapter;
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_partyorg_info;
    }

    @Override
    public void setLoadState(int stateType) {

    }

    @Override
    public void initViews(View rootView) {
        adapter=new PartyOrgInfoAdapter(activity);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,R.drawable.listdivider2,LinearLayoutManager.VERTICAL));
    }

    @Override
    public void loadData() {
        // Without arguments nothing is shown and loaded is not set.
        if(getArguments()==null)return;
        OrgLocationInfo org = CommonUtil.cast(getArguments().getSerializable("org_info"));
            // The order must match the four titles in org_info_category.
            String[] orgInfoValues = {org.name, org.address, org.contactUserName, org.contactWay};
            adapter.setCatesAndInfos(getResources().getStringArray(R.array.org_info_category), orgInfoValues);loaded=true;
    }

    @Override
    public void onLoadResult(Object result) {
        // getResources needs the fragment to be attached, so results arriving after detach are
        // dropped here.
        if(!isAdded())return;
        // A non-null result of any other type throws ClassCastException at this cast.
        PartyOrganizationInfo info=(PartyOrganizationInfo)result;
        if(info!=null) {
            // Six values, paired by index with the six org_info_array titles.
            String[] orgInfoValues = {info.orgName, info.orgTypeName,info.companyName, info.secretaryUserName, info.contactUserName, info.contactWay};
            adapter.setCatesAndInfos(getResources().getStringArray(R.array.org_info_array), orgInfoValues);
            loaded = true;
        }else{
            // With no data, the location titles are shown with null values and loaded is not set.
            adapter.setCatesAndInfos(getResources().getStringArray(R.array.org_info_category),null);
        }
    }
}
