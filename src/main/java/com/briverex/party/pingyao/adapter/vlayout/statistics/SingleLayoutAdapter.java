/*
 * Shows a single title row with a time text and an optional arrow in its own vlayout section. The
 * title and arrow visibility are fixed when the adapter is built. Only the time can change,
 * through setTime, which triggers a rebind. Clicks on the row go to the adapter's itemCallback.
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

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.util.CommonUtil;

public class SingleLayoutAdapter extends ContextAdapter {
    private boolean showArrow;
    private String time;
    private String titleText;

    /**
     * The constructor arguments set the row's content, so build a new adapter to change the title
     * or the arrow.
     */
    public SingleLayoutAdapter(Context context, String title, String time, boolean showArrow) {
        super(context);
        this.titleText = title;
        this.time = time;
        this.showArrow = showArrow;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    public void setTime(String time) {
        this.time = time;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SingleHolder singleHolder = CommonUtil.cast(holder);
        // A null or empty title shows "no title" instead of an empty header.
        singleHolder.title.setText(TextUtils.isEmpty(titleText) ? "no title" : titleText);
        // A null or empty time is shown as an empty string.
        singleHolder.time.setText(TextUtils.isEmpty(time) ? "" : time);
        // INVISIBLE rather than GONE keeps the arrow's space, so the title and time stay in place
        // whether the arrow shows or not.
        singleHolder.arrow.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SingleHolder(inflater.inflate(R.layout.item_statistics_title, parent, false));
    }

    class SingleHolder extends ClickViewHolder {
        @BindView(R.id.iv_show_hide)
        ImageView arrow;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.tv_time)
        TextView time;

        public SingleHolder(View itemView) {
            super(itemView);
            // Every row view gets the fixed string tag "7", which click receivers can read with
            // getTag.
            itemView.setTag("7");
        }

        @Override
        public void onClick(View v) {
            // With no callback set, the click is ignored instead of throwing.
            if (itemCallback != null) {
                itemCallback.onItemClick(v);
            }
        }
    }
}
