/*
 * Binds a feed of interaction posts, taken from InteractionObj items, to RecyclerView rows.
 * onBindViewHolder fills each row's text fields and builds a styled name line that joins the
 * poster name and a read count. It then rebuilds the row's image grid from the comma-separated
 * picUrl. addImageGrid places one square image per URL in row-major order. Tapping an image opens
 * ImageBrowerActivity with the full URL array and the tapped index. mContext and inflater come
 * from BaseRecyclerAdapter.
 */
package com.briverex.party.pingyao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.bean.InteractionObj;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.widget.SquareImageView;

import java.util.List;

public class InteractionAdapter extends BaseRecyclerAdapter {

    private List<InteractionObj.InteractionItem> items;

    public InteractionAdapter(Context context) {
        super(context);
    }

    public void addImageGrid(GridLayout gridLayoutImage, final String[] imgUrls) {
        // Each index i goes to row i / cols and column i % cols. For example, with 3 columns the
        // image at index 4 lands in row 1, column 1.
        final int imgCounts = imgUrls.length;
        int cols = gridLayoutImage.getColumnCount();
        int margin = DensityUtils.dpToPx(mContext, 3.5f);
        for (int i = 0; i < imgCounts; i++) {
            GridLayout.Spec rowSpec = GridLayout.spec(i / cols);
            // A column weight of 1.0 combined with a width of 0 in the layout params makes the
            // columns share the grid width equally.
            GridLayout.Spec colSpec = GridLayout.spec(i % cols, 1.0F);
            final ImageView iv = new SquareImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(mContext, ImageBrowerActivity.class);
                    // The tag is read when the image is tapped. setTag(i) runs while the image is
                    // added, before any tap, so each image reports its own index.
                    intent.putExtra("index", Integer.parseInt(iv.getTag().toString()));
                    intent.putExtra("images_urls", imgUrls);
                    mContext.startActivity(intent);
                }
            });
            ImageLoader2.loadImage(iv, mContext, imgUrls[i]);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.rowSpec = rowSpec;
            lp.columnSpec = colSpec;
            // Only right and bottom margins are set, which leaves a 3.5dp gap after each cell.
            lp.setMargins(0, 0, margin, margin);
            gridLayoutImage.addView(iv, lp);
            iv.setTag(i);
        }
    }

    public void setItems(List<InteractionObj.InteractionItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InteractionHolder viewHolder = CommonUtil.cast(holder);
        // getItemCount is zero while items is null, so this is only a guard, and it leaves the
        // holder untouched.
        if (items == null) {
            return;
        }
        InteractionObj.InteractionItem item = items.get(position);
        // Tags the row view with its item, so code that holds only the view can get the item back.
        viewHolder.itemView.setTag(item);
        viewHolder.title.setText(item.title);
        viewHolder.detail.setText(item.content);
        viewHolder.location.setText(item.address);
        viewHolder.commentTimes.setText(item.totalRemark + "");
        viewHolder.praiseTimes.setText(item.totalLike + "");
        // releaseDate is converted to seconds and shown as elapsed time, not as a calendar date.
        viewHolder.elapsedTime.setText(TimeFormatter.formatElapsed(CommonUtil.parseDateToSeconds(item.releaseDate)));

        String name = item.name;
        // Fills the read_times format string with totalReading.
        String readTimes = String.format(mContext.getResources().
                getString(R.string.read_times), item.totalReading);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        Spannable spannableName = new SpannableString(name);
        // The name is styled at 14sp in red1 and the read count at 10sp in color_8e. Each span
        // covers its whole string and is exclusive at both ends, so the text appended next to it
        // does not take on the style.
        spannableName.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext, 14)),
                0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red1)),
                0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spannable spannableTimes = new SpannableString(readTimes);
        spannableTimes.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(mContext, 10)),
                0, readTimes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableTimes.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_8e)),
                0, readTimes.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The two spaces between the parts carry no span and use the TextView's default style.
        sb.append(spannableName).append("  ").append(spannableTimes);

        viewHolder.name.setText(sb);

        // A recycled holder still holds the previous post's images, so the grid is emptied first.
        // Without this, images would pile up across binds.
        viewHolder.gridlayoutImage.removeAllViews();
        if (TextUtils.isEmpty(item.picUrl)) {
            viewHolder.gridlayoutImage.setVisibility(View.GONE);
        } else {
            viewHolder.gridlayoutImage.setVisibility(View.VISIBLE);
            // For example, "a.jpg,b.jpg" gives two URLs and two grid cells. An empty or null
            // picUrl hides the grid instead.
            String[] urls = item.picUrl.split(",");
            addImageGrid(viewHolder.gridlayoutImage, urls);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InteractionHolder(inflater.inflate(R.layout.item_interaction, parent, false));
    }


    /**
     * The icon fields are used right after super returns, so they must already be bound by then.
     */
    class InteractionHolder extends ClickViewHolder {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.detail)
        TextView detail;

        @BindView(R.id.gridlayout_image)
        GridLayout gridlayoutImage;

        @BindView(R.id.elapsed_time)
        TextView elapsedTime;

        @BindView(R.id.tv_location)
        TextView location;

        @BindView(R.id.comment_times)
        TextView commentTimes;

        @BindView(R.id.icon_praise)
        TextView iconPraise;

        @BindView(R.id.praise_times)
        TextView praiseTimes;

        @BindView(R.id.icon_comment)
        TextView iconComment;

        public InteractionHolder(View itemView) {
            super(itemView);

            ViewStyler.styleIcon(iconComment);
            ViewStyler.styleIcon(iconPraise);
        }
    }
}
