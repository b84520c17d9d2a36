/*
 * Builds a one-row title block for a vlayout list. The constructor stores a title, a time, whether
 * to show the arrow and a sticky flag. The layout helper is created from that flag, and each bind
 * copies the stored values into the holder's three views, using placeholder text when a string is
 * empty.
 */
package com.briverex.party.pingyao.adapter.vlayout.statistics;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.vlayout.layout.StickyLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.util.CommonUtil;

public class StickyTitleAdapter extends ContextAdapter {
    private String time;
    private String title;
    private boolean arrowVisible;
    private boolean sticky;

    public StickyTitleAdapter(Context context, String title, String time, boolean arrowVisible, boolean sticky) {
        super(context);
        this.title = title;
        this.time = time;
        this.arrowVisible = arrowVisible;
        this.sticky = sticky;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        // The flag goes straight to StickyLayoutHelper's constructor, which uses it to choose
        // whether the row sticks to the start or the end of the list.
        return new StickyLayoutHelper(sticky);
    }

    @Override
    public int getItemCount() {
        // There is exactly one row, so onBindViewHolder always receives position 0 and ignores it.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StatisticsTitleHolder titleHolder = CommonUtil.cast(holder);
        // INVISIBLE rather than GONE keeps the arrow's space, so the title and time stay in the
        // same place whether the arrow is shown or hidden.
        titleHolder.arrow.setVisibility(arrowVisible? View.VISIBLE : View.INVISIBLE);
        titleHolder.title.setText(TextUtils.isEmpty(title)? "no title" : title);
        titleHolder.time.setText(TextUtils.isEmpty(time)? "no time" : time);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatisticsTitleHolder(inflater.inflate(R.layout.item_statistics_title, parent, false));
    }

    class StatisticsTitleHolder extends ClickViewHolder {

        @BindView(R.id.iv_show_hide)
        ImageView arrow;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_time)
        TextView time;

        public StatisticsTitleHolder(View view) {
            super(view);
        }
    }
}
