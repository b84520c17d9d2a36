/*
 * Binds recommended programs to list rows, reusing inflated rows through a view holder kept in
 * each row's tag. Each bind fills in the name, score, description, play count and poster. When
 * corners are enabled it shows ranking badges on the first three rows. It also attaches a click
 * handler that opens the movie player for items of type 2 or 98.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.style.ViewStyler;

import java.util.List;

public class RecommendAdapter extends BaseListAdapter<RecommendData.RecommendInfo> {
    private boolean showCorner = false;
    /**
     * Only read when a row is first inflated, so changing it has no effect on rows already
     * created.
     */
    private boolean showDivider = false;
    public RecommendAdapter(Context context, List<RecommendData.RecommendInfo> list) {
        super(context, 0, list);
    }

    /**
     * Redraws every row; a null argument throws on unboxing.
     */
    public void setShowCorner(Boolean show) {
        showCorner = show;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
            holder = new ViewHolder();
            holder.poster = (RatioImageView) convertView.findViewById(R.id.poster);
            holder.cornerIcon = (TextView) convertView.findViewById(R.id.corner_icon);
            holder.cornerDigital = (TextView) convertView.findViewById(R.id.corner_digital);
            ViewStyler.style(holder.cornerIcon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.score = (TextView) convertView.findViewById(R.id.score);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
            holder.playIcon = (TextView) convertView.findViewById(R.id.play_icon);
            ViewStyler.style(holder.playIcon);
            holder.divider = convertView.findViewById(R.id.divider);
            // The divider is only ever switched on here and is never hidden, so a row keeps
            // whatever state it had at inflation.
            if (showDivider) {
                holder.divider.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets badge visibility explicitly, because a recycled row that showed a
        // badge can come back at a later position. INVISIBLE still reserves the badge's space.
        if (showCorner) {
            holder.cornerDigital.setVisibility(View.VISIBLE);
            holder.cornerIcon.setVisibility(View.VISIBLE);
            // Positions 0, 1 and 2 show the digits 1 to 3, each with its own colour; every later
            // position hides the badge.
            switch (position) {
                case 0:
                    holder.cornerDigital.setText("1");
                    holder.cornerIcon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color1));
                    break;
                case 1:
                    holder.cornerDigital.setText("2");
                    holder.cornerIcon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color2));
                    break;
                case 2:
                    holder.cornerDigital.setText("3");
                    holder.cornerIcon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color3));
                    break;
                default:
                    holder.cornerDigital.setVisibility(View.INVISIBLE);
                    holder.cornerIcon.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            holder.cornerDigital.setVisibility(View.INVISIBLE);
            holder.cornerIcon.setVisibility(View.INVISIBLE);
        }
        final RecommendData.RecommendInfo info = getItem(position);
        holder.name.setText(info.getName());
        // The score is in tenths, and multiplying by 1.0 forces decimal division: for an integer
        // score, 85 shows as 8.5 and 80 shows as 8.0.
        holder.score.setText((1.0 * (info.getScore())) / 10 + "");
        // The literal text "null" is treated like an empty description. The text is cleared rather
        // than skipped so that a recycled row loses its old description.
        if (!TextUtils.isEmpty(info.getDesc()) && !info.getDesc().equals("null")) {
            holder.desc.setText(info.getDesc());
        } else {
            holder.desc.setText("");
        }
        holder.playTimes.setText(info.getShowTimes());
        // Poster is loaded only when a URL is present; else a recycled row's poster is cleared.
        if (info.getPoster_list() != null && !TextUtils.isEmpty(info.getPoster_list().getPostUrl())) {
            ImageLoader3.getInstance(holder.poster.getContext()).display(info.getPoster_list().getPostUrl(), holder.poster);
        } else {
            holder.poster.setImageDrawable(null);
        }

        // A new listener replaces the old one on each bind, so the captured info always matches
        // the row's current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on other item types do nothing. The player always receives type 98 and
                // action param 10, and gets a separate vodid only when the item id differs from
                // its series id.
                if (info.getType() == 2 || info.getType() == 98) {
                    Intent intent = new Intent(getContext(), VideoView_Movie.class);
                    intent.putExtra("type", 98);
                    intent.putExtra("series_id", info.getSeries_id());
                    if (!info.getSeries_id().equals(info.getId())) {
                        intent.putExtra("vodid", info.getId());
                    }
                    intent.putExtra("action_param", 10L);
                    getContext().startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so that binding skips repeated findViewById lookups.
     */
    class ViewHolder {
        RatioImageView poster;
        TextView cornerIcon;
        TextView cornerDigital;
        TextView name;
        TextView desc;
        TextView score;
        TextView playTimes;
        TextView playIcon;
        View divider;
    }
}
