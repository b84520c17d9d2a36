/*
 * Supplies one fixed row, laid out by a single-item layout helper, that shows a title and a time.
 * Binding casts the holder back to its own type and fills both texts.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.util.CommonUtil;

public class SingleTitleAdapter extends ContextAdapter {

    private String titleText;
    private String timeText;

    protected SingleTitleAdapter() {
        super(null);
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, so the position is ignored in binding.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SingleTitleHolder holder = CommonUtil.cast(viewHolder);
        // TextUtils.isEmpty treats null and "" alike, so either one shows the placeholder text
        // instead of a blank view.
        holder.title.setText(TextUtils.isEmpty(titleText) ? "no title" : titleText);
        holder.time.setText(TextUtils.isEmpty(timeText) ? "no time" : timeText);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so the RecyclerView can attach it itself.
        return new SingleTitleHolder(inflater.inflate(R.layout.item_statistics_title, parent, false));
    }

    /**
     * Non-static inner holder whose annotated fields are the ones the matching binding class
     * assigns from the row view.
     */
    class SingleTitleHolder extends ClickViewHolder {
        @BindView(R.id.iv_show_hide)
        ImageView arrow;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_time)
        TextView time;

        public SingleTitleHolder(View itemView) {
            super(itemView);
        }
    }
}
