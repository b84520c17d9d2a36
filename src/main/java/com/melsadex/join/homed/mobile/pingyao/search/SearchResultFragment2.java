/*
 * Runs a keyword search against the server, sorts the returned items into type tabs shown in a
 * ViewPager with a TabPageIndicator, and draws each item as a list row. onCreateView reads the
 * arguments, builds the views and starts search; its callback filters the items, hides the loading
 * view and calls showResults or showEmpty, which create or refresh the TabPagerAdapter. Rows whose
 * series has more than one episode call loadSeries to fill a small SeriesPagerAdapter strip. The
 * static TABS table is shared across instances and refilled on each result, and
 * SearchActivity.openedSeriesId links a row click to a play-count refresh when that row is drawn
 * again.
 */
package com.melsadex.join.homed.mobile.pingyao.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.media.EpgActivity;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerActivity;
import com.melsadex.join.homed.mobile.pingyao.news.ReadNewsActivity;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.mobile.live.BoActivityDispatch;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Must be created through newInstance, because onCreateView reads getArguments() without a null
 * check.
 */
public class SearchResultFragment2 extends BaseFragment {
	public static String TAG = "SearchResultFragment2";
	
	private TextView backButton;
	private TextView searchText;
	private GifView loadingView;
	private TextView deleteButton;
	TabPageIndicator tabIndicator;
	ViewPager viewPager;
	TabPagerAdapter tabAdapter;
	/**
	 * Search keyword from the arguments, possibly null; used for the request, the name highlight
	 * and the user action records.
	 */
	String keyword;
	
	/**
	 * One tab: its title text, the item type it collects, the count shown in its title and the
	 * items it lists.
	 */
	private static class SearchTab {
		public String name;
		public int type;
		public int count;
		public List<SearchProgItem> items;
		
		public SearchTab(String name, int type, int count, List<SearchProgItem> items) {
			this.name = name;
			this.type = type;
			this.count = count;
			this.items = items;
		}
	}
	
	/**
	 * Static, so every instance shares these lists; showResults clears and refills them on each
	 * result, and their order sets the tab order after the aggregate tab.
	 */
	private static SearchTab[] TABS = {
		new SearchTab("全部", 0, 0, new ArrayList<SearchProgItem>()), 
		new SearchTab("频道", 1, 0, new ArrayList<SearchProgItem>()), 
		new SearchTab("点播", 2, 0, new ArrayList<SearchProgItem>()), 
		new SearchTab("应用", 3, 0, new ArrayList<SearchProgItem>()), 
		new SearchTab("回看", 4, 0, new ArrayList<SearchProgItem>()), 
		new SearchTab("音乐", 5, 0, new ArrayList<SearchProgItem>()), 
		new SearchTab("歌手", 6, 0, new ArrayList<SearchProgItem>()), 
		new SearchTab("专辑", 7, 0, new ArrayList<SearchProgItem>()),
		new SearchTab("资讯", 8, 0, new ArrayList<SearchProgItem>()),
		new SearchTab("监控频道", 9, 0, new ArrayList<SearchProgItem>()),
		new SearchTab("直播秀", 22, 0, new ArrayList<SearchProgItem>()) 
	};

	/**
	 * Linear scan returning the first entry with this type, or null for a type the table lacks;
	 * for example type 21 finds no tab, so such items appear only in the aggregate tab.
	 */
	private SearchTab findTab(int type) {
		for (SearchTab tab : TABS) {
			if (tab.type == type)
				return tab;
		}
		return null;
	}

	
	/**
	 * Packs the keyword, label and name into the arguments that onCreateView reads back.
	 */
	public static SearchResultFragment2 newInstance(String key,int label,String name) {
		SearchResultFragment2 fragment = new SearchResultFragment2();

		Bundle args = new Bundle();
		args.putString("key", key);
		args.putInt("label",label);
		args.putString("name",name);
		fragment.setArguments(args);

		return fragment;
	}
	
	/**
	 * Sent as the label request parameter and passed back to SearchInputFragment2, so a new search
	 * keeps the same scope.
	 */
	private int label = 0;
	private String name ="";
	
