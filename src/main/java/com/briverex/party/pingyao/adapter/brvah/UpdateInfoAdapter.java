package com.briverex.party.pingyao.adapter.brvah;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briverex.party.pingyao.R;

import java.util.List;

/**
 * Shows plain strings, one per item_update_info row, setting each string as the row's text through
 * the overridable bindUpdateInfo.
 */
public class UpdateInfoAdapter extends BaseQuickAdapter<String> {

    public UpdateInfoAdapter(List<String> data) {
        super(R.layout.item_update_info, data);
    }

    protected void bindUpdateInfo(BaseViewHolder holder, String string) {
        holder.setText(R.id.update_info, string);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindUpdateInfo(helper, item);
    }
}
