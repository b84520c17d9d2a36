/*
 * Shows a party member's details as a vertical list. loadData asks the presenter for the
 * organization of the org_id in AppConfig.partyInfo, and the presenter answers through
 * onLoadResult. That callback builds a 14-slot string array and hands it to the adapter with the
 * member's category_id. The first eight slots come from AppConfig.partyInfo; the last six come
 * from the organization result, or are placeholders when it is null. loadData relies on initViews
 * having created the presenter.
 */
package com.briverex.party.pingyao.ui.fragment.newversion;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.PartyMemberInfoAdapter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.PartyOrganizationInfo;
import com.briverex.party.pingyao.presenter.PartyOrganizationPresenter;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

/**
 * 通讯录 党员信息详情
 */
public class ContactDetailFragment extends LazyLoadFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Receives the 14-value array built in onLoadResult, together with the member's category_id.
     */
    private PartyMemberInfoAdapter adapter;
    private PartyOrganizationPresenter presenter;

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_contact_detail;
    }

    @Override
    public void initViews(android.view.View view) {
        // The adapter and layout manager are attached here, so onLoadResult only needs to push
        // data.
        adapter = new PartyMemberInfoAdapter(activity);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The presenter holds this fragment so it can deliver the fetched organization to
        // onLoadResult.
        presenter = new PartyOrganizationPresenter(this);
    }

    @Override
    public void loadData() {
        // Without a cached member there is no org_id to query, so no request is made from here.
        if (AppConfig.partyInfo != null) {
            presenter.getOrganizationInfo(AppConfig.partyInfo.org_id);
        }
    }

    @Override
    public void onLoadResult(Object result) {
        // The result may arrive after the fragment is detached; returning early avoids touching
        // the adapter then.
        if (!isAdded()) return;
        String info[] = null;
        // The cast requires the presenter to deliver a PartyOrganizationInfo or null; any other
        // type throws ClassCastException.
        PartyOrganizationInfo organizationInfo = (PartyOrganizationInfo) result;
        // A null result still shows the member's own eight fields, with the six organization slots
        // filled by a fixed placeholder string.
        if (null == organizationInfo) {
            // An empty no_contact_date is replaced by a placeholder so that slot is never blank;
            // the eighth slot is a fixed placeholder in both branches.
            info = new String[]{AppConfig.partyInfo.work, AppConfig.partyInfo.address, AppConfig.partyInfo.contactWay,
                    AppConfig.partyInfo.status, AppConfig.partyInfo.is_no_contact,
                    TextUtils.isEmpty(AppConfig.partyInfo.no_contact_date) ? "无" : AppConfig.partyInfo.no_contact_date,
                    AppConfig.partyInfo.is_floating, "无",

                    "无数据", "无数据", "无数据", "无数据",
                    "无数据", "无数据"
            };
            adapter.setData(info, AppConfig.partyInfo.category_id);
        } else {
            // This branch reads AppConfig.partyInfo, so it is checked again; when it is null
            // nothing is shown, but loaded is still set below.
            if (AppConfig.partyInfo != null) {
                info = new String[]{AppConfig.partyInfo.work, AppConfig.partyInfo.address, AppConfig.partyInfo.contactWay,
                        AppConfig.partyInfo.status, AppConfig.partyInfo.is_no_contact,
                        TextUtils.isEmpty(AppConfig.partyInfo.no_contact_date) ? "无" : AppConfig.partyInfo.no_contact_date,
                        AppConfig.partyInfo.is_floating, "无",

                        organizationInfo.orgName, organizationInfo.orgTypeName, organizationInfo.companyName, organizationInfo.secretaryUserName,
                        organizationInfo.contactUserName, organizationInfo.contactWay
                };
                adapter.setData(info, AppConfig.partyInfo.category_id);
                loaded = true;
            }
            // Set for every non-null result, even when nothing was handed to the adapter.
            loaded = true;
        }
    }

    /**
     * Load states are ignored; this screen has no progress or error view of its own.
     */
    @Override
    public void setLoadState(int flag) {

    }


}
