/*
 * A full-screen dialog for choosing another video from a series. Short series_idx values get a
 * 4-column grid of episode numbers, and long ones get a list of names scrolled to the current
 * item. Both adapters draw the current video in the theme colour and mark it viewed; other viewed
 * items are dimmed. Tapping another item passes its video id to the listener and dismisses the
 * dialog, and tapping the space view around the content also dismisses it. onCreateView calls
 * initViews before bindData because bindData writes into those views.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.List;

public class TVShowFragment extends DialogFragment {

	private MoreListener selectListener;
	private String currentId;
	private SeriesInfoListObject seriesInfo;

	private View spaceView;

	private TextView nameView;
	private TextView epizodeView;
	private ListView listView;

	public TVShowFragment() {
	}

	public TVShowFragment(String id, SeriesInfoListObject seriesInfo,MoreListener selectListener) {
		this.currentId =  id;
		this.seriesInfo = seriesInfo;
		this.selectListener = selectListener;
	}

	View.OnClickListener dismissListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_tvshow, container, false);

		initViews(view);
		bindData();

		return view;
	}

	/**
	 * Builds a new drawable for each call, so views never share one background. The adapters use
	 * radius 0 with a 1px grey border.
	 */
	private GradientDrawable createBackground(int radius, int solidColor, int strokeWidth, int strokeColor) {
		GradientDrawable background = new GradientDrawable();
		background.setCornerRadius(radius);
		background.setColor(solidColor);
		background.setStroke(strokeWidth, strokeColor);
		return background;
	}
	
	private void bindData() {
		if (seriesInfo != null) {
			// An empty video list leaves the header texts and the list as the layout defines them.
			if(seriesInfo.getVideo_list().size()==0){
				return ;
			}
			List<SeriesInfoListObject.SeriesInfoListItem> videoList = seriesInfo.getVideo_list();
			if(videoList.get(0).getSeries_idx().length()<8){
				nameView.setText("剧集");
				// The grid header takes the newest count from the last item, while the list header
				// in the other branch takes it from the first item.
				epizodeView.setText("更新至 "+videoList.get(videoList.size()-1).getShowEvent_idx()+" 集");
				EpisodeGridAdapter adapter = new EpisodeGridAdapter(getActivity(),videoList);
				listView.setAdapter(adapter);
			}else{
				nameView.setText("选期");
				epizodeView.setText("更新至 "+videoList.get(0).getShowEvent_idx()+"期");
				EpisodeListAdapter adapter = new EpisodeListAdapter(getActivity(),videoList);
				listView.setAdapter(adapter);
				// scroll to the current item; stays at videoList.size() when it is not found
				int index = videoList.size();
				for (int i = 0; i < videoList.size(); i++) {
					SeriesInfoListObject.SeriesInfoListItem item = videoList.get(i);
					if (item.getVideo_id().equals(currentId)) {
						index = i;
						break;
					}
				}
				// The range check skips the scroll when currentId was not found.
				if(index>=0 && index <videoList.size()){
					listView.setSelection(index);
				}
			}
		}
	}

	private void initViews(View view) {
		spaceView = view.findViewById(R.id.tvshow_space);
		spaceView.setOnClickListener(dismissListener);
		nameView = view.findViewById(R.id.tvshow_name);
		epizodeView = view.findViewById(R.id.tvshow_epizode);
		listView = view.findViewById(R.id.tvshow_list);
	}

	/**
	 * Rows are recycled through convertView, so every call resets colours and background instead
	 * of relying on what a reused row last showed.
	 */
	class EpisodeListAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {
		public EpisodeListAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movieshow1, parent, false);
			}

			final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);

			TextView name = convertView.findViewById(R.id.name);
			TextView icon = convertView.findViewById(R.id.icon);
			ViewStyler.applyIconFont(icon);
			TextView duration = convertView.findViewById(R.id.duration);
			LinearLayout parent_view = convertView.findViewById(R.id.parent);
			name.setTextColor(getResources().getColor(R.color.white));
			duration.setTextColor(getResources().getColor(R.color.white));
			name.setText(item.getVideo_name());
			duration.setText(item.getPlayShowEvent_idx());
			parent_view.setBackground(createBackground(0, getResources().getColor(R.color.black_half_transparent), 1,Color.parseColor("#555555")));
			// The current video gets the theme colour. Items never viewed (last_viewed_time 0) are
			// white, and any other value gets color_3.
			if(item.getVideo_id().equals(currentId)){
				name.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
				duration.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
				// Setting a nonzero value on the shared item means this video is drawn as viewed
				// once it is no longer current.
				item.setLast_viewed_time(1);
			}else if(item.getLast_viewed_time() == 0){
				name.setTextColor(getResources().getColor(R.color.white));
				duration.setTextColor(getResources().getColor(R.color.white));
			}else{
				name.setTextColor(getResources().getColor(R.color.color_3));
				duration.setTextColor(getResources().getColor(R.color.color_3));
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the video that is already playing does nothing and keeps the dialog
					// open.
					if(item.getVideo_id().equals(currentId)){
						return;
					}
					selectListener.onSeriesItemClick("", item.getVideo_id(), null);
					dismiss();
				}
			});

			return convertView;
		}
	}
	
	/**
	 * A grid of 4 columns whose cells all share this adapter as their click listener; the tapped
	 * item is read back from the cell's tag.
	 */
	class  EpisodeGridAdapter extends BaseGridAdapter<SeriesInfoListObject.SeriesInfoListItem> implements View.OnClickListener{

		public EpisodeGridAdapter(Activity activity,List<SeriesInfoListObject.SeriesInfoListItem> items) {
			super(activity);
			this.setColumnCount(4);
			this.setItems(items);

		}

		@Override
		protected View getItemView(View view, int i, SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number1, parent, false);
			}
			// The grid_item_number1 root is cast directly to a TextView, so that layout's root
			// view has to be a TextView.
			TextView button = (TextView) view;
			button.setText(item.getShowEvent_idx());
			button.setBackground(createBackground(0, getResources().getColor(R.color.black_half_transparent), 1,Color.parseColor("#555555")));
			if(currentId.equals(item.getVideo_id())){
				item.setLast_viewed_time(1);
				button.setSelected(true);
				button.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
			}else{
				button.setSelected(false);
				if(item.getLast_viewed_time()==0){
					button.setTextColor(getResources().getColor(R.color.white));
				}else{
					button.setTextColor(getResources().getColor(R.color.color_3)); 
				}
			}
			button.setTag(item);
			button.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			SeriesInfoListObject.SeriesInfoListItem item = (SeriesInfoListObject.SeriesInfoListItem) v.getTag();
			if(item.getVideo_id().equals(currentId)){
				return;
			}
			// currentId is updated before the refresh, so the redrawn grid highlights and marks
			// the newly chosen episode.
			TVShowFragment.this.currentId = item.getVideo_id();
			selectListener.onSeriesItemClick("", currentId, null);
			this.notifyDataSetChanged();
			dismiss();
		}
	}
}
