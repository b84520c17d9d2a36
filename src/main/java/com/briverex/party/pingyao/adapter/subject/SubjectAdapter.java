/*
 * Fills each row of the subject list from a SubjectListObject.SubjectItem. BaseQuickAdapter
 * inflates item_subject for every row and calls convert, which loads the poster and sets the
 * title.
 */
package com.briverex.party.pingyao.adapter.subject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.bean.homed.SubjectListObject;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.widget.imageview.RatioImageView;

import java.util.List;

/**
 * 专题列表
 */
public class SubjectAdapter extends BaseQuickAdapter<SubjectListObject.SubjectItem> {

    public SubjectAdapter(List<SubjectListObject.SubjectItem> list) {
        super(R.layout.item_subject, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, SubjectListObject.SubjectItem item) {
        // Asks the item's poster list for the URL under the "246x138" size key and loads that
        // image into the ratio image view.
        ImageLoader2.loadImage((RatioImageView) holder.getView(R.id.poster), mContext, item.poster_list.getPostUrlBySize("246x138"));
        holder.setText(R.id.subject_title, item.name);
    }

}
