/*
 * Vlayout section adapter that always holds exactly one title row, with an optional show/hide
 * icon. setExpanded(false) keeps the row but binds it at zero width and height, and expanding
 * restores match-parent width and wrap-content height. Icon taps go to the listener given to
 * setPositionClickListener, always with position 0.
 */
package com.briverex.party.pingyao.adapter.vlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.ContextAdapter;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.util.CommonUtil;

public class TitleAdapter extends ContextAdapter {

    private String titleText;
    /**
     * When false, the icon is made INVISIBLE rather than GONE, so it still takes up its space in
     * the row.
     */
    private boolean showToggle;
    /**
     * Starts expanded; only setExpanded changes it afterwards.
     */
    private boolean expanded = true;

    public TitleAdapter(Context context, String titleText, boolean showToggle) {
        super(context);
        this.titleText = titleText;
        this.showToggle = showToggle;
    }

    @Override
    public com.alibaba.android.vlayout.LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    /**
     * The listener is stored as secondaryCallback, which TitleHolder.onItemSubViewClick reads on
     * each icon tap.
     */
    @Override
    public void setPositionClickListener(PositionClickListener listener) {
        this.secondaryCallback = listener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count stays 1 even while collapsed; collapsing is done through the layout params in
        // onBindViewHolder.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleHolder titleHolder = (TitleHolder) holder;
        // A collapsed title is hidden by shrinking its item to zero size
        if (!expanded) {
            // The item's layout params are cast to vlayout's type, so the row must be laid out by
            // VirtualLayoutManager.
            VirtualLayoutManager.LayoutParams layoutParams = CommonUtil.cast(holder.itemView.getLayoutParams());
            layoutParams.width = 0;
            layoutParams.height = 0;
        } else {
            VirtualLayoutManager.LayoutParams layoutParams = CommonUtil.cast(holder.itemView.getLayoutParams());
            layoutParams.width = VirtualLayoutManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = VirtualLayoutManager.LayoutParams.WRAP_CONTENT;
        }
        titleHolder.title.setText(titleText);
        // Title text and icon visibility come from constructor values and are reapplied on every
        // bind.
        titleHolder.showOrHide.setVisibility(showToggle ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleHolder(inflater.inflate(R.layout.item_title, parent, false));
    }

    class TitleHolder extends ClickViewHolder {
        @BindView(R.id.title_layout)
        View layout;
        @BindView(R.id.tv_title)
        TextView title;
        @BindView(R.id.iv_show_hide)
        ImageView showOrHide;

        public TitleHolder(View itemView) {
            super(itemView);
        }

        /**
         * Reports position 0 because the section has a single row; nothing happens when no
         * listener has been set.
         */
        @OnClick(R.id.iv_show_hide)
        public void onItemSubViewClick(View view) {
            if (TitleAdapter.this.secondaryCallback != null) {
                TitleAdapter.this.secondaryCallback.onPositionClick(view, 0);
            }
        }
    }
}
