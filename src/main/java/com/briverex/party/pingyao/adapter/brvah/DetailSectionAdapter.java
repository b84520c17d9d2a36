package com.briverex.party.pingyao.adapter.brvah;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.DetailSection;

import java.util.List;

/**
 * Sectioned quick-adapter whose header rows show the section's header text through bindSection.
 */
public class DetailSectionAdapter extends BaseSectionQuickAdapter<DetailSection> {
    public DetailSectionAdapter(int sectionHeadResId, int layoutResId, List<DetailSection> data) {
        super(sectionHeadResId, layoutResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, DetailSection item) {
        bindSection(helper, item);
    }

    protected void bindSection(BaseViewHolder holder, DetailSection section) {
        holder.setText(R.id.title, section.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailSection item) {
        // Body rows get no binding here: any non-header item reaching convert throws
        // AbstractMethodError unless a subclass overrides this method.
        throw new AbstractMethodError();
    }
}
