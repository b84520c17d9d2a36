/*
 * Shows a row of filter labels where at most one is selected at a time. `selectItem` changes the
 * `selected` flags in the adapter's data and refreshes the list. `bindFilterItem` then draws the
 * selected label with an outlined rounded background and leaves the others without one.
 */
package com.melsadex.join.mobile.live.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.util.DensityUtil;
import com.melsadex.join.mobile.live.FilterBean;
import com.melsadex.join.mobile.live.R;

import java.util.List;

public class FilterAdapter extends BaseQuickAdapter {

    public FilterAdapter(List datas) {
        super(R.layout.bo_recycler_item_filter, datas);
    }

    public void selectItem(int pos) {
        // Selecting a label that is already selected returns early and skips the refresh.
        FilterBean item = (FilterBean) getItem(pos);
        if (item != null) {
            if (item.selected) {
                return;
            }
        }
        List<FilterBean> datas = getData();
        for (int i = 0; i < datas.size(); ++i) {
            // Exactly one flag is set, at `pos`; if `pos` matches no row, the loop clears every
            // selection.
            datas.get(i).selected = i == pos;
        }
        notifyDataSetChanged();
    }

    protected void bindFilterItem(BaseViewHolder helper, FilterBean item) {
        TextView name = helper.getView(R.id.tv_filter);
        name.setText(item.name);
        Drawable background = null;
        if (item.selected) {
            background = createItemBackground();
        }
        // Unselected labels get a null background, which clears any outline left on a recycled
        // view.
        name.setBackground(background);
    }

    private GradientDrawable createItemBackground() {
        // A new drawable is made for each selected bind, with a white fill, a 1dp stroke and a
        // 16dp corner radius converted to pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(BaseApplication.appContext.getResources().getColor(R.color.white));
        drawable.setStroke(DensityUtil.dp2px(1.0F), BaseApplication.appContext.getResources().getColor(AppConfig.STROKE_COLOR));
        drawable.setCornerRadius(DensityUtil.dp2px(16.f));
        return drawable;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        FilterBean item = (FilterBean) o;
        bindFilterItem(helper, item);
    }
}
