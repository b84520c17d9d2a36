/*
 * Shows a list of MyCenterMenu items as rows, each showing a name, and for one item a counter
 * filled from GlideCacheUtil. setMenuItems replaces the list and asks the RecyclerView to redraw.
 * The RecyclerView then reads getItemCount, creates rows in onCreateViewHolder with the callback
 * from BaseRecyclerAdapter, and fills them by position in onBindViewHolder.
 */
package com.briverex.party.pingyao.adapter.mycenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.assets.MyCenterMenu;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.GlideCacheUtil;

import java.util.List;

public class MenuAdapter extends BaseRecyclerAdapter {
    private List<MyCenterMenu.MyCenterMenuItem> menuItems;

    public MenuAdapter(Context context) {
        super(context);
    }

    public void setMenuItems(List<MyCenterMenu.MyCenterMenuItem> menuItems) {
        // The caller's list object is stored, not a copy, so later changes to it appear only after
        // another notify.
        this.menuItems = menuItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never indexes a missing list.
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MenuHolder menuHolder = CommonUtil.cast(holder);
        MyCenterMenu.MyCenterMenuItem menuItem = menuItems.get(position);

        menuHolder.menuItemName.setText(menuItem.getName());
        // Stores the bound item on the row view, so code that holds only the view can read back
        // which entry it shows.
        menuHolder.itemView.setTag(menuItem);
        // Only the item with id 2 shows the counter. Both branches set visibility because holders
        // are reused, and a recycled row that once showed the counter would keep it otherwise.
        // INVISIBLE still keeps the counter's space in the layout.
        if (menuItem.getId() == 2) {
            menuHolder.menuItemNum.setVisibility(View.VISIBLE);
            menuHolder.menuItemNum.setText(GlideCacheUtil.getCacheSize(mContext));
        } else {
            menuHolder.menuItemNum.setVisibility(View.INVISIBLE);

        }
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MenuHolder menuHolder =
                new MenuHolder(inflater.inflate(R.layout.item_my_center_item, parent, false));
        // The callback is attached once when the holder is created, not on every bind.
        menuHolder.setOnItemClickCallBack(callBack);
        return menuHolder;
    }

    class MenuHolder extends ClickViewHolder {
        @BindView(R.id.menu_item_name) TextView menuItemName;
        @BindView(R.id.menu_item_more) ImageView menuItemMore;
        @BindView(R.id.menu_item_num) TextView menuItemNum;

        private MenuHolder(View view) {
            super(view);
        }
    }
}
