/*
 * Lists nearby map points of interest to choose a position from, with an extra first row for not
 * showing a location. Each point row shows its title above its address, in two text sizes, inside
 * one text view. The row view carries the PoiItem as its tag. The click callback inherited from
 * the base adapter is handed to every holder, so a click handler can read that tag. setItems swaps
 * the list and refreshes.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.services.core.PoiItem;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.util.MapUtil;

import java.util.List;

public class PositionSelectAdapter extends BaseRecyclerAdapter {

    private List<PoiItem> items;

    public PositionSelectAdapter(Context context) {
        super(context);
    }

    public void setItems(List<PoiItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the first row. Otherwise the first row is
        // added, so 5 points give 6 rows.
        if (items == null)
            return 0;
        return items.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items == null) return;
        PositionSelectHolder pholder = CommonUtil.cast(holder);
        // Position 0 is the fixed no-location row. Point rows are shifted by one, so position p
        // reads items.get(p - 1).
        if (position == 0)
            pholder.name.setText("不显示位置");
        else {
            PoiItem item = items.get(position - 1);
            String name = item.getTitle();
            String address = MapUtil.getAddress(item);
            SpannableStringBuilder builder = new SpannableStringBuilder();

            Spannable nameSpan = new SpannableString(name);
            // Sizes are given in sp (15 for the title, 12 for the address) and converted to
            // pixels, because the int constructor of AbsoluteSizeSpan takes pixels.
            nameSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext, 15.0F)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            Spannable addressSpan = new SpannableString(address);
            addressSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext, 12.0F)), 0, address.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // The newline puts the address on its own line under the title.
            builder.append(nameSpan).append("\n").append(addressSpan);

            pholder.name.setText(builder);
            // The tag lets the click handler recover the chosen PoiItem from the clicked view.
            pholder.itemView.setTag(item);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflater and callBack come from BaseRecyclerAdapter.
        return new PositionSelectHolder(inflater.inflate(R.layout.item_position_select, parent, false), callBack);
    }

    public class PositionSelectHolder extends ClickViewHolder {
        @BindView(R.id.position_name)
        TextView name;

        public PositionSelectHolder(View view, ItemClickListener callBack) {
            super(view);
            setOnItemClickCallBack(callBack);
        }
    }

}
