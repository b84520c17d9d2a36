package com.briverex.party.pingyao.adapter.brvah;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.ManageOrgRep;

import java.util.List;

/**
 * Quick-adapter list of managed organizations that inflates item_branch_item per row and shows
 * only the organization name, through the protected bindOrg.
 */
public class BranchListAdapter extends BaseQuickAdapter<ManageOrgRep.ManageOrg> {


    public BranchListAdapter(List<ManageOrgRep.ManageOrg> data) {
        super(R.layout.item_branch_item, data);
    }

    protected void bindOrg(BaseViewHolder holder, ManageOrgRep.ManageOrg org) {
        holder.setText(R.id.name, org.orgName);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManageOrgRep.ManageOrg item) {
        bindOrg(helper, item);
    }
}
