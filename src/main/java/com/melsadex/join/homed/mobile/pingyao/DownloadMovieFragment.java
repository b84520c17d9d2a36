/*
 * Lists the videos of one series with a download state for each and offers a "cache all"
 * confirmation. On each resume, loadSeriesInfo fetches the series from media/series/get_info and
 * parses it with Gson into seriesItems. refreshList then sorts each video id into queued,
 * downloaded or to-download lists by asking DownloadManager for its task, and the adapters draw
 * every row from those lists through getDownloadState. Type 3 uses a five-column grid of episode
 * numbers, while other types use a list of names with a second text column.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class DownloadMovieFragment extends BaseFragment {
	private int downloadType = 1;
	private TextView messageView;
	private TextView countView;
	private View popView;
	private View allDownloadView;
	private ListView listView; 
	private List<SeriesInfoListObject.SeriesInfoListItem> seriesItems;
	LookbackDownloadAdapter lookbackAdapter;
	MovieDownloadAdapter movieAdapter;
	
	/**
	 * refreshList rebuilds these lists, and each id lands in at most one of them, because a
	 * video's task decides a single branch.
	 */
	private List<String> queuedIds = new ArrayList<String>();
	private List<String> downloadedIds = new ArrayList<String>();
	private List<String> toDownloadIds = new ArrayList<String>();
	
	/**
	 * Returns 1 for a finished id, 2 for an id with no task yet, and 0 otherwise, which covers
	 * queued tasks and ids absent from every list. The lists are checked in that order.
	 */
	private int getDownloadState(SeriesInfoListObject.SeriesInfoListItem item){
		if(downloadedIds.contains(item.getVideo_id())) return 1;
		if(toDownloadIds.contains(item.getVideo_id())) return 2;
		return 0;
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Shows the confirmation panel with the count of untracked videos; for example, 3
				// items without a task out of 10 gives 3 in the message.
				case R.id.all_download:
					allDownloadView.setVisibility(View.GONE);
					popView.setVisibility(View.VISIBLE);
					messageView.setText("缓存全部"+toDownloadIds.size()+"个视频");
					break;
				case R.id.cancel:
					allDownloadView.setVisibility(View.VISIBLE);
					popView.setVisibility(View.GONE);
					break;
				case R.id.sure:
					popView.setVisibility(View.GONE);
					// The "nonwifidown" preference defaults to false; while it is false,
					// confirming stops here with a message and nothing is cleared.
					SharedPreferences prefs = getActivity().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
					if(!prefs.getBoolean("nonwifidown", false)){
						allDownloadView.setVisibility(View.VISIBLE);
						showMessageDialog("已设置为非WIFI网络禁止下载");
						return;
					}
					toDownloadIds.clear();
					countView.setText(""+(queuedIds.size()+downloadedIds.size()));
					if(downloadType == 3){
						lookbackAdapter.notifyDataSetChanged();
					}else{
						movieAdapter.notifyDataSetChanged();
					}
					allDownloadView.setVisibility(View.VISIBLE);
					break;
				case R.id.enterview:
					Intent intent = new Intent(getActivity(), MyHomeActivity.class);
					// Opens MyHomeActivity with type code 103.
					intent.putExtra("type", 103);
					startActivity(intent);
					break;
			}
		}
	};
	
	/**
	 * Grid adapter used only for type 3; each cell shows the item's episode index, five cells per
	 * row.
	 */
	class LookbackDownloadAdapter extends BaseGridAdapter<SeriesInfoListObject.SeriesInfoListItem> {

		public LookbackDownloadAdapter(Activity context, List<SeriesInfoListObject.SeriesInfoListItem> items) {
			super(context);
			setNumColumns(5);
			setItems(items);
		}

		@Override
		protected View getItemView(View convertView, int position, final SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_lookback_download, parent, false);
			}
			TextView epizodeView = (TextView)convertView.findViewById(R.id.epizode);
			TextView iconView = (TextView) convertView.findViewById(R.id.icon);
			ViewStyler.style(iconView);
			
			epizodeView.setText(item.getSeries_idx());
			
			final int state = getDownloadState(item);
			// State 0 shows the downloading icon in AppConfig.downloadingColor, state 1 shows the
			// downloaded icon in green, and state 2 hides the icon and marks the cell clickable.
			if(state == 0){
				convertView.setClickable(false);
				iconView.setVisibility(View.VISIBLE);
				iconView.setText(getResources().getString(R.string.icon_downloading));
				iconView.setTextColor(getResources().getColor(AppConfig.downloadingColor));
			}else{
				if(state==1){
					convertView.setClickable(false);
					iconView.setVisibility(View.VISIBLE);
					iconView.setText(getResources().getString(R.string.icon_downloaded));
					iconView.setTextColor(getResources().getColor(R.color.green));
				}else if(state==2){
					convertView.setClickable(true);
					iconView.setVisibility(View.GONE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(state == 2 && downloadType != 3){
						return;
					}
				}
			});
			return convertView;
		}
		
		public void updateItems(List<SeriesInfoListObject.SeriesInfoListItem> items){
			setItems(items);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The type and series id travel in the arguments Bundle, which onCreateView and onResume read
	 * back.
	 */
	public static DownloadMovieFragment newInstance(int type, String series_id){
		DownloadMovieFragment fragment = new DownloadMovieFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("download_type", type);
		bundle.putString("series_id", series_id);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private void initViews(View view){
		TextView textview = (TextView)view.findViewById(R.id.enter);
		ViewStyler.style(textview);
		view.findViewById(R.id.enterview).setOnClickListener(clickListener);
		listView = (ListView) view.findViewById(R.id.listview);
		
		allDownloadView = (TextView)view.findViewById(R.id.all_download);
		allDownloadView.setOnClickListener(clickListener);
		
		textview = (TextView)view.findViewById(R.id.cancel);
		textview.setOnClickListener(clickListener);
		
		textview = (TextView)view.findViewById(R.id.sure);
		textview.setOnClickListener(clickListener);
		
		countView = (TextView) view.findViewById(R.id.count);
		popView = view.findViewById(R.id.popView);
		messageView = (TextView) view.findViewById(R.id.message);
		HeaderAdapter adapter = new HeaderAdapter();
		// Only one adapter is created, chosen by downloadType; refreshList and the confirm branch
		// use the same test, so they must stay in step with this one.
		if(downloadType == 3){
			lookbackAdapter = new LookbackDownloadAdapter(getActivity(), new ArrayList<SeriesInfoListObject.SeriesInfoListItem>());
			adapter.addAdapter(lookbackAdapter);
		}else{
			movieAdapter = new MovieDownloadAdapter(getActivity(), new ArrayList<SeriesInfoListObject.SeriesInfoListItem>());
			adapter.addAdapter(movieAdapter);
		}
		listView.setAdapter(adapter);
	}
	private void loadSeriesInfo(String series_id){
		// A null or empty id logs a line and returns, leaving the current list untouched.
		if(TextUtils.isEmpty(series_id)){
			System.out.println("getSeriesList,series_id is not exist");
			return;
		}
		String url = AppConfig.baseUrl + "media/series/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("seriesid",series_id);
		// Requests the first page with a page size of 300.
		params.put("pageidx","1");
		params.put("pagenum","300");
		params.put("deviceid", AppConfig.deviceId+"");
		// ForceUpdate is passed on every call, and onResume calls this method each time, so the
		// series is fetched again whenever the fragment resumes.
		JSONApiHelper.callJSONAPI(getActivity(), JSONApiHelper.CallbackType.ForceUpdate,url, 
				params,new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// A null response sends the host activity back instead of drawing a list.
				if(response != null){
					Gson gson = new GsonBuilder().create();
					SeriesInfoListObject seriesInfoListObject = gson.fromJson(response, SeriesInfoListObject.class);
					// A parsed object with an empty video list becomes an empty item list, so
					// refreshList still runs and the counter shows 0.
					if(seriesInfoListObject != null && seriesInfoListObject.getVideo_list()
							.size() > 0){
						seriesItems= seriesInfoListObject.getVideo_list();
					}else{
						seriesItems= new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
					}
					refreshList();
					
				}else{
					// 退回去
					getActivity().onBackPressed();
				}
			}
		});
	}
	private void refreshList(){
		queuedIds = new ArrayList<String>();
		downloadedIds = new ArrayList<String>();
		toDownloadIds = new ArrayList<String>();
		for(SeriesInfoListObject.SeriesInfoListItem item : seriesItems){
			// The video id is parsed as a long for the lookup, so a non-numeric id throws
			// NumberFormatException and ends the refresh; a task state of 2 counts as finished,
			// and any other state counts as queued.
			DownloadTask task = DownloadManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
			if(task == null){
				toDownloadIds.add(item.getVideo_id());
			}else{
				if(task.state == 2){
					downloadedIds.add(item.getVideo_id());
				}else{
					queuedIds.add(item.getVideo_id());
				}
			}
		}
		if(downloadType == 3){
			lookbackAdapter.updateItems(seriesItems);
		}else{
			movieAdapter.updateItems(seriesItems);
		}
		// For example, 10 videos with 2 finished, 5 queued and 3 untracked show 7.
		countView.setText(""+(queuedIds.size()+downloadedIds.size()));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must be read before initViews, which chooses between the grid adapter and the list
		// adapter from this value.
		downloadType = getArguments().getInt("download_type", 1);
		View view = inflater.inflate(R.layout.fragment_download_movie, container, false);
		initViews(view);
		return view;
	}
	
	@Override
	public void onResume() {
		// Falls back to null when the argument is absent, and loadSeriesInfo treats null as empty.
		loadSeriesInfo(getArguments().getString("series_id", null));
		super.onResume();
	}
	/**
	 * List adapter for every type except 3; each row shows the name, the state icon and a second
	 * line that depends on the type.
	 */
	class MovieDownloadAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {

		public MovieDownloadAdapter(Context context, List<SeriesInfoListObject.SeriesInfoListItem> items) {
			super(context, 0, items);
		}

		public void updateItems(List<SeriesInfoListObject.SeriesInfoListItem> items){
			// Clearing before adding leaves the adapter holding exactly the latest seriesItems.
			clearItems();
			addItems(items);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_movie_download, parent, false);
			final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);

			AutofitTextView nameView = (AutofitTextView)convertView.findViewById(R.id.name);
			TextView iconView = (TextView) convertView.findViewById(R.id.icon);
			ViewStyler.style(iconView);
			TextView durationView = (TextView) convertView.findViewById(R.id.duration);
			nameView.setText(item.getVideo_name());
			final int state = getDownloadState(item);
			if(state == 0){
				convertView.setClickable(false);
				iconView.setVisibility(View.VISIBLE);
				iconView.setText(getResources().getString(R.string.icon_downloading));
				iconView.setTextColor(getResources().getColor(AppConfig.downloadingColor));
			}else{
				if(state==1){
					convertView.setClickable(false);
					iconView.setVisibility(View.VISIBLE);
					iconView.setText(getResources().getString(R.string.icon_downloaded));
					iconView.setTextColor(getResources().getColor(R.color.green));
				}else if(state==2){
					convertView.setClickable(true);
					// Unlike the grid, state 2 here uses INVISIBLE, so the icon keeps its space in
					// the row.
					iconView.setVisibility(View.INVISIBLE);
				}
			}
			// Type 1 shows the formatted duration and type 2 shows the event index; other types do
			// not set this view here.
			if(downloadType == 1){
				durationView.setText(TimeFormatter.format(item.getDuration()));
			}else if(downloadType == 2){
				durationView.setText(item.getShowEvent_idx());
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(state == 2 && downloadType == 3){
						return;
					}
				}
			});
			return convertView;
		}
	}

}
