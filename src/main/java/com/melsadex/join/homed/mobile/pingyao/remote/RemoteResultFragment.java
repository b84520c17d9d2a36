/*
 * Shows keyword search results for the remote-control screen as a two-column grid, with a
 * horizontal row of titles above it. On creation it reads the keyword from the "key" argument,
 * sets the titles to that keyword and requests search_by_keyword, keeping only items of type 2 and
 * 4. Tapping a result with more than one episode fetches the series and swaps the grid to its
 * episodes, adding the series name as a second title. Other taps send command 10102 to the set-top
 * box through StbController. Tapping the first title calls back to the host, and tapping the
 * second reloads the plain search results.
 */
package com.melsadex.join.homed.mobile.pingyao.remote;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.HorizontalListView;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.control.StbController;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class RemoteResultFragment extends BaseFragment {
	private HorizontalListView titleList;
	private HFreeListView resultList;
	
	/**
	 * Same list object that is passed to TitleAdapter2, so clearing and refilling it changes the
	 * adapter's data directly. Index 0 holds the keyword and index 1 holds the series name while
	 * episodes are shown.
	 */
	private List<String> titles = new ArrayList<String>();
	private TitleAdapter2 titleAdapter;
	public final String TAG = RemoteResultFragment.class
			.getSimpleName();
	/**
	 * Stays null when the no-argument constructor is used, which is why every use is null-checked.
	 */
	private RemoteControlActivity.ControlPageListener callback;
	private SearchResultAdapter2 resultAdapter;
	private SeriesAdapter seriesAdapter;
	private String keyword;
	
	public RemoteResultFragment() {
	}
	
	public RemoteResultFragment(RemoteControlActivity.ControlPageListener callback) {
		this.callback = callback;
	}
	
	/**
	 * Stores the keyword in the arguments under "key", which onCreateView reads back; the callback
	 * is passed through the constructor instead.
	 */
	public static RemoteResultFragment newInstance(
			RemoteControlActivity.ControlPageListener callback, String keyword) {
		RemoteResultFragment fragment = new RemoteResultFragment(callback);
		Bundle args = new Bundle();
		args.putString("key", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	private void initViews(View contentView) {	
		titleList = (HorizontalListView)contentView.findViewById(R.id.title_list);
		resultList = (HFreeListView)contentView.findViewById(R.id.listview);

		// With an empty keyword no request is made and the title list gets no adapter.
		if (!TextUtils.isEmpty(keyword)) {
			titles.clear();
			titles.add(keyword);
			loadSearchResults();
		}
		
		if (titles != null && titles.size() > 0)
			titleList.setAdapter(titleAdapter = new TitleAdapter2(titles));
		
		// Title taps act as breadcrumbs. Position 0 leaves the page, and position 1 drops back
		// from the episode grid to the search results.
		titleList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					if (callback != null)
						callback.onBack();
				}

				// Only exists after loadSeries has added the series name, so this brings back the
				// single keyword title and the result grid.
				if (position == 1) {
					titles.clear();
					titles.add(keyword);
					titleAdapter.setTitles(titles);
					loadSearchResults();
				}
			}
		});
	}
	
	/**
	 * Runs only when the item has a series id. The response replaces the grid only when the series
	 * has more than one episode.
	 */
	private void loadSeries(final SearchProgItem item) {
		if (TextUtils.isEmpty(item.getSeries_id()))
			return;
		String func = "media/series/get_info";
		String url = AppConfig.SERVER_URL + func;
		RequestParams paramsSer = new RequestParams();
		paramsSer.put("accesstoken", AppConfig.ACCESS_TOKEN);
		paramsSer.put("seriesid", item.getSeries_id());
		paramsSer.put("pageidx", "1");
		// Asks for the first page only, with up to 300 episodes.
		paramsSer.put("pagenum", "300");
		paramsSer.put("postersize", "246x138");
		paramsSer.put("deviceid", AppConfig.DEVICE_ID + "");
		JSONApiHelper.callJSONAPI(MobileApplication.application,
				JSONApiHelper.CallbackType.ForceUpdate, url, paramsSer,
				new StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							String json = response;
							SeriesInfoListObject seriesItem = new GsonBuilder()
									.create().fromJson(json,
											SeriesInfoListObject.class);
							if (seriesItem != null
									&& seriesItem.getSeries_num() > 1) {
								// setType is called before setData, so the rebuilt cells use the
								// new item's type when the adapter is reused for another series.
								if (seriesAdapter != null) {
									seriesAdapter.setType(item.getType());
									seriesAdapter.setData(seriesItem.getVideo_list());
								} else
									seriesAdapter = new SeriesAdapter(
											getActivity(),
											seriesItem.getVideo_list(), item.getType());
								
									// Replaces the search adapter on the same list view;
									// resultAdapter is kept and set back by loadSearchResults.
									resultList.setAdapter(seriesAdapter);

								titles.clear();
								titles.add(keyword);
								titles.add(item.getName());
								titleAdapter.setTitles(titles);
							}
						}
					}
				});
	}

	/**
	 * Requests the first page of up to 100 matches for the current keyword. The result adapter is
	 * created on the first response and reused after that.
	 */
	private void loadSearchResults() {
		String func = "search/search_by_keyword";
		
		String url = AppConfig.SERVER_URL + func;
		RequestParams params = new RequestParams();
		params.put("label", "0");
		params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		params.put("keyword", keyword);
		params.put("pageidx", "1");
		params.put("pagenum", "100");
		params.put("matchingtype", "2");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", AppConfig.CHANNEL_ICON_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");
		JSONApiHelper.callJSONAPI(MobileApplication.application,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							String json = response;
							SearchListObject result = new GsonBuilder().create()
									.fromJson(json, SearchListObject.class);
							List<SearchProgItem> list = result.getList();
							if (list != null && list.size() > 0) {
								// only items of type 2 and 4 are kept
								List<SearchProgItem> clean = new ArrayList<SearchListObject.SearchProgItem>();
								for (SearchProgItem toRemove : list){
									if (toRemove.getType() != 2 && toRemove.getType() != 4)
										clean.add(toRemove);
								}
								// Example: types [2, 3, 4, 2] put only the type 3 item into clean,
								// so list ends as [2, 4, 2].
								list.removeAll(clean);
								
								if (resultAdapter == null)
									resultAdapter = new SearchResultAdapter2(getActivity(), list, keyword);
								else
									resultAdapter.setData(list);
								
								// Nothing changes when the filtered list is empty or the response
								// is null, so the previous grid stays on screen.
								resultList.setAdapter(resultAdapter);
								
							}
						}
					}
				});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires the arguments set by newInstance.
		keyword= getArguments().getString("key");
		
		View contentView = inflater.inflate(
				R.layout.fragment_remotesearchresult, container, false);
		initViews(contentView);
		
		return contentView;
	}
	
	/**
	 * Shows each title padded with spaces and followed by " x " as a tappable label. getItemId
	 * uses the position as the id.
	 */
	private class TitleAdapter2 extends BaseAdapter {
		private List<String> items = new ArrayList<String>();

		public TitleAdapter2(List<String> items) {
			this.items = items;
		}

		public void setTitles(List<String> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.label_title, parent, false);
			}
			TextView keywordView = (TextView) convertView.findViewById(R.id.textview);
			keywordView.setText("  "+items.get(position)+" x  ");
			return convertView;
		}
	}
	
	
	/**
	 * Lays the results out in two columns through BaseGridAdapter and gives each cell a click
	 * handler bound to its item.
	 */
	class SearchResultAdapter2 extends BaseGridAdapter<SearchProgItem>{

		public SearchResultAdapter2(Activity activity,
				List<SearchProgItem> list, String name) {
			super(activity);
				
				setNumColumns(2);
				setData(list);
			
		}

		@Override
		protected View getItemView(View view, int position,
				final SearchProgItem item, ViewGroup viewgroup) {
			if (view == null)
				view = LayoutInflater.from(viewgroup.getContext()).inflate(
						R.layout.weighgridlayout_textview, viewgroup, false);
			
			// Runs for a last item in the left column, that is, when the count is odd. Example:
			// with 5 items, position 4 equals 5 - 1 and is even, so the passed view group gets
			// match-parent width and wrap-content height.
			if (position == getDataCount() - 1 && position % 2 == 0) {
				System.out.println("parent.setLayoutParams");
				viewgroup.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
			AutofitTextView textview = (AutofitTextView) view.findViewById(R.id.textview);
			textview.setText(item.getName());

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A multi-episode item opens its episode list instead of playing. An id of "0"
					// is never acted on.
					if (item.getSeries_total() > 1
							&& !item.getId().equals("0")) {
						loadSeries(item);
					}
					else if (!TextUtils.equals(item.getSeries_id(), item.getId())
							&& !item.getId().equals("0")
							&& (item.getType() == 2 || item.getType() == 4)) {

						try {
							// Type 2 sends the id as "videoid" and type 4 sends it as "eventid".
							// Both use offtime 0 and command 10102, with the type as the second
							// argument.
							if (item.getType() == 2) {
								JSONObject args = new JSONObject();
								args.put("videoid",
										Long.parseLong(item
												.getId()));
								args.put("offtime", 0);
								JSONArray value = new JSONArray();
								value.put(args);
								StbController.getInstance(getActivity())
										.sendCommand(10102L, 2, value);
							} else {
								JSONObject args = new JSONObject();
								args.put("eventid",
										Long.parseLong(item
												.getId()));
								args.put("offtime", 0);
								JSONArray value = new JSONArray();
								value.put(args);
								StbController.getInstance(getActivity())
										.sendCommand(10102L, 4, value);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			});
			
			return view;
		}

	}



/**
 * Grid of a series' episodes in two columns. type defaults to 4 and decides which id key each
 * click sends.
 */
class SeriesAdapter extends BaseGridAdapter<SeriesInfoListObject.SeriesInfoListItem> {
	int type = 4;
	
	public SeriesAdapter(Activity activity, List<SeriesInfoListItem> list, int type) {
		super(activity);
		setNumColumns(2);
		setData(list);
		
		this.type = type;
	}

	@Override
	protected View getItemView(View view, int position, final SeriesInfoListItem item,
			ViewGroup viewgroup) {
		
		if(view == null)
			view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.weighgridlayout_textview, viewgroup, false);
		
		if (position == getDataCount() - 1 && position % 2 == 0) {
			System.out.println("parent.setLayoutParams");
			viewgroup.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		AutofitTextView textview = (AutofitTextView) view.findViewById(R.id.textview);
		// The episode label is the video name with getShowEvent_idx appended directly, with no
		// separator.
		textview.setText(item.getVideo_name() + item.getShowEvent_idx());


		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
					try {
						// Only type 2 sends "videoid". Every other type, including the default 4,
						// sends "eventid" with command type 4.
						if (type == 2) {
							JSONObject args = new JSONObject();
							args.put("videoid",
									Long.parseLong(item.getVideo_id()));
							args.put("offtime", 0);
							JSONArray value = new JSONArray();
							value.put(args);
							StbController.getInstance(getActivity())
									.sendCommand(10102L, 2, value);
						} else {
							JSONObject args = new JSONObject();
							args.put("eventid",
									Long.parseLong(item.getVideo_id()));
							args.put("offtime", 0);
							JSONArray value = new JSONArray();
							value.put(args);
							StbController.getInstance(getActivity())
									.sendCommand(10102L, 4, value);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			}
		});

		return view;
	}
	
	/**
	 * Only changes what later clicks send. Cells already shown pick up the change when they are
	 * rebuilt after setData.
	 */
	public void setType(int type){
		this.type = type;
	}
}
}
