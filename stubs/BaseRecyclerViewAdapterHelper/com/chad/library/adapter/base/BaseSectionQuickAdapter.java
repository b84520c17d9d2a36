// Stand-in for BaseRecyclerViewAdapterHelper 1.x (not served): rows and section headers, each with its own layout.
package com.chad.library.adapter.base;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

public abstract class BaseSectionQuickAdapter<T extends SectionEntity> extends BaseQuickAdapter<T> {

    private static final int SECTION_HEADER = 0x444;
    protected int mSectionHeadResId;

    public BaseSectionQuickAdapter(int sectionHeadResId, int layoutResId, List<T> data) {
        super(layoutResId, data);
        mSectionHeadResId = sectionHeadResId;
    }

    protected abstract void convertHead(BaseViewHolder holder, T item);

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER ? mSectionHeadResId : mLayoutResId;
    }

    @Override
    protected void bind(BaseViewHolder holder, T item) {
        if (item.isHeader) {
            convertHead(holder, item);
        } else {
            convert(holder, item);
        }
    }
}
