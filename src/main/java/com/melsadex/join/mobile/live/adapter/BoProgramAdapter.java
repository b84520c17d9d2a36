/*
 * Binds program cards in a grid to `ProgramListItem` data. `convert` casts each item and hands it
 * to `bindProgramItem`, which sets the texts, the label style and the poster. The status code
 * picks the label text, its text colour and background colour, whether the dot is shown, and the
 * count that is displayed.
 */
package com.melsadex.join.mobile.live.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.mobile.live.R;

import java.util.List;

public class BoProgramAdapter extends BaseQuickAdapter {

    public BoProgramAdapter(List datas) {
        super(R.layout.bo_grid_item_recomend, datas);
    }

    /**
     * Recolours the label's existing background: status 0 becomes orange, status 1 red, and any
     * other value light grey.
     */
    private void applyStatusBackground(View textView, int statusCode) {
        //设置标签背景色
        String color;
        switch (statusCode) {
            case 0:
                color = "#F28300";
                break;
            case 1:
                color = "#F84622";
                break;
            default:
                color = "#EEEEEE";
                break;
        }
        Drawable drawable = textView.getBackground();
        // `mutate()` gives this view its own drawable state, so changing the colour does not
        // affect other views that use the same background resource; the background must be a
        // GradientDrawable.
        GradientDrawable gradientDrawable = drawable != null ? (GradientDrawable) drawable.mutate() : null;
        if (gradientDrawable != null) {
            gradientDrawable.setColor(Color.parseColor(color));
            textView.setBackground(gradientDrawable);
        }
    }

    /**
     * Status 0 is a replay showing the view count, 1 is live showing `online_num` viewers now, and
     * any other value is marked frozen and shows the view count.
     */
    protected void bindProgramItem(BaseViewHolder helper, ProgramListObject.ProgramListItem item) {
        helper.setText(R.id.tv_room_name, item.getAbstract_Introduction());
        helper.setText(R.id.tv_room_title, item.getName());
        if (item.status == 0) {
            helper.setGone(R.id.tv_dot, false);
            helper.setText(R.id.tv_status, "回放");
            helper.setText(R.id.tv_online_num, item.getShowTimes());
            helper.setText(R.id.tv_num_des, "人看过");
        } else if (item.status == 1) {
            // With BaseViewHolder, true makes the view visible, so only live items show the dot.
            helper.setGone(R.id.tv_dot, true);
            helper.setText(R.id.tv_status, "直播中");
            helper.setText(R.id.tv_online_num, "" + item.online_num);
            helper.setText(R.id.tv_num_des, "人在看");
        } else {
            helper.setGone(R.id.tv_dot, false);
            helper.setText(R.id.tv_status, "冻结");
            helper.setText(R.id.tv_online_num, item.getShowTimes());
            helper.setText(R.id.tv_num_des, "人看过");
        }
        //设置标签文字颜色
        helper.setTextColor(R.id.tv_status, ContextCompat.getColor((item.status == 0 || item.status == 1) ? helper.itemView.getContext() : helper.itemView.getContext(), (item.status == 0 || item.status == 1) ? R.color.white : R.color.black));
        applyStatusBackground(helper.getView(R.id.bo_label_layout), item.status);

        ImageView imageView = helper.getView(R.id.img);
        if (item.getPoster_list() != null) {
            // The current-millis query makes the poster URL different on each bind; for example, a
            // poster URL with time 1000 appended becomes "…?time=1000".
            String url = item.getPoster_list().getPostUrlBySize(AppConfig.POSTER_SIZE) + "?time=" + System.currentTimeMillis();
            Glide.with(imageView.getContext())
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            // Items without a poster list show the bundled default background instead.
            Glide.with(imageView.getContext())
                    .load(R.drawable.bg_item)
                    .into(imageView);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        // Every data item must be a ProgramListItem, or this cast throws.
        ProgramListObject.ProgramListItem item = (ProgramListObject.ProgramListItem) o;
        bindProgramItem(helper, item);
    }
}
