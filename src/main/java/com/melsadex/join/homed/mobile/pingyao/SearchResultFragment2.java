/*
 * Runs a keyword search against the server and shows the hits as swipeable tabs: a leading tab
 * with every hit, then one tab for each known result type that has hits. onCreateView reads the
 * key, label and name arguments, builds the views and calls getData. The reply is parsed, items of
 * type 3 are dropped, and filterdata sorts the rest into the static ALL_RESULT_TYPE buckets that
 * feed TypePagerAdapter. Each page lists its items through ResultAdapter, whose rows load posters,
 * open a screen chosen by item type on click, and fill an episode strip through getSeriesData.
 * SearchActivity.selectedID links clicks and redraws: a click stores the series id, and a later
 * redraw of that row refetches its play count.
 */
package com.melsadex.join.homed.mobile.pingyao;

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

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.media.EpgActivity;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerActivity;
import com.melsadex.join.homed.mobile.pingyao.utils.Utils;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.live.BoActivityDispatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultFragment2 extends BaseFragment {
	public static String TAG = SearchResultFragment2.class.getSimpleName();
	/**
	 * Static buckets, one per result type code, read by filterdata to group hits and by
	 * findSerchResultByType to label rows. Because they are static, every instance of this
	 * fragment shares the same counts and lists. Codes outside this table, such as 21, have no
	 * bucket, so those items appear only in the leading tab.
	 */
	private static SearchResult[] ALL_RESULT_TYPE = new SearchResult[] { new SearchResult("全部", 0, 0, new ArrayList<SearchProgItem>()), new SearchResult("频道", 1, 0, new ArrayList<SearchProgItem>()), new SearchResult("点播", 2, 0, new ArrayList<SearchProgItem>()), new SearchResult("应用", 3, 0, new ArrayList<SearchProgItem>()), new SearchResult("回看", 4, 0, new ArrayList<SearchProgItem>()), new SearchResult("音乐", 5, 0, new ArrayList<SearchProgItem>()), new SearchResult("歌手", 6, 0, new ArrayList<SearchProgItem>()), new SearchResult("专辑", 7, 0, new ArrayList<SearchProgItem>()), new SearchResult("资讯", 8, 0, new ArrayList<SearchProgItem>()), new SearchResult("监控频道", 9, 0, new ArrayList<SearchProgItem>()),
	new SearchResult("直播秀", 22, 0, new ArrayList<SearchProgItem>()),
	};
	/**
	 * Category code sent as the request's label parameter and handed back to SearchInputFragment2.
	 * It stays 0 when the argument is absent.
	 */
	private int label = 0;
	/**
	 * Shown after the keyword in the search text and handed back together with label.
	 */
	private String name = "";
	private TextView icon_delete;
	private GifView gifView;
	private TextView back;
	private TextView keytext;

	/**
	 * Packs the three arguments that onCreateView reads. Creating the fragment any other way
	 * leaves getArguments() null there.
	 */
	public static SearchResultFragment2 createFragment(String key, int label, String name) {
		SearchResultFragment2 fragment = new SearchResultFragment2();
		Bundle args = new Bundle();
		args.putString("key", key);
		args.putInt("label", label);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Search text, set in onCreateView before initUI and getData run. ResultAdapter later uses it
	 * for highlighting and for every posted search action.
	 */
	String keyword;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must be read before initUI, which writes keyword and name into the search
		// text.
		keyword = getArguments().getString("key");
		label = getArguments().getInt("label", 0);
		name = getArguments().getString("name");
		View root = inflater.inflate(R.layout.fragment_searchresult, container, false);
		initUI(root);
		// The request is asynchronous, so the pager and indicator have no adapter until the reply
		// arrives.
		getData(keyword);
		return root;
	}

	TabPageIndicator indicator;
	ViewPager pager;

	private void initUI(View v) {
		back = (TextView) v.findViewById(R.id.back);
		Icon.applyTypeface(back);

		keytext = (TextView) v.findViewById(R.id.search_text);
		keytext.setText(keyword+"  "+name);
		icon_delete = (TextView) v.findViewById(R.id.search_delete);
		Icon.applyTypeface(icon_delete);
		icon_delete.setVisibility(View.VISIBLE);

		gifView = (GifView) v.findViewById(R.id.loadingview);

		indicator = (TabPageIndicator) v.findViewById(R.id.search_indicator);
		pager = (ViewPager) v.findViewById(R.id.search_pager);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pager's window token serves here because any view attached to the window can
				// dismiss the keyboard.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(pager.getWindowToken(), 0);
				}

				getActivity().onBackPressed();
			}
		});

		icon_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps this fragment for the input screen and passes back the same label and
				// name, so the category carries over to the next search.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, SearchInputFragment2.createFragment(label,name)).commit();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Builds the search request and hands the parsed reply to showNodata or filterdata. It asks
	 * for up to 200 hits on page 1 with ForceUpdate. A CJK keyword is sent as typed with
	 * matchingtype 2. Any other keyword is lowercased and sent with matchingtype 1, so "CCTV" goes
	 * out as "cctv".
	 */
	protected void getData(final String key) {
		String url = Config.SERVER_SLAVE + "search/search_by_keyword";
		boolean isCJK = Utils.isCJK(key);

		RequestParams params = new RequestParams();
		params.put("label", "" + label);
		params.put("accesstoken", Config.access_token);
		params.put("keyword", isCJK ? key : key.toLowerCase());
		params.put("pageidx", "1");
		params.put("pagenum", "200");
		params.put("matchingtype", isCJK ? "2" : "1");
		// Sdsize;高标清台标尺寸|hdsize；超清台标尺寸，例如 246x138
		String size = "246x138";
		params.put("sdsize", size);
		// vodsize; 点播海报缩略图尺寸|
		// appsize；应用海报缩略图尺    例如 246x138
		// |chnlsize；频道  例如 246x138|musicsize；音乐  例如 246x138
		// |livesize；直播  例如 246x138
		params.put("hdsize", size);
		params.put("vodsize", size);
		params.put("appsize", size);
		// Channel size is two sizes joined by a pipe: Config.CHANNEL_POSTER_SIZE first, then
		// 246x138.
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE + "|" + size);
		params.put("musicsize", size);
		params.put("livesize", size);

		JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url, params, new StringResponseListener() {

			@Override
			public void onResponse(String content) {
				// A null reply leaves the loading view showing and the pager without an adapter.
				if (content != null) {
					Gson gson = new GsonBuilder().create();
					SearchListObject response = gson.fromJson(content, SearchListObject.class);
					List<SearchProgItem> searchList = new ArrayList<SearchProgItem>();
					if (response.getList() != null && response.getList().size() > 0) {
						for (SearchProgItem item : response.getList()) {
							if (item.getType() != 3) {// 过滤掉应用
								searchList.add(item);
							}
						}
					}
					gifView.setHide();
					// When nothing survives the filter, a single empty tab is shown and the search
					// is still posted as an action with an empty id.
					if (searchList.size() <= 0) {
						showNodata();
						UserActionPoster.getInstance(getActivity()).postSearchAction(key, "0", "");
					} else {
						filterdata(searchList);
					}
				}
			}
		});
	}

	/**
	 * Builds one tab with count 0 and no items, which instantiateItem draws as the no-data image.
	 * The adapter is created and bound to the indicator on first use; after that, only its list is
	 * swapped.
	 */
	private void showNodata() {
		List<SearchResult> tabs = new ArrayList<SearchResult>();
		SearchResult result = new SearchResult("全部", 0, 0, new ArrayList<SearchProgItem>());
		tabs.add(result);

		if (mAdapter == null) {
			mAdapter = new TypePagerAdapter(tabs);
			pager.setAdapter(mAdapter);
			indicator.setViewPager(pager);
		} else {
			mAdapter.setList(tabs);
		}
	}

	TypePagerAdapter mAdapter;

	/**
	 * The leading tab wraps the whole list. The buckets are then cleared, refilled, and appended
	 * in array order if non-empty. Example: hits of types 1, 2, 2, 8 and 15 give tabs with counts
	 * 5, 1, 2 and 1; the type-15 hit appears only in the leading tab. A hit of type 0 also lands
	 * in bucket 0, which is then appended after the leading tab.
	 */
	private void filterdata(List<SearchProgItem> items) {
		List<SearchResult> tabs = new ArrayList<SearchResult>();

		// The leading tab is a fresh object rather than ALL_RESULT_TYPE[0], so it holds the full
		// list even after that bucket is cleared.
		tabs.add(new SearchResult(ALL_RESULT_TYPE[0].name, ALL_RESULT_TYPE[0].type, items.size(), items));

		// The reset must come before counting, because the static buckets would otherwise still
		// hold the previous search's counts and items.
		for (SearchResult item : ALL_RESULT_TYPE) {
			item.count = 0;
			item.lists.clear();
		}

		for (int i = 0; i < items.size(); i++) {
			SearchProgItem item = items.get(i);
			// Negative codes are skipped, the same as codes with no bucket.
			if (item.getType() >= 0) {
				SearchResult result = findSerchResultByType(item.getType());
				if (result != null) {
					result.count++;
					result.lists.add(item);
				}
			}
		}

		for (SearchResult tab : ALL_RESULT_TYPE) {
			if (tab.count > 0)
				tabs.add(tab);
		}

		if (mAdapter == null) {
			mAdapter = new TypePagerAdapter(tabs);
			pager.setAdapter(mAdapter);
			indicator.setViewPager(pager);
		} else {
			mAdapter.setList(tabs);
		}
	}

	/**
	 * Linear scan that returns the first bucket with that code, or null. Rows also use it to print
	 * their type label.
	 */
	private SearchResult findSerchResultByType(int type) {
		for (SearchResult result : ALL_RESULT_TYPE) {
			if (result.type == type)
				return result;
		}

		return null;
	}

	/**
	 * One tab: its label, type code, hit count and items. For buckets filled by filterdata, count
	 * equals lists.size().
	 */
	private static class SearchResult {
		public String name;
		public int type;
		public int count;
		public List<SearchProgItem> lists;

		public SearchResult(String name, int type, int count, List<SearchProgItem> lists) {
			this.name = name;
			this.type = type;
			this.count = count;
			this.lists = lists;
		}
	}

	class TypePagerAdapter extends PagerAdapter {
		List<SearchResult> mResultList = new ArrayList<SearchResult>();

		public TypePagerAdapter(List<SearchResult> results) {
			mResultList = results;
		}

		public void setList(List<SearchResult> data) {
			mResultList = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mResultList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title is the label followed by the count in parentheses. A bucket with 12 hits
			// reads as its label plus "(12)".
			return mResultList.get(position).name + "(" + mResultList.get(position).count + ")";
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v;
			// A tab with items gets a white list view backed by a new ResultAdapter. A tab without
			// items, which only showNodata produces, gets a centred no-data image that fills the
			// page.
			if (mResultList.get(position).lists != null && mResultList.get(position).lists.size() > 0) {
				v = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_hfreelistview, container, false);
				HFreeListView listview = (HFreeListView) v.findViewById(R.id.HFreeListView);
				listview.setBackgroundColor(getResources().getColor(R.color.white));
				listview.setAdapter(new ResultAdapter(getActivity(), mResultList.get(position).lists));
				container.addView(v);
			} else {
				ImageView imageView = new ImageView(container.getContext());
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageView.setBackgroundColor(getResources().getColor(R.color.color_e));
				imageView.setImageResource(R.drawable.search_nodata);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				container.addView(imageView);
				v = imageView;
			}
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page key returned by instantiateItem is the view itself, so removal and
			// isViewFromObject both compare views directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Builds one row for each SearchProgItem. Its click and series logic reads the fragment's
	 * keyword and the shared SearchActivity.selectedID.
	 */
	class ResultAdapter extends ArrayAdapter<SearchProgItem> {

		public ResultAdapter(Context context, List<SearchProgItem> objects) {
			super(context, 0, objects);
		}

		/**
		 * Clears the current items, adds the new ones and redraws.
		 */
		public void setItem(List<SearchProgItem> data) {
			clearItems();
			addItems(data);
			notifyDataSetChanged();
		}

		/**
		 * Holds a row's child views and is stored in the row tag, so a recycled row skips the
		 * findViewById lookups.
		 */
		class MyView {
			ImageView poster;
			TextView name;
			TextView score;
			TextView label;
			TextView region;
			TextView times;
			TextView icon_times;
			View seriesView;
			View more;
			TextView vip_text;
			public ViewPager viewPager;
			public ImageView subject;
			public View search_score_text;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			MyView myView;
			// Only a new row is inflated and looked up. A recycled row brings back its holder
			// through the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_searchresult, parent, false);
				myView = new MyView();
				myView.poster = (ImageView) convertView.findViewById(R.id.poster);
				myView.name = (TextView) convertView.findViewById(R.id.search_name);
				myView.score = (TextView) convertView.findViewById(R.id.search_score);
				myView.label = (TextView) convertView.findViewById(R.id.search_label);
				myView.region = (TextView) convertView.findViewById(R.id.search_region);

				myView.icon_times = (TextView) convertView.findViewById(R.id.icon_searchplaytimes);
				Icon.applyTypeface(myView.icon_times);
				myView.times = (TextView) convertView.findViewById(R.id.search_playtimes);
				myView.seriesView = convertView.findViewById(R.id.view_series);
				myView.viewPager = (ViewPager) convertView.findViewById(R.id.search_series);
				myView.more = convertView.findViewById(R.id.more);
				myView.vip_text = (TextView) convertView.findViewById(R.id.vip_text);
				myView.subject = (ImageView) convertView.findViewById(R.id.subject_flag);

				myView.search_score_text = convertView.findViewById(R.id.search_score_text);
				convertView.setTag(myView);
			} else {
				myView = (MyView) convertView.getTag();
			}
			final SearchProgItem data = getItem(position);

			if (data.getIs_purchased() == 0) {
				myView.vip_text.setVisibility(View.VISIBLE);
			}

			// The first match of the keyword, in any case, is drawn in green between the text before
			// and after it. Name "abcXYZdefXYZ" with keyword "xyz" gives "abc", a green "XYZ", then
			// "defXYZ". A name without the keyword, or a null keyword, is drawn plain.
			int at = -1;
			// The scan stops as soon as at is set. The bound keeps the compared region inside the
			// name, so a keyword longer than the name never matches.
			for (int i = 0; keyword != null && at < 0 && i + keyword.length() <= data.getName().length(); i++) {
				if (data.getName().regionMatches(true, i, keyword, 0, keyword.length()))
					at = i;
			}

			String before = at >= 0 ? data.getName().substring(0, at) : data.getName();
			String match = at >= 0 ? data.getName().substring(at, at + keyword.length()) : "";
			String after = at >= 0 ? data.getName().substring(at + keyword.length()) : "";

			// Each part gets its own font tag, so Html.fromHtml yields black, green and black
			// spans in order.
			String beforeHtml = "<font  color='#000000'>" + before + "</font>";
			String matchHtml = "<font  color='#08ba07'>" + match + "</font>";
			String afterHtml = "<font  color='#000000'>" + after + "</font>";
			myView.name.setText(Html.fromHtml(beforeHtml + matchHtml + afterHtml));

			// Scores arrive in tenths, so a score of 85 shows as "8.5".
			myView.score.setText("" + 1.0 * data.getScore() / 10);
			// Both branches set visibility because a recycled row may still carry the previous
			// item's state.
			if (data.getType() == 22) {
				myView.score.setVisibility(View.INVISIBLE);
				myView.search_score_text.setVisibility(View.INVISIBLE);
			} else {
				myView.score.setVisibility(View.VISIBLE);
				myView.search_score_text.setVisibility(View.VISIBLE);
			}

			// The label starts at the no-type text. It is replaced by the bucket name only for a
			// non-negative code that has a bucket, so type 21 keeps the no-type text.
			myView.label.setText("类型:无");
			if (data.getType() >= 0) {
				SearchResult result = findSerchResultByType(data.getType());
				if (result != null) {
					myView.label.setText("类型:" + result.name);
				} else {
					myView.label.setText("类型:无");
				}
			}
			// A null or empty country falls back to the unknown-region text.
			myView.region.setText("地区:" + (TextUtils.isEmpty(data.getCountry()) ? "未知" : data.getCountry()));

			// Only the row whose series id equals the last clicked one refetches series info to
			// refresh its play count, and only for types 2, 4, 98 and 99. The reply writes into
			// boundView, the holder captured when the request was made, and stores the new times
			// on the item. A matching row of any other type leaves the times text untouched. Every
			// other row shows the count carried by the search hit.
			if (!TextUtils.isEmpty(SearchActivity.selectedID) && SearchActivity.selectedID.equals(data.getSeries_id())) {
				if (data.getType() == 2 || data.getType() == 4 || data.getType() == 98 || data.getType() == 99) {
					String url = Config.SERVER_SLAVE + "media/series/get_info";
					RequestParams params = new RequestParams();
					params.put("accesstoken", Config.access_token);
					params.put("seriesid", data.getSeries_id());
					params.put("pageidx", "1");
					params.put("pagenum", "1");
					params.put("deviceid", "" + Config.deviceid);
					final MyView boundView = myView;
					JSONApiHelper.callJSONAPI(getActivity(), CallbackType.ForceUpdate, url, params, new StringResponseListener() {

						@Override
						public void onResponse(String content) {
							if (content != null) {
								System.out.println("getdata: " + content);
								Gson gson = new GsonBuilder().create();
								SeriesInfoListObject seriesInfo = gson.fromJson(content, SeriesInfoListObject.class);
								boundView.times.setText(seriesInfo.getShowTimes() + "次");
								data.setTimes(seriesInfo.getTimes());
							}
						}
					});
				}
			} else {
				myView.times.setText(data.getShowTimes() + "次");
			}

			// News rows, type 8, hide the play count and its icon.
			if (data.getType() == 8) {
				myView.times.setVisibility(View.INVISIBLE);
				myView.icon_times.setVisibility(View.INVISIBLE);
			} else {
				myView.times.setVisibility(View.VISIBLE);
				myView.icon_times.setVisibility(View.VISIBLE);
			}

			// The poster source depends on type. Type 9 uses the post URL only if it is non-empty.
			// Type 1 uses the realtime URL. Type 22 uses the URL for Config.TOP_POSTER_SIZE. Every
			// other type uses the post URL when it is non-empty.
			if (data.getType() == 9) {
				if (data.getPoster_list() != null && !TextUtils.isEmpty(data.getPoster_list().getPostUrl()))
					SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPoster_list().getPostUrl(), myView.poster);
			} else if (data.getType() == 1) {
				if (data.getPoster_list() != null)
					SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPoster_list().getRealtimePostUrl(), myView.poster);
			} else if (data.getType() == 22) {
				if (data.getPoster_list() != null)
					SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPoster_list().getPostUrlBySize(Config.TOP_POSTER_SIZE), myView.poster);
			} else {
				if (data.getType() != 22 && data.getPoster_list() != null && !TextUtils.isEmpty(data.getPoster_list().getPostUrl()))
					SharedImageFetcher.getSharedFetcher(myView.poster.getContext()).loadImage(data.getPoster_list().getPostUrl(), myView.poster);
			}

			// A series with more than one part gets a fresh, empty SeriesAdapter at once.
			// getSeriesData fills it when its reply arrives. Single-part items hide the strip.
			if (data.getSeries_total() > 1) {
				myView.seriesView.setVisibility(View.VISIBLE);
				SeriesAdapter adapter = new SeriesAdapter(new ArrayList<SeriesInfoListItem>(), data.getType(), data.getSeries_id());
				myView.viewPager.setAdapter(adapter);
				getSeriesData(data, adapter, myView.more);
			} else {
				myView.seriesView.setVisibility(View.GONE);
			}

			if (data.getType() == 21) {
				myView.subject.setVisibility(View.VISIBLE);
			} else {
				myView.subject.setVisibility(View.GONE);
			}

			// A single listener serves both the row and its more view. It first records the series
			// id in SearchActivity.selectedID, so the row refetches its count when redrawn. It
			// then posts the action and dispatches by type: 2 and 98 play as type 98, 4 and 99 as
			// type 3, 8 opens news, 1 the channel guide, 5 music, 9 monitoring, 7 only a tip, 21 a
			// subject, 22 a live-show page. Any other type only posts the action.
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					SearchActivity.selectedID = data.getSeries_id();

					UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
					if (data.getType() == 2 || data.getType() == 98) {
						Intent intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id", data.getSeries_id());
						// vodid is added only when the hit's id differs from its series id, so the
						// player opens that episode and not just the series.
						if (!data.getSeries_id().equals(data.getId())) {
							intent.putExtra("vodid", data.getId());
						}
						intent.putExtra("action_param", 14L);
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
					} else if (4 == data.getType() || 99 == data.getType()) {
						Intent intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("series_id", data.getSeries_id());
						intent.putExtra("type", 3);
						if (!data.getId().equals(data.getSeries_id())) {
							intent.putExtra("vodid", data.getId());
						}
						intent.putExtra("action_param", 14L);
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
					} else if (data.getType() == 8) {
						Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
						intent.putExtra("news_id", data.getId());
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
					} else if (data.getType() == 1) {
						Intent intent = new Intent(getActivity(), EpgActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("channel_id", data.getId());
						intent.putExtra("channel_name", data.getName());
						intent.putExtra("channel_defination", data.getDefinition());
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
					} else if (data.getType() == 5) {
						// Music is blocked only when islogin is below 0, whereas type 22 needs
						// islogin above 0. With islogin at 0, music plays but type 22 shows the
						// login dialog.
						if (Config.islogin < 0) {
							showTip("登录之后才能播放，请先登录！");
						} else {
							MusicPlayObject object = new MusicPlayObject();
							List<MusicPlayItem> musicLists = new ArrayList<MusicPlayObject.MusicPlayItem>();
							// The playlist holds every type-5 item in this adapter, in list order.
							// musicid tells the player which entry to start.
							for (int i = 0; i < getCount(); i++) {
								SearchProgItem entry = getItem(i);
								if (entry.getType() == 5) {
									MusicPlayObject.MusicPlayItem item = new MusicPlayObject.MusicPlayItem(entry);
									musicLists.add(item);
								}
							}
							object.setList(musicLists);
							Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
							intent.putExtra("musicid", data.getId());
							intent.putExtra("musicobject", object);
							startActivity(intent);
							UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
						}
					} else if (data.getType() == 9) {
						Intent intent = new Intent(getActivity(), MonitorPlayActivity.class);
						intent.putExtra("channelid", data.getId());
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
					} else if (data.getType() == 7) {
						showTip("专辑正在开发中，请在后续版本中体验");
						UserActionPoster.getInstance(getActivity()).postSearchAction(keyword, "0", data.getId());
					} else if (data.getType() == 21) {// 专题
						Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
						intent.putExtra("id", data.getId());
						startActivity(intent);
					} else if (data.getType() == 22) {
						if (Config.islogin > 0) {
							BoActivityDispatch.getInstance().lookBoProgramPage(getActivity(), data.getId(), data.creater_id, data.status);
						}else {
							showLoginDialog();
						}
					}
				}
			};

			myView.more.setOnClickListener(listener);
			convertView.setOnClickListener(listener);
			return convertView;
		}
	}

	/*
	 * 剧集展示适配器
	 */
	class SeriesAdapter extends PagerAdapter {
		/**
		 * Holds the episodes shown in the strip, the owning item's type, which picks the playback
		 * mode on click, and its series id.
		 */
		private List<SeriesInfoListItem> mLists = new ArrayList<SeriesInfoListItem>();
		private int type;
		private String seriesid;

		public SeriesAdapter(List<SeriesInfoListObject.SeriesInfoListItem> lists, int type, String seriesid) {
			mLists = lists;
			this.type = type;
			this.seriesid = seriesid;
		}

		/**
		 * Replaces the list, which may be a subList view from getSeriesData, and redraws.
		 */
		public void setData(List<SeriesInfoListItem> data) {
			mLists = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public float getPageWidth(int position) {
			// Reads only the first episode. An index shorter than 8 characters, such as "12",
			// makes each page a fifth of the width, so five fit on screen. A longer index makes
			// each page full width.
			return (mLists != null && mLists.get(0).getSeries_idx().length() < 8) ? 0.2f : 1f;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(container.getContext()).inflate(R.layout.search_series_item, container, false);

			final SeriesInfoListItem currentItem = mLists.get(position);

			TextView indexView = (TextView) view.findViewById(R.id.series_idx);
			if (currentItem != null) {
				// A short index is shown alone. A long index has the video name appended after two
				// spaces.
				if (currentItem.getSeries_idx().length() < 8) {
					indexView.setText(currentItem.getSeries_idx());
				} else {
					indexView.setText(currentItem.getSeries_idx() + "  " + currentItem.getVideo_name());
				}
			}
			currentItem.getLast_viewed_time();
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same mapping as a row click: 2 and 98 play as type 98, 4 and 99 as type 3,
					// always with this episode's video id. Any other type does nothing.
					if (type == 2 || type == 98) {
						Intent intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id", seriesid);
						intent.putExtra("vodid", currentItem.getVideo_id());
						intent.putExtra("action_param", 14L);
						startActivity(intent);
					} else if (4 == type || 99 == type) {
						Intent intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("series_id", seriesid);
						intent.putExtra("type", 3);
						intent.putExtra("vodid", currentItem.getVideo_id());
						intent.putExtra("action_param", 14L);
						startActivity(intent);
					}
				}
			});
			container.addView(view);
			return view;
		}
	}

	/**
	 * Fetches up to 300 episodes and trims them for the strip. Sort order is judged only from the
	 * first two indices. Long indices (8 or more characters) show just the entry with the larger
	 * index and reveal the more view. Short indices are put in ascending order and shown in full
	 * when there are 5 or fewer, with more hidden. Otherwise the first 5 are shown and more is
	 * revealed. Example: indices 10 down to 1 are reversed to 1..10, and 1–5 are shown.
	 */
	private void getSeriesData(final SearchProgItem item, final SeriesAdapter adapter, final View moreView) {
		// A null item or empty series id only logs; no request is made and the strip stays empty.
		if (item == null || TextUtils.isEmpty(item.getSeries_id())) {
			System.out.println("获取剧集失败");
		} else {
			String url = Config.SERVER_SLAVE + "media/series/get_info";
			RequestParams params = new RequestParams();
			params.put("accesstoken", Config.access_token);
			params.put("seriesid", item.getSeries_id());
			params.put("pageidx", "1");
			params.put("pagenum", "300");
			params.put("deviceid", "" + Config.deviceid);

			JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url, params, new StringResponseListener() {

				@Override
				public void onResponse(String content) {
					if (content != null) {
						System.out.println("getdata: " + content);
						Gson gson = new GsonBuilder().create();
						SeriesInfoListObject seriesInfo = gson.fromJson(content, SeriesInfoListObject.class);
						List<SeriesInfoListItem> videoList = seriesInfo.getVideo_list();
						if (videoList != null && videoList.size() > 0) {
							// With long indices 10000001 then 10000002, the order is ascending, so
							// the last entry, 10000002, is the one kept.
							if (videoList.get(0).getSeries_idx().length() >= 8) {
								if (videoList.size() == 1) {
									adapter.setData(videoList);
								} else {
									// Indices are parsed as longs, so a non-numeric index throws
									// NumberFormatException inside this callback.
									if (Long.parseLong(videoList.get(0).getSeries_idx()) > Long.parseLong(videoList.get(1).getSeries_idx())) {// 集数从大到小
										adapter.setData(videoList.subList(0, 1));
									} else {// 集数从小到大
										adapter.setData(videoList.subList(videoList.size() - 1, videoList.size()));
									}
								}
								moreView.setVisibility(View.VISIBLE);
							} else if (videoList.get(0).getSeries_idx().length() < 8) {
								// 集数个数小于5则全部展示，大于5显示前5集
								if (videoList.size() <= 5) {
									if (videoList.size() > 1)
										if (Long.parseLong(videoList.get(0).getSeries_idx()) > Long.parseLong(videoList.get(1).getSeries_idx())) {// 集数从大到小，从新排序
											Collections.reverse(videoList);
										}
									adapter.setData(videoList);
									moreView.setVisibility(View.INVISIBLE);
								} else {
									if (Long.parseLong(videoList.get(0).getSeries_idx()) > Long.parseLong(videoList.get(1).getSeries_idx())) {// 集数从大到小，从新排序
										Collections.reverse(videoList);
									}
									adapter.setData(videoList.subList(0, 5));
									moreView.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// A null or empty episode list only logs. The strip stays empty and
							// the more view keeps its visibility.
							System.out.println("获取剧集失败+" + item.getName());
						}
					}
				}
			});
		}

	}
}
