/*
 * Shows a party member's details as a sectioned list: a basic-information section and a contact
 * section built from the member record, then a party-organization section. initViews reads the org
 * id and user id from the fragment arguments, and loadData asks for the member record only when
 * the org id is nonzero. onLoadResult chains the two requests. The member result replaces the
 * adapter's data and then triggers the organization request, whose result is appended, so the
 * organization section lands after the other two. Each entry pairs a title from a bound resource
 * array with the value at the same index.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindArray;
import butterknife.BindView;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.brvah.DetailSectionAdapter;
import com.briverex.party.pingyao.bean.DetailEntry;
import com.briverex.party.pingyao.bean.DetailSection;
import com.briverex.party.pingyao.bean.PartyOrganizationInfo;
import com.briverex.party.pingyao.bean.PartyUserDetail;
import com.briverex.party.pingyao.presenter.OrganizationPresenter;
import com.briverex.party.pingyao.presenter.PartyOrganizationPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 专干人员详情展示类
 *
 */
public class SpecialDetailFragment extends LazyLoadFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    /**
     * Titles are matched by index to the value arrays built in onLoadResult, so each title array
     * must be no longer than its value array (org 6, basic 5, contact 8) or indexing past the end
     * throws; a shorter title array just drops the trailing values.
     */
    @BindArray(R.array.org_info_array)
    String[] orgTitle;
    @BindArray(R.array.basic_info_array)
    String[] basicTitle;
    @BindArray(R.array.contact_info_array)
    String[] contactTitle;
    private PartyOrganizationPresenter detailPresenter;
    private DetailSectionAdapter detailAdapter;
    private OrganizationPresenter userDetailPresenter;
    /**
     * Both ids stay 0 until initViews reads the arguments. getInt gives 0 for a missing key, and
     * loadData treats an org id of 0 as nothing to load.
     */
    int orgId = 0;
    int userId = 0;

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.fragment_contact_detail;
    }


    @Override
    public void setLoadState(int state) {

    }

    @Override
    public void initViews(View view) {
        // Starts with no data; all sections arrive later through onLoadResult.
        detailAdapter = new DetailSectionAdapter(com.briverex.party.pingyao.R.layout.item_contact_info,
                com.briverex.party.pingyao.R.layout.item_title_ccontact, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(detailAdapter);
        detailPresenter = new PartyOrganizationPresenter(this);
        userDetailPresenter = new OrganizationPresenter(this);
        // getArguments must be non-null here, so the fragment has to be created with a Bundle
        // holding orgId and userId.
        Bundle data = getArguments();
        orgId = data.getInt("orgId");
        userId = data.getInt("userId");
    }

    @Override
    public void loadData() {
        if (orgId != 0) {
            userDetailPresenter.loadPartyUserDetail(orgId, userId);
        }
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        if (result == null) return;
        if (result instanceof PartyUserDetail) {
            PartyUserDetail userDetail = CommonUtil.cast(result);
            //基本信息
            String[] detail = new String[5];
            detail[0] = userDetail.nation;
            detail[1] = userDetail.birthdate;
            detail[2] = userDetail.educationalLevel;
            detail[3] = userDetail.category;
            detail[4] = userDetail.joinPartyDate;
            //联系信息
            String[] contact = new String[8];
            contact[0] = userDetail.company;
            contact[1] = userDetail.address;
            contact[2] = userDetail.contactWay;
            // Index 3 has no field in the record and shows as an empty string, as does index 7
            // below.
            contact[3] = "";
            // Any value other than 1, including 0, shows 否.
            contact[4] = userDetail.isNoContact == 1 ? "是" : "否";
            contact[5] = userDetail.noContactDate;
            contact[6] = userDetail.isFlow == 1 ? "是" : "否";
            contact[7] = "";
            List<DetailSection> sections = new ArrayList<>();
            //添加基本信息
            sections.add(new DetailSection(true, "基本信息"));
            for (int i = 0; i < basicTitle.length; i++) {
                sections.add(new DetailSection(new DetailEntry(basicTitle[i], detail[i])));
            }
            //添加联系信息
            sections.add(new DetailSection(true, "联系信息"));
            for (int i = 0; i < contactTitle.length; i++) {
                sections.add(new DetailSection(new DetailEntry(contactTitle[i], contact[i])));
            }
            // setNewData replaces whatever is shown, so a repeated member result restarts the list
            // instead of stacking. The organization request is made only after this, so its
            // section is appended below these two.
            detailAdapter.setNewData(sections);
            detailPresenter.getOrganizationInfo(orgId);
        } else if (result instanceof PartyOrganizationInfo) {
            PartyOrganizationInfo orgInfo = CommonUtil.cast(result);
            String[] org = new String[6];
            org[0] = orgInfo.orgName;
            org[1] = orgInfo.orgTypeName;
            org[2] = orgInfo.companyName;
            org[3] = orgInfo.secretaryUserName;
            org[4] = orgInfo.contactUserName;
            org[5] = orgInfo.contactWay;
            List<DetailSection> sections = new ArrayList<>();
            //添加组织信息
            sections.add(new DetailSection(true, "党组织信息"));
            for (int i = 0; i < orgTitle.length; i++) {
                sections.add(new DetailSection(new DetailEntry(orgTitle[i], org[i])));
            }
            // addData appends, so this section follows the basic and contact sections already set
            // by the member result.
            detailAdapter.addData(sections);
        }
    }
}
