/*
 * Lists the episodes of a series passed in through the fragment arguments and lets the user switch
 * to another one. newInstance stores the caller's Bundle, and onCreateView reads "type",
 * "video_id" and the serialized "seriesData" from it; "series_id" is read later, when an item is
 * clicked. The adapter marks the row whose video id equals video_id as the current one. Tapping
 * any other row starts VideoView_Movie for that video.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;

import java.util.List;

public class SeriesListFragment extends BaseFragment {
	public static String TAG = "SeriesListFragment";

	/**
	 * The Bundle is used as given, so the caller must supply every key this fragment reads.
	 */
	public static SeriesListFragment newInstance(final Bundle args) {
		final SeriesListFragment fragment = new SeriesListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	ListView         listView;
	SeriesInfoListObject seriesInfo;
	int              videoType;
	/**
	 * Id of the video now playing; rows matching it are highlighted and their clicks ignored.
	 */
	String           videoId;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		videoType = getArguments().getInt("type");
		videoId = getArguments().getString("video_id");

		seriesInfo = (SeriesInfoListObject) getArguments().getSerializable("seriesData");
		
		final View v = inflater.inflate(R.layout.frag_series_list, container, false);
		listView = (ListView) v.findViewById(R.id.listview);
		// The adapter is backed directly by the series object's video list.
		listView.setAdapter(new SeriesListAdapter(getActivity(), seriesInfo.getVideo_list()));
		
		final TextView title = (TextView)v.findViewById(R.id.title_text);
		title.setText("往期节目");
		final TextView rightButton = (TextView) v.findViewById(R.id.title_right);
		rightButton.setVisibility(View.GONE);
		final TextView backButton = (TextView) v.findViewById(R.id.title_back);
		ViewStyler.apply(backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		
		return v;
	}

	class SeriesListAdapter extends
			BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {
		public SeriesListAdapter(final Context context,
				final List<SeriesInfoListObject.SeriesInfoListItem> data) {
			super(context, 0, data);
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			// Rows are recycled, so every per-row state below is set on both branches.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_serieslist, parent, false);
			}
			final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
			final ImageView poster = (ImageView) convertView
					.findViewById(R.id.poster);
			final TextView epizode = (TextView) convertView
					.findViewById(R.id.epizode);
			final TextView score = (TextView) convertView
					.findViewById(R.id.score);
			final TextView des = (TextView) convertView.findViewById(R.id.des);
			score.setText(item.getVideo_name());
			final TextView playIcon = (TextView) convertView
					.findViewById(R.id.play_icon);
			ViewStyler.apply(playIcon);
			final TextView playTimes = (TextView) convertView
					.findViewById(R.id.play_times);
			// A video with an empty description shows its name here instead.
			des.setText(TextUtils.isEmpty(item.getVideo_desc()) ? item
					.getVideo_name() : item.getVideo_desc());
			// e.g. an index of 5 gives "第5期".
			epizode.setText("第" + item.getShowEvent_idx() + "期");

			// highlight the episode that is currently playing
			if (item.getVideo_id().equals(videoId)) {
				des.setSelected(true);
				epizode.setSelected(true);
			} else {
				des.setSelected(false);
				epizode.setSelected(false);
			}

			// Colours are reset on both branches as well: the current row uses the theme colour
			// for both texts, others use color_6 and white, so a recycled row does not keep the
			// previous row's highlight.
			if (item.getVideo_id().equals(videoId)) {
				des.setTextColor(getResources().getColor(AppConfig.themeColor));
				epizode.setTextColor(getResources()
						.getColor(AppConfig.themeColor));
			} else {
				des.setTextColor(getResources().getColor(R.color.color_6));
				epizode.setTextColor(getResources()
						.getColor(R.color.white));
			}
			
			// Poster source order: the item's own poster URL if non-empty, else the series
			// object's URL looked up by video id, else no load is started.
			if(item.getVideo_poster_list() != null && !TextUtils.isEmpty(item.getVideo_poster_list().getPostUrl())){
				ImageLoader3.with(poster.getContext()).displayImage(item.getVideo_poster_list().getPostUrl(), poster);
			}else if(!TextUtils.isEmpty(seriesInfo.getPostUrl(item.getVideo_id())))
				ImageLoader3.with(poster.getContext()).displayImage(seriesInfo.getPostUrl(item.getVideo_id()), poster);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View view) {
					// Tapping the row that is already playing does nothing.
					if (item.getVideo_id().equals(videoId))
						return;
					Intent intent;
					intent = new Intent(getActivity(), VideoView_Movie.class);
					intent.putExtra("type", videoType);
					// series_id is read from the arguments at click time and sent along with the
					// video type and the tapped video's id.
					intent.putExtra("series_id", getArguments().getString("series_id"));
					intent.putExtra("vodid", item.getVideo_id());
					intent.putExtra("action_param", 19L);
					startActivity(intent);
				}
			});

			return convertView;
		}

	}
}
