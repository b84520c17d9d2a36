/*
 * Binds recommended programs to rows that show a poster, name, score, description and play count,
 * using a holder cached in each row's tag. It can optionally show ranked corner badges for the
 * first three rows and a divider. Clicking a row opens the movie player, but only for types 2 and
 * 98.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.ArrayAdapter;

import com.melsadex.join.homed.entity.RecommendData;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;

import java.util.List;

public class HomedProgramAdapter extends ArrayAdapter<RecommendData.RecommendInfo> {
	private boolean showCorner=false;
	private boolean showDivider=false;
	public HomedProgramAdapter(Context context, List<RecommendData.RecommendInfo> objects) {
		super(context, 0, objects);
	}

	public HomedProgramAdapter(Context context, List<RecommendData.RecommendInfo> objects, boolean showDivider) {
		super(context, 0, objects);
		this.showDivider = showDivider;
	}

	/**
	 * Replaces the whole contents by clearing, adding and then notifying, so the list redraws once
	 * with the new items.
	 */
	public void setItem(List<RecommendData.RecommendInfo> objects){
		clearItems();
		addItems(objects);
		notifyDataSetChanged();
	}

    public void setCornerShow(Boolean b){
        showCorner=b;
		notifyDataSetChanged();
	}

	public void setDividerShow(){
		showDivider=true;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView v;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
			v = new MyView();
			v.poster = (RatioImageView) convertView.findViewById(R.id.poster);
			v.corner_icon=(TextView) convertView.findViewById(R.id.corner_icon);
			v.corner_digital=(TextView) convertView.findViewById(R.id.corner_digital);
			Icon.applyTypeface(v.corner_icon);
			v.name = (TextView) convertView.findViewById(R.id.name);
			v.score = (TextView) convertView.findViewById(R.id.score);
			v.desc = (TextView) convertView.findViewById(R.id.desc);
			v.play_times = (TextView) convertView.findViewById(R.id.play_times);
			v.play_icon = (TextView) convertView.findViewById(R.id.play_icon);
			Icon.applyTypeface(v.play_icon);
			v.divider = convertView.findViewById(R.id.divider);
			// The divider is set only when a row is inflated and is never hidden here, so
			// setDividerShow reaches only rows inflated after it is called.
			if (showDivider) {
				v.divider.setVisibility(View.VISIBLE);
			}
			convertView.setTag(v);
		}else{
			v = (MyView) convertView.getTag();
		}
		// Badge visibility is set on every bind because rows are recycled, so a row reused at
		// position 5 must not keep a badge from position 0.
		if(!showCorner){
			v.corner_digital.setVisibility(View.INVISIBLE);
			v.corner_icon.setVisibility(View.INVISIBLE);
		}else{
			v.corner_digital.setVisibility(View.VISIBLE);
			v.corner_icon.setVisibility(View.VISIBLE);
			switch (position){
				case 0:
					v.corner_digital.setText("1");
					v.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color1));
					break;
				case 1:
					v.corner_digital.setText("2");
					v.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color2));
					break;
				case 2:
					v.corner_digital.setText("3");
					v.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color3));
					break;
				// Only the first three positions get a numbered badge, each with its own color;
				// every later row hides both views.
				default:
					v.corner_digital.setVisibility(View.INVISIBLE);
					v.corner_icon.setVisibility(View.INVISIBLE);
					break;
			}
		}
		final RecommendData.RecommendInfo data = getItem(position);
		v.name.setText(data.getName());
		// 1.0* makes the division floating-point, so a score of 85 shows as 8.5.
		v.score.setText(""+((1.0*data.getScore()/10)));
		// The literal text "null" is treated like an empty description, and the text is cleared in
		// either case.
		if (!TextUtils.isEmpty(data.getDesc()) && !data.getDesc().equals("null"))
			v.desc.setText(data.getDesc());
		else
			v.desc.setText("");
		v.play_times.setText(data.getShowTimes());
		if (data.getPoster_list() != null && !TextUtils.isEmpty(data.getPoster_list().getPostUrl()))
			SharedImageFetcher.getSharedFetcher(v.poster.getContext())
					.loadImage(data.getPoster_list().getPostUrl(), v.poster);
		else
			v.poster.setImageDrawable(null);
		// A new listener is set on each bind and captures this position's data, so a recycled row
		// opens the program it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// types 2 and 98 open the movie player
				if(data.getType() == 2  || data.getType() == 98){
					Intent intent = new Intent(getContext(), VideoView_Movie.class);
					// The type extra is always 98, even when the item's type is 2.
					intent.putExtra("type", 98);
					intent.putExtra("series_id", data.getSeries_id());
					// A vodid is sent only when the item's id differs from its series id.
					if(!data.getSeries_id().equals(data.getId())){
						intent.putExtra("vodid", data.getId());
					}
					intent.putExtra("action_param", 10L);
					getContext().startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views after the first inflate so that later binds can skip findViewById.
	 */
	class MyView {
		RatioImageView poster;
		TextView corner_icon;
		TextView corner_digital;
		TextView name;
		TextView score;
		TextView desc;
		TextView play_times;
		TextView play_icon;
		View divider;
	}

}