	private void initViews(View rootview){
		backButton = (TextView) rootview.findViewById(R.id.back);
		ViewStyler.applyStyle(backButton);
		
		searchText = (TextView) rootview.findViewById(R.id.search_text);
		// Shows the keyword and the name argument separated by two spaces.
		searchText.setText(keyword + "  " + name);
		
		deleteButton = (TextView) rootview.findViewById(R.id.search_delete);
		ViewStyler.applyStyle(deleteButton);
		deleteButton.setVisibility(View.VISIBLE);
		
		loadingView = (GifView) rootview.findViewById(R.id.loadingview);
		
		tabIndicator = (TabPageIndicator) rootview.findViewById(R.id.search_indicator);
		viewPager = (ViewPager) rootview.findViewById(R.id.search_pager);
		

		// Hides the soft keyboard before going back; any view attached to the window would supply
		// a usable token.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()){
				  imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
				}
				
				getActivity().onBackPressed();
			}
		});

		// Swaps this fragment in fragment_holder for the input fragment, carrying label and name
		// over.
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragment_holder, SearchInputFragment2.newInstance(label, name))
						.commit();
			}
		});
		
		
	}
	 

	/**
	 * Builds one page per tab: a result list when the tab has items, otherwise a placeholder
	 * image.
	 */
	class TabPagerAdapter extends PagerAdapter {
		List<SearchTab> tabs = new ArrayList<SearchTab>();
		
		public TabPagerAdapter(List<SearchTab> tabs) {
			this.tabs = tabs;
		}
		
		/**
		 * Swaps the tab list and notifies the pager so it queries getCount and the titles again.
		 */
		public void setTabs(List<SearchTab> tabs) {
			this.tabs = tabs;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Title is the name followed by the count in parentheses, so a tab holding 3 items
			// shows its name then "(3)".
			return tabs.get(position).name + "(" +  tabs.get(position).count + ")";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (tabs.get(position).items != null && tabs.get(position).items.size() > 0) {
				View view = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_hfreelistview, container, false);
				HFreeListView listView = (HFreeListView) view.findViewById(R.id.HFreeListView);
				listView.setBackgroundColor(getResources().getColor(R.color.white));
				// The list adapter wraps the tab's own item list, which for a TABS entry is the
				// list showResults clears and refills on the next search.
				listView.setAdapter(new ResultListAdapter(getActivity(), tabs.get(position).items));
				container.addView(view);
				return view;
			} else {
				ImageView view = new ImageView(container.getContext());
				view.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				view.setBackgroundColor(getResources().getColor(R.color.color_e));
				view.setImageResource(R.drawable.search_nodata);
				view.setScaleType(ScaleType.CENTER_INSIDE);
				container.addView(view);
				return view;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object returned by instantiateItem is the page view itself, so identity is
			// the match.
			return view == object;
		}
	}

	/**
	 * List rows for search items, reusing inflated rows through a view holder kept in the row's
	 * tag.
	 */
	class ResultListAdapter extends BaseListAdapter<SearchProgItem> {

		public ResultListAdapter(Context context, List<SearchProgItem> objects) {
			super(context, 0, objects);
		}

		class ResultViewHolder {
			ImageView poster;
			TextView nameView;
			TextView scoreView;
			TextView labelView;
			TextView regionView;
			TextView playTimesView;
			TextView playTimesIcon;
			View seriesView;
			ViewPager seriesPager;
			View moreButton;
			TextView vipText;
			ImageView subjectFlag;
			View scoreText;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResultViewHolder holder = null;

			// Lookups run once per inflated row; recycled rows reuse the holder and keep earlier
			// values, so each visible property below has to be set on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_searchresult, parent, false);
				holder = new ResultViewHolder();
				holder.poster = (ImageView) convertView.findViewById(R.id.poster);

				holder.nameView = (TextView) convertView.findViewById(R.id.search_name);

				holder.scoreView = (TextView) convertView.findViewById(R.id.search_score);

				holder.labelView = (TextView) convertView.findViewById(R.id.search_label);

				holder.regionView = (TextView) convertView.findViewById(R.id.search_region);

				holder.playTimesIcon = (TextView) convertView.findViewById(R.id.icon_searchplaytimes);
				ViewStyler.applyStyle(holder.playTimesIcon);

				holder.playTimesView = (TextView) convertView.findViewById(R.id.search_playtimes);

				holder.seriesView = convertView.findViewById(R.id.view_series);

				holder.seriesPager = (ViewPager) convertView.findViewById(R.id.search_series);

				holder.moreButton = convertView.findViewById(R.id.more);
				
				holder.vipText = (TextView) convertView.findViewById(R.id.vip_text);
				
				holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);
				
				holder.scoreText = convertView.findViewById(R.id.search_score_text);

				convertView.setTag(holder);
			} else {
				holder = (ResultViewHolder) convertView.getTag();
			}

			final SearchProgItem item = getItem(position);

			// The VIP label shows only when is_purchased equals 0.
			if(item.getIs_purchased()==0){
				holder.vipText.setVisibility(View.VISIBLE);
			} else {
				holder.vipText.setVisibility(View.GONE);
			}
			
			// The first match of the keyword, in any case, is drawn in green between the text before
			// and after it. For name "abXcdX" and keyword "x", the pieces are "ab", "X" and "cdX".
			// A name without the keyword, or a null keyword, is drawn plain.
			int at = -1;
			// The at < 0 condition stops at the first match, and i + keyword.length() bounds the
			// window; an empty keyword matches at 0, giving an empty before and match and the
			// whole name as after.
			for (int i = 0; keyword != null && at < 0 && i + keyword.length() <= item.getName().length(); i++) {
				if (item.getName().regionMatches(true, i, keyword, 0, keyword.length()))
					at = i;
			}

			String before = at >= 0 ? item.getName().substring(0, at) : item.getName();
			String match = at >= 0 ? item.getName().substring(at, at + keyword.length()) : "";
			String after = at >= 0 ? item.getName().substring(at + keyword.length()) : "";
			
			// Html.fromHtml turns these font tags into colour spans: the matched piece green, the
			// rest black.
			before = "<font  color='#000000'>" + before + "</font>";
			match = "<font  color='#08ba07'>" + match + "</font>";
			after = "<font  color='#000000'>" + after + "</font>";
			
			holder.nameView.setText(Html.fromHtml(before + match + after));

			// Multiplying by 1.0 forces floating division, so a score of 85 shows "8.5" and 80
			// shows "8.0".
			holder.scoreView.setText((1.0 * item.getScore() / 10) + "");
			
			// Type 22 hides the score and its caption with INVISIBLE, which keeps their layout
			// space.
			if (item.getType() == 22) {
				holder.scoreView.setVisibility(View.INVISIBLE);
				holder.scoreText.setVisibility(View.INVISIBLE);
			} else {
				holder.scoreView.setVisibility(View.VISIBLE);
				holder.scoreText.setVisibility(View.VISIBLE);
			}
			
			// Label falls back to the default when the type is negative or has no tab, such as 21.
			holder.labelView.setText("类型:无");
			if (item.getType() >= 0) {
				SearchTab tab = findTab(item.getType());
				if (tab != null) {
					holder.labelView.setText("类型:" + tab.name);
				} else {
					holder.labelView.setText("类型:无");
				}
				
			}
			
			// Region text falls back to the fixed string when the country is null or empty.
			holder.regionView.setText("地区:" + (TextUtils.isEmpty(item.getCountry())? "未知":item.getCountry()));
			// 点播有连续剧，播放次数改变，其余的没有
			if(TextUtils.isEmpty(SearchActivity.openedSeriesId) || !SearchActivity.openedSeriesId.equals(item.getSeries_id())){
				holder.playTimesView.setText(item.getShowTimes()+"次");
			}else{
				if(item.getType()==2||item.getType()==4||item.getType()==98||item.getType()==99){
					// Final copy of the holder so the anonymous response listener can reach it.
					final ResultViewHolder rowHolder = holder;
					String url = AppConfig.serverUrl + "media/series/get_info";
					RequestParams params = new RequestParams();
					params.put("accesstoken", AppConfig.accessToken);
					params.put("seriesid", item.getSeries_id());
					params.put("pageidx", "1");
					// One entry per page is enough here, since only the series play count is read.
					params.put("pagenum", "1");
					params.put("deviceid",""+AppConfig.deviceId);
					JSONApiHelper.callJSONAPI(SearchResultFragment2.this.getActivity(), CallbackType.ForceUpdate, url, params, new StringResponseListener() {
						@Override
						public void onResponse(String response) {
							if (response != null) {
								System.out.println("getdata: " + response);
								Gson gson = new GsonBuilder().create();
								SeriesInfoListObject object = gson.fromJson(response, SeriesInfoListObject.class);
								rowHolder.playTimesView.setText(object.getShowTimes()+"次");
								// Writes the fetched times back onto the search item after
								// updating the text.
								item.setTimes(object.getTimes());
							}
						}
					});
				}
			}
			// Type 8 hides both the play count and its icon; other types make them visible again
			// for recycled rows.
			if(item.getType()==8){
				holder.playTimesView.setVisibility(View.INVISIBLE);
				holder.playTimesIcon.setVisibility(View.INVISIBLE);
			}else{
				holder.playTimesView.setVisibility(View.VISIBLE);
				holder.playTimesIcon.setVisibility(View.VISIBLE);
			}
				
				
			// Poster source depends on type: 9 and the default branch use the post URL when
			// present, 1 uses the real-time URL and 22 asks for the URL at AppConfig.posterSize.
			if(item.getType()==9){
				if(item.getPoster_list()!=null&&!TextUtils.isEmpty(item.getPoster_list().getPostUrl()))
					ImageLoader3.get(holder.poster.getContext()).display(item.getPoster_list().getPostUrl(), holder.poster);
			}else if(item.getType()==1){
					ImageLoader3.get(holder.poster.getContext()).display(item.getPoster_list().getRealtimePostUrl(), holder.poster);
			}else if(item.getType()==22){
				ImageLoader3.get(holder.poster.getContext()).display(item.getPoster_list().getPostUrlBySize(AppConfig.posterSize), holder.poster);
			}else{
				if(item.getType() != 22) {
					if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getPostUrl()))
						ImageLoader3.get(holder.poster.getContext()).display(item.getPoster_list().getPostUrl(), holder.poster);
				}
			}
			// A fresh empty adapter goes on the pager right away; loadSeries fills it
			// asynchronously and sets the more button's visibility.
			if (item.getSeries_total() > 1) {
				holder.seriesView.setVisibility(View.VISIBLE);
				SeriesPagerAdapter adapter = new SeriesPagerAdapter(new ArrayList<SeriesInfoListObject.SeriesInfoListItem>(), item.getType(),
						item.getSeries_id());
				holder.seriesPager.setAdapter(adapter);
				loadSeries(item, adapter, holder.moreButton);
			} else {
				holder.seriesView.setVisibility(View.GONE);
			}

			// Type 21 shows the subject flag; every other type hides it so recycled rows lose it.
			if(item.getType()==21){
				holder.subjectFlag.setVisibility(View.VISIBLE);
			}else{
				holder.subjectFlag.setVisibility(View.GONE);
			}
			
			// One listener serves both the row and its more button and routes by item type.
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Recorded before launching so that when this row is drawn again it refreshes
					// its play count from the server.
					SearchActivity.openedSeriesId = item.getSeries_id();
					UserActionPoster.getInstance(getActivity()).record(keyword, "0", item.getId());
					Intent intent;
					// Types 2 and 98 open the player with type 98; vodid is added only when the
					// item id differs from its series id.
					if (item.getType() == 2 ||item.getType() ==98) {
						intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id", item.getSeries_id());
						
						if (!item.getSeries_id().equals(item.getId())) {
							intent.putExtra("vodid", item.getId());
						}
						intent.putExtra("action_param", 14l);
						startActivity(intent);
					} else if (4 == item.getType() ||99 == item.getType()) {
						intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("series_id", item.getSeries_id());
						intent.putExtra("type", 3);
						if (!item.getId().equals(item.getSeries_id())) {
							intent.putExtra("vodid", item.getId());
						}
						intent.putExtra("action_param", 14l);
						startActivity(intent);
					} else if (item.getType() == 8) {
						intent = new Intent(getActivity(), ReadNewsActivity.class);
						intent.putExtra("news_id", item.getId());
						startActivity(intent);
					} else if(item.getType() == 1){
						intent = new Intent(getActivity(), EpgActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("channel_id", item.getId());
						intent.putExtra("channel_name", item.getName());
						intent.putExtra("channel_defination", item.getDefinition());
						
						startActivity(intent);
					}else if(item.getType() == 5){
						// Music needs loginState of 0 or more; the playlist holds every type 5
						// item in this adapter's list in order, so in the aggregate tab only the
						// music entries are picked out.
						if (AppConfig.loginState < 0) {
							showMessageDialog("登录之后才能播放，请先登录！");
							return;
						}
						MusicPlayObject musicPlayObject = new MusicPlayObject();
						List<MusicPlayItem> items = new ArrayList<MusicPlayItem>();
						for (int i = 0; i < getCount(); i++) {
							SearchProgItem entry = getItem(i); 
							if (entry.getType() == 5) {
								items.add(new MusicPlayItem(entry));
							}
						}
						musicPlayObject.setList(items);
						Intent musicIntent = new Intent(getActivity(), MusicPlayerActivity.class);
						musicIntent.putExtra("musicid", item.getId());
						musicIntent.putExtra("musicobject", musicPlayObject);
						startActivity(musicIntent);
					}else if(item.getType() == 9){
						intent = new Intent(getActivity(),MonitorPlayActivity.class);
						intent.putExtra("channelid", item.getId());
						startActivity(intent);
					}else if(item.getType()==7){
						// Type 7 only shows a message dialog and starts nothing.
						showMessageDialog("专辑正在开发中，请在后续版本中体验");
					}else if(item.getType() == 21) {
						intent = new Intent(getActivity(), SubjectInfoActivity.class);
						intent.putExtra("id", item.getId());
						startActivity(intent);
						// Types 21, 22 and unlisted types return here, so the closing record call
						// runs only for branches that fall through: 2, 98, 4, 99, 8, 1, 5 when
						// logged in, 9 and 7.
						return;
					}else if(item.getType() == 22){
						// Type 22 needs loginState above 0, while the music branch lets 0 through.
						if(AppConfig.loginState <= 0) {
							showTipDialog();
							return;
						}
						BoActivityDispatch.getInstance().lookBoProgramPage(ResultListAdapter.this.getContext(), item.getId(), item.creater_id, item.status);
						return;
					} else {
						return;
					} 
					UserActionPoster.getInstance(getActivity()).record(keyword, "0", item.getId());
				}
			};
			
			holder.moreButton.setOnClickListener(clickListener);
			convertView.setOnClickListener(clickListener);
			return convertView;
		}
	}

	/**
	 * One page per episode; type and seriesId are fixed per row and decide how a tap launches the
	 * player.
	 */
	class SeriesPagerAdapter extends PagerAdapter {

		private List<SeriesInfoListObject.SeriesInfoListItem> items = new ArrayList<SeriesInfoListObject.SeriesInfoListItem>();
		private int type;
		private String seriesId;

		public SeriesPagerAdapter(List<SeriesInfoListObject.SeriesInfoListItem> items, int type, String seriesId) {
			this.items = items;
			this.type = type;
			this.seriesId = seriesId;
		}

		public void setItems(List<SeriesInfoListObject.SeriesInfoListItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public float getPageWidth(int position) {
			// Decided from the first item alone: an index under 8 characters gives pages one fifth
			// of the pager width, so five fit at once; longer indices get the full width.
			if (items != null && items.get(0).getSeries_idx().length() < 8) {
				return 0.2f;
			} else {
				return 1.0f;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(R.layout.search_series_item, container, false);
			final SeriesInfoListObject.SeriesInfoListItem item = items.get(position);

			TextView seriesIdx = (TextView) view.findViewById(R.id.series_idx);
			
			    if (item != null) {
				     // A short index shows alone; an index of 8 or more characters is followed by
				     // two spaces and the video name.
				     seriesIdx.setText(item.getSeries_idx().length()<8?item.getSeries_idx():item.getSeries_idx() + "  " + item.getVideo_name());
			    }
			
			item.getLast_viewed_time();
			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = null;
					// Only types 2, 98, 4 and 99 launch playback, each with this episode's video
					// id as vodid; other types do nothing.
					if (type == 2 || type ==98) {
						intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id", seriesId);
					} else if (4 == type ||99 == type) {
						intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("series_id", seriesId);
						intent.putExtra("type", 3);
					} else {
						return;
					}
					intent.putExtra("vodid", item.getVideo_id());
					intent.putExtra("action_param", 14l);
					startActivity(intent);
				}
			});

			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Fetches up to 300 episodes of the item's series and fills the row's strip; without a series
	 * id it returns before any request, leaving the adapter empty and the more button unchanged.
	 */
	private void loadSeries(final SearchProgItem searchItem, final SeriesPagerAdapter adapter, final View moreTextView) {
		if (searchItem == null || TextUtils.isEmpty(searchItem.getSeries_id())) {
			System.out.println("获取剧集失败");
			return;
		}
		String url = AppConfig.serverUrl + "media/series/get_info";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("seriesid", searchItem.getSeries_id());
		params.put("pageidx", "1");
		params.put("pagenum", "300");
		params.put("deviceid",""+AppConfig.deviceId);
		JSONApiHelper.callJSONAPI(MobileApplication.context, CallbackType.ForceUpdate, url, params, new StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					System.out.println("getdata: " + response);
					Gson gson = new GsonBuilder().create();
					SeriesInfoListObject object = gson.fromJson(response, SeriesInfoListObject.class);
					List<SeriesInfoListItem> items = object.getVideo_list();
					
					if (items != null && items.size() > 0) {
						// Indices of 8 or more characters show just one episode, the larger of the
						// list ends: for "10000002", "10000001" the first, and for an ascending
						// list the last; these indices must parse as long.
						if(items.get(0).getSeries_idx().length() >= 8){
							if(items.size() == 1){
								adapter.setItems(items);
							}else{
								if(Long.parseLong(items.get(0).getSeries_idx()) > Long.parseLong(items.get(1).getSeries_idx())){
									adapter.setItems(items.subList(0,1));
								}else{
									adapter.setItems(items.subList(items.size()-1,items.size()));
								}
							}
							
							// The more button is shown for this long-index layout whatever the
							// episode count.
							moreTextView.setVisibility(View.VISIBLE);
						}else {
							if (items.get(0).getSeries_idx().length() >= 8) {
								return;
							}
							
							// Short indices are put in ascending order, judged from the first two
							// only, before the first five are taken; ten episodes listed "10" down
							// to "1" are reversed and "1" to "5" are shown with the more button.
							if (items.size() > 5) {
								if(Long.parseLong(items.get(0).getSeries_idx()) > Long.parseLong(items.get(1).getSeries_idx())){
									Collections.reverse(items);    
								}
								
								adapter.setItems(items.subList(0, 5));
								moreTextView.setVisibility(View.VISIBLE);
							} else {
								// Five or fewer episodes are all shown in ascending order, and the
								// more button turns INVISIBLE, keeping its space.
								if(items.size() > 1){
									if (Long.parseLong(items.get(0).getSeries_idx()) > Long.parseLong(items.get(1).getSeries_idx())) {
										Collections.reverse(items);
									}
								}
								
								adapter.setItems(items);
								moreTextView.setVisibility(View.INVISIBLE);
							}
						}
					} else {
						System.out.println("获取剧集失败+" + searchItem.getName());
					}

				}
			}
		});

	}

	/**
	 * Builds the tab list: a new aggregate tab over all items, then each TABS entry with a nonzero
	 * count in table order; for item types 2, 2 and 5 the tabs are aggregate(3), type 2(2), type
	 * 5(1).
	 */
	private void showResults(List<SearchProgItem> items) {
		List<SearchTab> tabs = new ArrayList<SearchTab>();
		tabs.add(new SearchTab(TABS[0].name, TABS[0].type, items.size(), items));

		for (SearchTab tab : TABS) {
			// Earlier counts and items are cleared first, because the static tabs keep the
			// previous search's contents.
			tab.count = 0;
			tab.items.clear();
		}

		for (int i = 0; i < items.size(); i++) {
			SearchProgItem item = items.get(i);
			if (item.getType() >= 0) {
				SearchTab tab = findTab(item.getType());
				if (tab != null) {
					tab.count++; 
					tab.items.add(item);
				}
			}
		}

		for (SearchTab tab : TABS) {
			if (tab.count > 0)
				tabs.add(tab);
		}

		// The first result creates the adapter and binds the indicator to the pager; later results
		// only swap the tab list.
		if (tabAdapter == null) {
			tabAdapter = new TabPagerAdapter(tabs);
			viewPager.setAdapter(tabAdapter);
			tabIndicator.setViewPager(viewPager);
		} else {
			tabAdapter.setTabs(tabs);
		}
	}

	/**
	 * A single aggregate tab with no items, which the pager shows as the placeholder image with a
	 * count of 0.
	 */
	private void showEmpty() {

		List<SearchTab> tabs = new ArrayList<SearchTab>();
		tabs.add(new SearchTab("全部", 0, 0, new ArrayList<SearchProgItem>()));

		if (tabAdapter == null) {
			tabAdapter = new TabPagerAdapter(tabs);
			viewPager.setAdapter(tabAdapter);
			tabIndicator.setViewPager(viewPager);
		} else {
			tabAdapter.setTabs(tabs);
		}

	}

	/**
	 * Requests up to 200 results from page 1; when NetworkUtil.isMatchingKeyword holds the key
	 * goes unchanged with matchingtype 2, otherwise lowercased with matchingtype 1.
	 */
	protected void search(final String key) {
		String url = AppConfig.serverUrl + "search/search_by_keyword";
		boolean isPinyin = NetworkUtil.isMatchingKeyword(key);
		RequestParams params = new RequestParams();
		params.put("label", "" + label);
		params.put("accesstoken", AppConfig.accessToken);
		params.put("keyword", isPinyin ? key : key.toLowerCase());
		params.put("pageidx", "1");
		params.put("pagenum", "200");
		params.put("matchingtype", (isPinyin ? "2" : "1"));
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("appsize", "246x138");
		// The channel size joins AppConfig.channelSizeParam and the fixed size with a vertical
		// bar.
		params.put("chnlsize", AppConfig.channelSizeParam + "|246x138");
		params.put("musicsize", "246x138");
		params.put("livesize", "246x138");
		JSONApiHelper.callJSONAPI(MobileApplication.context, CallbackType.ForceUpdate, url, params, new StringResponseListener() {

			@Override
			public void onResponse(String response) {
				// A null response changes nothing; otherwise the loading view is hidden before
				// either result view is shown.
				if (response != null) {
					Gson gson = new GsonBuilder().create();
					 SearchListObject object = gson.fromJson(response, SearchListObject.class);

					List<SearchProgItem> results = new ArrayList<SearchProgItem>();
					if(object.getList()!=null&&object.getList().size()>0){
						for(SearchProgItem item:object.getList()){
								if(item.getType()!=3){         //屏蔽应用
									results.add(item);
								}
						}
					}
					loadingView.setHide();
					
					if (results.size() > 0) {
						showResults(results);
					}else {
						showEmpty();
						// An empty result is still recorded as a user action, with an empty item
						// id.
						UserActionPoster.getInstance(getActivity()).record(key, "0", "");
					}
						
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Missing arguments leave keyword and name null and label 0.
		keyword = getArguments().getString("key", null);
		label = getArguments().getInt("label",0);
		name = getArguments().getString("name",null);
		View rootView = inflater.inflate(R.layout.fragment_searchresult, container, false);
		// Views must exist before search starts, since its callback uses the loading view, pager
		// and indicator.
		initViews(rootView);
		// The search runs on every onCreateView, so each recreated view sends a new request.
		search(keyword);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}
}
