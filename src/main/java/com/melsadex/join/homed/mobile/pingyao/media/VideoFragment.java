/*
 * Shows one category node's programs as an endless single-column list or two-column grid, under a
 * header that holds a breadcrumb, child-category label rows and a search box. In browse mode
 * (status 0) ProgramPageLoader pulls pages through fetchPrograms, which caches each page in
 * programCache, and refreshAdapter rebuilds adapters from that cache after a mode or sort change.
 * Typing lists matching names through KeywordHighlightAdapter. Enter or a tapped suggestion runs
 * reloadSearch, which switches to status 1 and the search adapters. Category moves replace this
 * fragment with one from newInstance, and onResume runs measureHeader to size the list spacer
 * before the first refreshList.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.EndlessAdapter;
import cn.melsadex.android.widget.HorizontalListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.database.dbHelper.DataType;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.entity.NewsInfoObject;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.ProgramListObject.ProgramListItem;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.SearchListObject.SearchProgItem;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.MonitorPlayActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerActivity;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerManager;
import com.melsadex.join.homed.mobile.pingyao.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.pingyao.search.SearchInputFragment2.SearchItem;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.mobile.pingyao.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.ListScrollHelper;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.join.homed.mobile.pingyao.widget.PageStateLayout;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.application.MobileApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class VideoFragment extends BaseFragment {
	public static String TAG = "VideoFragment";
	TextView backButton, searchIconButton, modeButton, rightButton;
	/**
	 * Breadcrumb strip fed by LabelTitleAdapter. A tap on its empty space switches the fragment
	 * into keyword entry.
	 */
	HorizontalListView titleListView;
	/**
	 * The single list that hosts every adapter this fragment builds: browse loaders, search
	 * adapters and suggestions. Its first header view is the spacer that measureHeader sizes to
	 * the overlaid title header.
	 */
	HFreeListView videoListView;
	ImageView noDataView;
	EditText searchInput;
	/**
	 * Category names from the root down to currentType, rebuilt by setupTitleList. In search mode
	 * only the last entry is shown, but the full list is kept for when searching ends.
	 */
	List<String> titleNames = new ArrayList<String>();
	private LinearLayout labelContainer;
	TypeChildren currentType;
	/**
	 * Browse pages keyed by their page index as a string ("1", "2", ...), written by
	 * fetchPrograms. It is cleared when the sort order changes so paging starts over.
	 */
	HashMap<String, List<ProgramListItem>> programCache = new HashMap<String, List<ProgramListItem>>();
	/**
	 * Flattened copy of every cached page, refilled by collectPrograms before an adapter is
	 * rebuilt from it.
	 */
	List<ProgramListItem> allPrograms = new ArrayList<ProgramListItem>();
	/**
	 * Last non-empty, type-3-filtered result of reloadSearch, read by refreshAdapter when status
	 * is 1.
	 */
	List<SearchProgItem> searchResults = new ArrayList<SearchProgItem>();
	private PageStateLayout pageStateLayout;
	private View headerView;
	/**
	 * Current top margin of the header view. scrollHeader keeps it between -headerHeight (fully
	 * hidden) and 0 (fully shown).
	 */
	private int headerOffset;
	private FrameLayout.LayoutParams headerLayoutParams;
	/**
	 * Direction of the last clamped scroll step. onScrollEnd uses it to decide whether a
	 * half-visible header finishes collapsing or expanding.
	 */
	private boolean headerScrolledUp;
	/**
	 * True while headerOffset equals the offset ListScrollHelper reports. onScrollEnd leaves the
	 * header alone in that state.
	 */
	private boolean snapped = true;
	/**
	 * Measured in a posted runnable, so it stays 0 until the first layout pass after
	 * measureHeader, search or expandHeader.
	 */
	private int headerHeight;
	private Animation headerAnimation;
	private SnapListener snapListener;
	/**
	 * 0 while browsing the category, 1 while showing keyword search results. Adapters, breadcrumb
	 * length and the logged keyword all branch on it.
	 */
	private int status = 0;
	private View headerSpacer;
	/**
	 * 0 selects the single-column list adapters, 1 the two-column grid adapters. The mode button
	 * toggles it.
	 */
	private int displayMode = 0;
	/**
	 * Sent as the sortby parameter. resolveSortMode replaces the -1 with 2 or 4 before any
	 * request, and the sort popup later sets it from the tapped option's tag.
	 */
	private int sortMode = -1;
	private String keyword = "";
	LabelTitleAdapter labelAdapter;
	ProgramListAdapter programListAdapter;
	ProgramGridAdapter programGridAdapter;
	SearchListAdapter searchListAdapter;
	SearchGridAdapter searchGridAdapter;
	List<TypeChildren> childTypes;
	// 颜色
	public static int posterColors[] = new int[] { 0xffee962b, 0xff8cb94c, 0xffcd7eaf, 0xff51b7e7, 0xffce8fec, 0xff4cb9b3,
			0xffefa3b1, 0xffe0b14e };

	/**
	 * Builds a fragment for a category. Every navigation in this class goes through here and
	 * replaces the current fragment, so state travels only through these four arguments, which
	 * onCreateView reads back under the same keys.
	 */
	public static VideoFragment newInstance(TypeChildren type, int displayMode, int status, final String keyword) {
		VideoFragment fragment = new VideoFragment();

		Bundle args = new Bundle();
		args.putSerializable("type", type);
		args.putInt("mode", displayMode);
		args.putInt("status", status);
		args.putString("keyword", keyword);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Callback for header snapping. setSnapped calls it only when the snapped value actually
	 * changes.
	 */
	public static interface SnapListener {
		/**
		 * 标题已折叠至顶部
		 * 
		 * @param snapped
		 *            true表示标题已折叠至顶部,false表示标题已展开
		 */
		public void onSnapChanged(final boolean snapped);
	}

	/**
	 * Loads one page of 20 programs for a label with a blocking call, so it is meant for
	 * ProgramPageLoader.cacheInBackground. It returns null when there is no response, when parsing
	 * throws, or when the list is missing or empty. Otherwise it drops type 3 entries and caches
	 * the rest. For example, a page of 20 holding 3 type-3 entries is stored and returned as 17. A
	 * page holding only type-3 entries is cached and returned empty, which the loader treats as
	 * the end.
	 */
	private List<ProgramListItem> fetchPrograms(final int labelId, final int page) {
		String url = AppConfig.SERVER_URL + "homed/program/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", AppConfig.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		// Page numbers start at 1 here, matching ProgramPageLoader's first pageIndex.
		params.put("pageidx", "" + page);
		params.put("pagenum", "20");
		params.put("sortby", "" + sortMode);
		params.put("label", labelId + "");

		try {
			// A null result is treated as having no network, so the error dialog is shown.
			String cachedData = JSONApiHelper.syncCallJSONAPI(MobileApplication.sApp, url, params);
			if (cachedData != null) {

				ProgramListObject list = new GsonBuilder().create().fromJson(cachedData, ProgramListObject.class);

				List<ProgramListItem> result = list.getList();
				if (result == null) {

					return null;
				}
				// 没有数据加载，返回null
				if (result.size() == 0) {
					return null;
				}

				// 过滤掉类型为3的条目
				List<ProgramListItem> moreList = new ArrayList<ProgramListItem>();
				// Matches are gathered first and removed afterwards, because removing from the
				// list while the for-each loop walks it would throw
				// ConcurrentModificationException.
				for (ProgramListItem item : result) {
					if (item.getType() == 3) {
						moreList.add(item);
					}
				}
				result.removeAll(moreList);
				
				// The key is the page index as text, so reloading the same page overwrites its
				// earlier entry instead of adding a duplicate.
				programCache.put(page + "", result);
				return result;
			} else {
				System.out.println("no internet");
				showErrorDialog();
				return null;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Animates the header's top margin from one offset to another, updating headerOffset on each
	 * frame so a later scroll continues from wherever the animation stopped. The duration scales
	 * with the share of the header being moved, with a full height taking 400 ms. With
	 * headerHeight 200, expanding from -50 to 0 takes 50/200*400 = 100 ms, and collapsing from -50
	 * to -200 takes 300 ms.
	 */
	private void animateHeader(final float from, final float to) {
		Log.v(TAG, "animateHeader");
		cancelHeaderAnimation();
		final float distance = to - from;
		headerAnimation = new Animation() {

			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// interpolatedTime runs from 0 to 1, so the margin goes from 'from' at the start
				// to 'to' at the end.
				headerOffset = (int) (from + distance * interpolatedTime);
				headerLayoutParams.topMargin = headerOffset;
				headerView.setLayoutParams(headerLayoutParams);
			}
		};
		long duration = (long) (distance / headerHeight * 400);
		// Collapsing gives a negative distance and so a negative duration, hence the absolute
		// value.
		headerAnimation.setDuration(Math.abs(duration));
		headerView.startAnimation(headerAnimation);
	}

	/**
	 * Moves the header by the list's scroll distance, clamped so headerOffset stays within
	 * [-headerHeight, 0]. With headerHeight 200 and offset -180, a step of -50 is cut to -20 and
	 * the offset ends at -200. At offset -10, a step of +30 is cut to +10 and the offset ends at
	 * 0. A zero step returns at once and leaves headerScrolledUp unchanged.
	 */
	private void scrollHeader(final int distance) {
		cancelHeaderAnimation();
		int _distance = distance;
		if (distance > 0) {
			if (headerOffset + distance > 0) {
				_distance = -headerOffset;
			}
		} else if (distance < 0) {
			if (headerOffset + distance < -headerHeight) {
				_distance = -(headerHeight + headerOffset);
			}
		} else {
			return;
		}
		// Uses the clamped step. A push toward an edge the header already sits on yields 0 and so
		// counts as not scrolled up.
		headerScrolledUp = _distance < 0;
		headerOffset += _distance;
		// Layout params are reassigned only when the margin really changes, which avoids a
		// relayout on every clamped step.
		if (headerLayoutParams.topMargin != headerOffset) {
			headerLayoutParams.topMargin = headerOffset;
			Log.v(TAG, "topMargin=" + headerOffset);
			headerView.setLayoutParams(headerLayoutParams);
		}
	}

	/**
	 * Turns search hits into suggestion rows that show only the name, with the typed keyword
	 * highlighted. The list is made visible only when there is at least one row, but the adapter
	 * is replaced either way.
	 */
	private void showSearchResults(final List<SearchProgItem> proglist, final String keyword) {

		List<SearchItem> items = new ArrayList<SearchItem>();
		for (SearchProgItem item : proglist) {
			items.add(new SearchItem(item.getName(), 1, 1, true));
		}
		if (items != null && items.size() > 0) {
			videoListView.setVisibility(View.VISIBLE);
			pageStateLayout.hide();
			noDataView.setVisibility(View.GONE);
		}
		videoListView.setAdapter(new KeywordHighlightAdapter(getActivity(), items, keyword));

	}

	/**
	 * Finds the views and wires the listeners. It relies on onCreateView having already set
	 * currentType, status, keyword and displayMode from the arguments.
	 */
	public void initViews(View view) {
		backButton = (TextView) view.findViewById(R.id.title2_back);
		ViewStyler.applyIconFont(backButton);
		titleListView = (HorizontalListView) view.findViewById(R.id.title2_list);
		// A tap on blank breadcrumb space enters keyword entry: status becomes 1, the breadcrumb
		// shrinks to the current category name and the keyboard is forced open on the search box.
		// titleNames must be non-empty here, so currentType must be non-null.
		titleListView.setOnSpaceClickListener(new HorizontalListView.OnSpaceClickListener() {

			@Override
			public void onSpaceClick(AdapterView<?> parent) {
				status = 1;
				List<String> temp = new ArrayList<String>();
				temp.add(titleNames.get(titleNames.size() - 1));
				labelAdapter.setLabels(temp);
				searchInput.setVisibility(View.VISIBLE);
				searchInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);

			}
		});
		videoListView = (HFreeListView) view.findViewById(R.id.video_listView);
		rightButton = (TextView) view.findViewById(R.id.title2_right);
		rightButton.setOnClickListener(clickListener);
		searchIconButton = (TextView) view.findViewById(R.id.list_search_icon);
		ViewStyler.applyIconFont(searchIconButton);
		searchIconButton.setOnClickListener(clickListener);
		modeButton = (TextView) view.findViewById(R.id.change_showmode);
		ViewStyler.applyIconFont(modeButton);
		modeButton.setOnClickListener(clickListener);
		// The icon shows which layout is active. clickListener flips displayMode and swaps the
		// icon.
		if (displayMode == 0)
			modeButton.setText(getResources().getString(R.string.icon_list_single_poster));
		else
			modeButton.setText(getResources().getString(R.string.icon_list_double_poster));
		noDataView = (ImageView) view.findViewById(R.id.search_input_nodata);

		pageStateLayout = (PageStateLayout) view.findViewById(R.id.page_state_layout);

		headerView = view.findViewById(R.id.video_title);

		// The header must sit inside a FrameLayout, because scrolling moves it by changing these
		// params' topMargin.
		headerLayoutParams = (FrameLayout.LayoutParams) headerView.getLayoutParams();

		labelContainer = (LinearLayout) view.findViewById(R.id.labelView);

		searchInput = (EditText) view.findViewById(R.id.search_input);

		// Search mode is restored only when a keyword came with it. A status of 1 without a
		// keyword falls back to browsing.
		if (status == 1 && !TextUtils.isEmpty(keyword)) {

			searchInput.setText(keyword);
			searchInput.setVisibility(View.VISIBLE);

		} else {
			status = 0;
		}
		// The watcher is attached after the restored keyword is set, so restoring it does not
		// start a suggestion search.
		searchInput.addTextChangedListener(textWatcher);

		setupTitleList();
		// Label rows exist only for a category with children. Otherwise the container is hidden,
		// which makes the measured header shorter.
		if (currentType != null && currentType.getChildren() != null && currentType.getChildren().size() > 0) {
			addLabelRows();
		} else {
			labelContainer.setVisibility(View.GONE);
		}

		ListScrollHelper helper = new ListScrollHelper(videoListView);
		helper.setScrollListener(new ListScrollHelper.ScrollListener() {
			@Override
			public void onScrollEnd() {
				// When scrolling stops while the header is not snapped, a header that is partly
				// visible (offset above -headerHeight) finishes the move in the direction of the
				// last step.
				if (snapped) {
					return;
				}
				if (headerOffset <= 0) {
					if (headerOffset <= -headerHeight) {
						return;
					}
					if (headerScrolledUp) {
						collapseHeader();
					} else {
						expandHeaderFromOffset();
					}
				}
			}

			@Override
			public void onScroll(int distance, int offset, boolean refresh) {
				// Moves the header by the same distance as the list, then checks whether the
				// header now lines up with the list offset.
				scrollHeader(distance);
				setSnapped(headerOffset == offset);
			}
		});

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the keyboard before leaving so it does not stay open over the previous
				// screen.
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(videoListView.getWindowToken(), 0);

				}
				getActivity().onBackPressed();
			}
		});
		searchInput.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Empty input is ignored. Returning false lets the EditText still handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					// On Enter with non-empty text the box contents become the keyword and a full
					// search replaces the suggestions.
					String keywordSearch = searchInput.getText().toString();
					if (TextUtils.isEmpty(keywordSearch))
						return false;

					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(videoListView.getWindowToken(), 0);

					}
					keyword = searchInput.getText().toString();
					reloadSearch();

				}
				return false;
			}
		});

	}

	/**
	 * Adds one 50dp row of equal-width labels, one per child category. Text starts at 14sp, drops
	 * to 13 for four labels with a name of 5 or more characters, or five labels with a 4-character
	 * name, and drops to 12 for five labels with a name of 5 or more characters. A tap opens a new
	 * fragment for that child.
	 */
	void addLabelRow(List<TypeChildren> children) {
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) AppConfig.dp2px(50)));
		linearLayout.setBackgroundColor(getResources().getColor(R.color.app_line_color));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < children.size(); i++) {
			final TextView label = new TextView(getActivity());

			label.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			label.setGravity(Gravity.CENTER);
			label.setBackgroundColor(getResources().getColor(AppConfig.THEME_COLOR));
			label.setText(children.get(i).getName());

			label.setTextColor(getResources().getColor(R.color.white));
			label.setTextSize(14);
			if ((children.size() == 4 && children.get(i).getName().length() >= 5)
					|| (children.size() == 5 && children.get(i).getName().length() == 4)) {

				label.setTextSize(13);
			}
			if (children.size() == 5 && children.get(i).getName().length() >= 5) {
				label.setTextSize(12);
			}
			label.setSingleLine(true);

			// The child category rides on the view's tag so the click handler can read it back.
			label.setTag(children.get(i));

			linearLayout.addView(label);

			label.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TypeChildren child = (TypeChildren) label.getTag();
					// Links the child back to the current category, so the new fragment's
					// setupTitleList can walk up the chain to build the full breadcrumb.
					child.setParrentTypeChildren(currentType);

					VideoFragment fragment = VideoFragment.newInstance(child, displayMode, status, keyword);
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, fragment).commit();

				}
			});
		}
		labelContainer.addView(linearLayout);

	}

	/**
	 * Waits for layout through post so the header has a measured height. The first call adds a
	 * spacer of that height as the list's header view so the first row starts below the overlaid
	 * header; later calls only resize it. Because onResume calls this, every resume also ends in
	 * refreshList.
	 */
	void measureHeader() {
		// 获得titlebar高度后添加headerSpacer进行title跳转的同步
		headerView.post(new Runnable() {
			@Override
			public void run() {
				// Header respond to the drag event，adjust position
				headerHeight = headerView.getMeasuredHeight();
				System.out.println("headerHeight: " + headerView.getMeasuredHeight());
				if (headerSpacer == null) {
					headerSpacer = new View(MobileApplication.sApp);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
					headerSpacer.setLayoutParams(params);
					videoListView.addHeaderView(headerSpacer);
				} else {
					// This local copy hides the field but holds the same value just measured.
					int headerHeight = VideoFragment.this.headerHeight;
					AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerSpacer.getLayoutParams();
					layoutParams.height = headerHeight;
					headerSpacer.setLayoutParams(layoutParams);
				}

				if (currentType != null)
					refreshList();
			}
		});

	}

	/**
	 * Breadcrumb adapter over category names. Each entry is drawn as the name followed by " x ",
	 * padded with spaces.
	 */
	private class LabelTitleAdapter extends BaseAdapter {
		private List<String> labels = new ArrayList<String>();

		public LabelTitleAdapter(List<String> labels) {
			this.labels = labels;
		}

		/**
		 * Keeps the given list itself rather than a copy, so passing titleNames shares the
		 * fragment's list.
		 */
		public void setLabels(List<String> labels) {
			this.labels = labels;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int position) {
			return labels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.label_title, parent, false);
			}

			TextView textView = (TextView) convertView.findViewById(R.id.textview);
			textView.setText("  " + labels.get(position) + " x  ");
			return convertView;
		}
	}

	/**
	 * Rebuilds titleNames by walking parent links up from currentType and reversing, so the root
	 * comes first. A child "B" under root "A" gives ["A", "B"]. In search mode the adapter shows
	 * only the last name.
	 */
	public void setupTitleList() {
		titleNames.clear();
		TypeChildren parent = currentType;
		while (parent != null) {
			titleNames.add(parent.getName());
			parent = parent.getParrentTypeChildren();
		}
		Collections.reverse(titleNames);
		if (status == 0)
			titleListView.setAdapter(labelAdapter = new LabelTitleAdapter(titleNames));
		else {
			List<String> temp = new ArrayList<String>();
			temp.add(titleNames.get(titleNames.size() - 1));
			titleListView.setAdapter(labelAdapter = new LabelTitleAdapter(temp));
		}
		// Tap rules. Position 0 with more than one name goes to the root when browsing, or to the
		// parent in search mode. Position 0 as the only name goes back. The last position goes to
		// the parent. With three names while browsing, tapping 0 opens the root, 2 opens the
		// parent and 1 does nothing.
		titleListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i(TAG, "on item click");
				if (position == 0 && titleNames.size() > 1) {

					if (status == 0) {
						TypeChildren root = currentType;
						while (root.getParrentTypeChildren() != null) {
							root = root.getParrentTypeChildren();
						}

						VideoFragment fragment = VideoFragment.newInstance(root, displayMode, status, keyword);
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, fragment).commit();
					} else {
						if (currentType.getParrentTypeChildren() == null) {
							return;
						}
						TypeChildren parentType = currentType.getParrentTypeChildren();

						VideoFragment fragment = VideoFragment.newInstance(parentType, displayMode, status, keyword);
						getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, fragment).commit();
					}

				} else if (position == 0 && titleNames.size() == 1) {

					getActivity().onBackPressed();
					return;
				} else if (position == titleNames.size() - 1) {
					if (currentType.getParrentTypeChildren() == null) {
						return;
					}
					TypeChildren parentType = currentType.getParrentTypeChildren();

					VideoFragment fragment = VideoFragment.newInstance(parentType, displayMode, status, keyword);
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_program, fragment).commit();
				} else
					return;
			}
		});

	}

	/**
	 * Builds at most two label rows. Up to 5 children fit in one row. From 6 to 10 they split with
	 * the first row taking ceil(n/2), so 7 becomes 4 and 3. Beyond 10, only the first ten appear,
	 * as two rows of five.
	 */
	public void addLabelRows() {
		childTypes = currentType.getChildren();
		if (childTypes.size() > 5) {
			if (childTypes.size() <= 10) {
				int len = (int) Math.ceil(childTypes.size() * 1.0 / 2.0);
				addLabelRow(childTypes.subList(0, len));
				addLabelRow(childTypes.subList(len, childTypes.size()));
			} else if (childTypes.size() > 10) {
				addLabelRow(childTypes.subList(0, 5));
				addLabelRow(childTypes.subList(5, 10));
			}
		} else if (childTypes.size() > 0) {
			addLabelRow(childTypes);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Arguments are read first because resolveSortMode needs currentType, and initViews needs
		// status, keyword and displayMode.
		currentType = (TypeChildren) getArguments().getSerializable("type");
		displayMode = getArguments().getInt("mode");
		status = getArguments().getInt("status");
		keyword = getArguments().getString("keyword");
		View view = inflater.inflate(R.layout.fragment_video, container, false);
		resolveSortMode();
		initViews(view);

		return view;
	}

	@Override
	public void onResume() {

		// Measurement is posted, so the list fills only after the next layout pass, once
		// headerHeight is known.
		measureHeader();
		super.onResume();
	}

	/**
	 * 展开已收缩的headerView
	 */
	private void expandHeaderFromOffset() {
		animateHeader(headerOffset, 0f);
	}

	/**
	 * Hides the header completely by moving it up by its full height.
	 */
	private void collapseHeader() {
		animateHeader(headerOffset, -headerHeight);
	}

	/**
	 * Stops a running header animation. headerOffset keeps the last frame's value, so the next
	 * scroll or animation starts from the visible position.
	 */
	private void cancelHeaderAnimation() {
		if (headerAnimation != null) {
			headerView.clearAnimation();
			headerAnimation = null;
		}
	}

	/**
	 * Ignores repeated values, so the listener and the log see only real transitions.
	 */
	private void setSnapped(final boolean _snapped) {
		if (this.snapped == _snapped) {
			return;
		}
		this.snapped = _snapped;
		if (snapListener != null) {
			snapListener.onSnapChanged(snapped);
		}
		Log.v(TAG, "snapped=" + snapped);
	}

	/**
	 * Fills the list for the current status. It returns early when the fragment is detached,
	 * because the adapters need the activity. In browse mode with no loader yet, an empty adapter
	 * wrapped in a ProgramPageLoader is installed, and that loader fetches page 1 itself.
	 * Otherwise the cached pages are collected, and an existing loader for the current mode is
	 * just notified. In search mode a non-empty keyword reruns the search.
	 */
	private void refreshList() {
		if (this.getActivity() == null) {
			// not attached
			return;

		}
		// 根据mode显示
		if (status == 0) {
			if (singleLoader == null && gridLoader == null) {

				if (displayMode == 0) {
					programListAdapter = new ProgramListAdapter(getActivity(), new ArrayList<ProgramListItem>());

					singleLoader = new ProgramPageLoader(getActivity(), programListAdapter, R.layout.push_textview, currentType.getId());
					videoListView.setAdapter(singleLoader);
				} else {
					programGridAdapter = new ProgramGridAdapter(getActivity(), new ArrayList<ProgramListItem>());

					gridLoader = new ProgramPageLoader(getActivity(), programGridAdapter, R.layout.push_textview, currentType.getId());
					videoListView.setAdapter(gridLoader);
				}

			} else {
				// Gathers the cached pages before deciding, because a mode without its own loader
				// yet is built from allPrograms.
				collectPrograms();
				if (displayMode == 0) {

					if (singleLoader != null) {
						programListAdapter.notifyDataSetChanged();
						return;
					}

					programListAdapter = new ProgramListAdapter(getActivity(), allPrograms);
					singleLoader = new ProgramPageLoader(getActivity(), programListAdapter, R.layout.push_textview, currentType.getId());
					videoListView.setAdapter(singleLoader);
				} else {
					if (gridLoader != null) {
						programGridAdapter.notifyDataSetChanged();
						return;
					}
					programGridAdapter = new ProgramGridAdapter(getActivity(), allPrograms);
					gridLoader = new ProgramPageLoader(getActivity(), programGridAdapter, R.layout.push_textview, currentType.getId());
					videoListView.setAdapter(gridLoader);

				}

			}
		} else {
			if (TextUtils.isEmpty(keyword)) {
				System.out.println("keyword null ");
				return;
			}
			reloadSearch();

		}

	}

	/**
	 * Concatenates every cached page into allPrograms. It clears the list first, so repeated calls
	 * do not duplicate items.
	 */
	private void collectPrograms() {
		allPrograms.clear();
		Iterator it = programCache.entrySet().iterator();
		while (it.hasNext()) {
			Entry pairs = (Entry) it.next();
			List<ProgramListItem> next = (List<ProgramListItem>) pairs.getValue();
			allPrograms.addAll(next);
		}

	}

	/**
	 * Rebuilds the adapter after a mode toggle, a sort change, a finished search or a cleared
	 * search box, then shows the list. When browsing, the list loader is reused with its items
	 * replaced. The grid gets a fresh adapter holding a copy of allPrograms, plus a new loader
	 * that keeps the old page index. When searching, empty results show the no-data page and leave
	 * the current adapter in place.
	 */
	private void refreshAdapter() {
		System.out.println("status " + status);
		BaseAdapter adapter;
		if (status == 0) {
			// The cache is flattened first so either mode can be rebuilt with every page loaded so
			// far.
			collectPrograms();
			if (displayMode == 0) {
				if (singleLoader == null) {
					programListAdapter = new ProgramListAdapter(getActivity(), new ArrayList<ProgramListItem>());

					singleLoader = new ProgramPageLoader(getActivity(), programListAdapter, R.layout.push_textview, currentType.getId());
				} else {
					programListAdapter.clearItems();
					programListAdapter.addItems(allPrograms);
					programListAdapter.notifyDataSetChanged();
				}
				adapter = singleLoader;

			} else {
				if (gridLoader == null) {
					programGridAdapter = new ProgramGridAdapter(getActivity(), new ArrayList<ProgramListItem>());
					gridLoader = new ProgramPageLoader(getActivity(), programGridAdapter, R.layout.push_textview, currentType.getId());
				} else {
					// Carries the page position over so paging resumes where it stopped. If pages
					// 1 and 2 were loaded, pageIndex is 3 and the new loader asks for page 3 next.
					int nextPage = gridLoader.pageIndex;
					programGridAdapter = new ProgramGridAdapter(getActivity(), new ArrayList<ProgramListItem>(allPrograms));
					gridLoader = new ProgramPageLoader(getActivity(), programGridAdapter, R.layout.push_textview, currentType.getId());
					gridLoader.pageIndex = nextPage;
				}
				adapter = gridLoader;

			}
		} else {

			if (this.searchResults != null && this.searchResults.size() > 0) {
				if (displayMode == 1) {
					if (searchGridAdapter == null) {
						searchGridAdapter = new SearchGridAdapter(getActivity(), searchResults);
					} else {
						searchGridAdapter = new SearchGridAdapter(getActivity(), searchResults);
					}
					adapter = searchGridAdapter;

				} else {
					if (searchListAdapter == null) {
						searchListAdapter = new SearchListAdapter(getActivity(), searchResults);
					} else {
						searchListAdapter.setItems(searchResults);
					}
					adapter = searchListAdapter;

				}
			} else {
				// No results: the state page replaces the list and no adapter is set.
				showNoData();
				return;
			}
		}
		// The list may have been hidden by showNoData, so it is shown again and the state page
		// hidden.
		videoListView.setVisibility(View.VISIBLE);
		pageStateLayout.hide();
		videoListView.setAdapter(adapter);

	}

	/**
	 * Shows the search no-data image with no text and hides the list underneath.
	 */
	private void showNoData() {
		pageStateLayout.setResources(R.drawable.search_nodata, "", false).show();
		videoListView.setVisibility(View.GONE);
	}

	/**
	 * Single-column browse rows. Each row shows the name, the score as tenths, the source code and
	 * the description. Types 4 and multi-episode 2 show the latest episode; other types show a
	 * play count, which is fetched again from the server for the row whose series was opened last.
	 * News (type 8) and channels (type 1) rearrange the row, and a click opens the screen for the
	 * item's type.
	 */
	private class ProgramListAdapter extends BaseListAdapter<ProgramListItem> {
		int colorIndex = 0;

		public ProgramListAdapter(Context context, List<ProgramListItem> e) {
			super(context, 0, e);

		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			final ProgramViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
				holder = new ProgramViewHolder();
				holder.posterView = (ImageView) view.findViewById(R.id.poster);
				holder.posterText = (TextView) view.findViewById(R.id.podter_textview);

				ViewStyler.applyIconFont(holder.posterText);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.scoreView = (TextView) view.findViewById(R.id.score);
				holder.descView = (TextView) view.findViewById(R.id.desc);
				holder.playTimesView = (TextView) view.findViewById(R.id.play_times);
				holder.playIconView = (TextView) view.findViewById(R.id.play_icon);
				ViewStyler.applyIconFont(holder.playIconView);
				holder.sourceView = (TextView) view.findViewById(R.id.program_source);
				ViewStyler.applyIconFont(holder.sourceView);
				holder.commentCountView = (TextView) view.findViewById(R.id.comment_count);
				holder.subjectFlagView = (ImageView) view.findViewById(R.id.subject_flag);
				view.setTag(holder);
			} else {
				// Rows are recycled across item types, so every per-type branch below sets the
				// visibility and text it depends on.
				holder = (ProgramViewHolder) view.getTag();
			}
			final ProgramListItem item = getItem(position);
			holder.nameView.setText(item.getName());
			// The score arrives in tenths, so 85 is shown as "8.5分".
			holder.scoreView.setText(item.getScore() * 1.0 / 10 + "分");
			// 抓取视频源代码简写
			holder.sourceView.setText(ChannelCodes.getInstance().getCode(item.getSource()));
			if (!TextUtils.isEmpty(item.getDesc())) {
				// Removes every whitespace character, including inner spaces and line breaks: "a
				// b\n c" becomes "abc".
				String desc = item.getDesc().replaceAll("\\s", "");

				holder.descView.setText(desc);
			}
			// Latest-episode text replaces the play count for type 4 and for type 2 series with
			// more than one episode and a known current index. The play icon is hidden in both
			// cases.
			if (item.getType() == 4) {
				holder.playIconView.setVisibility(View.GONE);
				holder.playTimesView.setText("更新至第" + item.getShowCurrent_idx());

			}
			// 是否连续剧
			else if (item.getType() == 2 && item.getSeries_total() > 1 && !TextUtils.isEmpty(item.getCurrent_idx())) {
				holder.playIconView.setVisibility(View.GONE);
				holder.playTimesView.setText("更新至第" + item.getShowCurrent_idx());

			} else {
				holder.playIconView.setVisibility(View.VISIBLE);
				// selectedTypeName holds the series id of the item opened last. Only that row asks
				// the server for a fresh count, for type 2 series or type 5 music, and stores the
				// count back into the item. Every other row shows its cached count.
				if (!TextUtils.isEmpty(ProgramActivity.selectedTypeName)
						&& ProgramActivity.selectedTypeName.equals(item.getSeries_id())) {

					if (item.getType() == 2) {
						String url = AppConfig.SERVER_URL + "media/series/get_info";
						RequestParams params = new RequestParams();
						params.put("accesstoken", AppConfig.ACCESS_TOKEN);
						params.put("seriesid", item.getSeries_id());
						params.put("pageidx", "" + 1);
						params.put("pagenum", "300");
						params.put("deviceid", "" + AppConfig.DEVICE_ID);
						JSONApiHelper.callJSONAPI(getActivity(), CallbackType.ForceUpdate, url, params, new StringResponseListener() {

							@Override
							public void onResponse(String response) {
								if (response == null)
									return;
								System.out.println("getdata: " + response);
								Gson gs = new GsonBuilder().create();
								SeriesInfoListObject entity = gs.fromJson(response, SeriesInfoListObject.class);
								// The callback writes into the holder captured at bind time.
								holder.playTimesView.setText(entity.getShowTimes() + "次");
								item.setTimes(entity.getTimes());

							}
						});

					} else if (item.getType() == 5) {

						String url = AppConfig.SERVER_URL + "media/music/get_info" + "?accesstoken=" + AppConfig.ACCESS_TOKEN + "&postersize=1280x720&musicid="
								+ item.getId();
						JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new StringResponseListener() {

							@Override
							public void onResponse(String response) {
								if (response == null)
									return;
								System.out.println("getdata: " + response);
								Gson gs = new Gson();
								MusicDetail entities = gs.fromJson(response, MusicDetail.class);
								holder.playTimesView.setText(entities.getShowTimes() + "次");
								item.setTimes(entities.getTimes());

							}
						});

					}

				} else {
					holder.playTimesView.setText(item.getShowTimes() + "次");

				}

			}

			// News rows hide the score, play icon and source, give the title two lines and top
			// padding, show source plus release time, and show a comment count. The count is
			// refetched only for the news id opened last; the others use the stored number.
			if (item.getType() == 8) {
				holder.scoreView.setVisibility(View.GONE);
				holder.playTimesView.setText(item.getSource() + "    " + formatReleaseTime(item.getRelease_time()));
				holder.playTimesView.setTextColor(getResources().getColor(R.color.color_5));
				holder.playIconView.setVisibility(View.GONE);
				holder.sourceView.setVisibility(View.GONE);
				holder.nameView.setPadding(0, 20, 0, 0);
				holder.nameView.setMaxLines(2);
				holder.descView.setVisibility(View.INVISIBLE);
				holder.commentCountView.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(ProgramActivity.selectedLabelName)
						&& ProgramActivity.selectedLabelName.equals(item.getId())) {

					String url = AppConfig.SERVER_URL + "news/get_info" + "?accesstoken=" + AppConfig.ACCESS_TOKEN + "&newsid=" + item.getId();
					JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {

						@Override
						public void onResponse(String response) {
							if (response == null)
								return;
							Log.i(TAG, response);
							Gson gs = new Gson();
							NewsInfoObject entity = gs.fromJson(response, NewsInfoObject.class);
							if (entity.getRet() == 0)
								holder.commentCountView.setText(entity.getInfo().getComment_num() + "评论");
						}
					});
				} else
					holder.commentCountView.setText(item.getComment_num() + "评论");
				// Title colour depends on whether the local database holds a record for this user
				// and news id: color_1 when none is found, color_8 otherwise.
				if (dbHelper.getInstance(getActivity()).query(DataType.DataNews, AppConfig.USER_ID + "", item.getId()) == null)
					holder.nameView.setTextColor(getResources().getColor(R.color.color_1));
				else
					holder.nameView.setTextColor(getResources().getColor(R.color.color_8));
			} else {

				// Resets everything the news branch changed, because this view may have last shown
				// a news item.
				holder.scoreView.setVisibility(View.VISIBLE);
				holder.nameView.setPadding(0, 0, 0, 0);
				holder.nameView.setMaxLines(1);
				holder.descView.setVisibility(View.VISIBLE);
				holder.commentCountView.setVisibility(View.GONE);
				holder.sourceView.setVisibility(View.VISIBLE);
			}

			// Channel rows show the first program-info entry's name, or "无节目信息" when the list is
			// empty, and load the realtime poster instead of the normal one.
			if (item.getType() == 1) {
				holder.sourceView.setVisibility(View.GONE);

				if (item.getPf_info().size() > 0)
					holder.playTimesView.setText(((PFinfo) item.getPf_info().get(0)).getName());
				else
					holder.playTimesView.setText("无节目信息");
				holder.playTimesView.setTextColor(getResources().getColor(R.color.color_5));
				holder.playIconView.setVisibility(View.GONE);
				holder.sourceView.setVisibility(View.GONE);
				holder.posterView.setVisibility(View.VISIBLE);
				ImageLoader3.getInstance(holder.posterView.getContext()).displayImage(item.getPoster_list().getRealtimePostUrl(), holder.posterView);
			} else {
				holder.posterView.setVisibility(View.VISIBLE);
				holder.posterText.setVisibility(View.GONE);
				ImageLoader3.getInstance(holder.posterView.getContext()).displayImage(item.getPoster_list().getPostUrl(), holder.posterView);
			}

			// INVISIBLE rather than GONE keeps the row layout the same whether or not the flag
			// shows.
			if (item.getType() == 21) {
				holder.subjectFlagView.setVisibility(View.VISIBLE);
			} else
				holder.subjectFlagView.setVisibility(View.INVISIBLE);

			// Records the clicked item's series id first, so the row is refetched on return, then
			// routes by type. Types 4/99 open the player as type 3. Types 2/98 open it as type 98,
			// with a vodid when the item is an episode. Types 8, 1 and 21 open news, the program
			// guide and the subject page. Types 5 and 9 first check login, and 7 only shows a
			// message. All branches except 21 log the action, sending the keyword only in search
			// mode.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgramActivity.selectedTypeName = item.getSeries_id();

					if (item.getType() == 4 || item.getType() == 99) {

						Intent intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("series_id", item.getSeries_id());
						intent.putExtra("type", 3);
						intent.putExtra("label", currentType.getId() + "");
						intent.putExtra("action_param", 13L);
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postAction(
								status == 0 ? "" : keyword, currentType.getId() + "",
								item.getId());// 发送日志

					} else if (item.getType() == 2 || item.getType() == 98) {

						Intent intent = new Intent(getActivity(), VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id", item.getSeries_id());
						// An item whose id differs from its series id is a specific episode, so
						// that id is passed as vodid as well.
						if (!item.getSeries_id().equals(item.getId())) {
							intent.putExtra("vodid", item.getId());
						}

						Log.i(TAG, "label:" + currentType.getId());
						intent.putExtra("label", currentType.getId() + "");
						intent.putExtra("action_param", 13L);
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postAction(
								status == 0 ? "" : keyword, currentType.getId() + "",
								item.getId());// 发送日志
					} else if (item.getType() == 8) {
						// Opening news clears the series marker and records the news id instead,
						// so only this news row refetches its comment count.
						ProgramActivity.selectedTypeName = "";
						ProgramActivity.selectedLabelName = item.getId();
						Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
						intent.putExtra("news_id", item.getId());
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postAction(
								status == 0 ? "" : keyword, currentType.getId() + "",
								item.getId());// 发送日志
					} else if (item.getType() == 1) {
						Intent intent = new Intent(getActivity(), EpgActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("channel_id", item.getId());
						intent.putExtra("channel_name", item.getName());
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postAction(
								status == 0 ? "" : keyword, currentType.getId() + "",
								item.getId());// 发送日志
					} else if (item.getType() == 5) {
						// Music is blocked only for negative login states, while type 9 below also
						// blocks a state of 0.
						if (AppConfig.LOGIN_STATE < 0) {
							showMessageDialog("登录之后才能播放，请先登录！");

							return;

						} else {

							List<MusicPlayItem> list = new ArrayList<MusicPlayItem>();
							// The playlist holds every type-5 item this adapter has loaded, in
							// list order, and the player is then told which music id to start.
							for (int i = 0; i < getCount(); i++) {
								ProgramListItem item = (ProgramListItem) ProgramListAdapter.this.getItem(i);
								if (item.getType() == 5) {
									MusicPlayItem playItem = new MusicPlayItem(item);
									list.add(playItem);
								}
							}
							MusicPlayerManager.getInstance().setPlaylist(list);

							Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
							intent.putExtra("musicid", item.getId());
							startActivity(intent);
							UserActionPoster.getInstance(getActivity()).postAction(
									status == 0 ? "" : keyword, currentType.getId() + "",
									item.getId());// 发送日志
						}
					} else if (item.getType() == 9) {
						if (AppConfig.LOGIN_STATE <= 0) {
							showMessageDialog("登录之后才能播放，请先登录！");
							return;
						}
						Intent intent = new Intent(getActivity(), MonitorPlayActivity.class);
						intent.putExtra("channelid", item.getId());
						startActivity(intent);
						UserActionPoster.getInstance(getActivity()).postAction(
								status == 0 ? "" : keyword, currentType.getId() + "",
								item.getId());// 发送日志
					} else if (item.getType() == 7) {
						showMessageDialog("专辑正在开发中，请在后续版本中体验");
						UserActionPoster.getInstance(getActivity()).postAction(
								status == 0 ? "" : keyword, currentType.getId() + "",
								item.getId());// 发送日志
					} else if (item.getType() == 21) {

						Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
						intent.putExtra("id", item.getId());
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	/**
	 * Grid cells for browse mode. The constructor passes 2 to the base class, and cell padding
	 * alternates by the parity of the cell position.
	 */
	private class ProgramGridAdapter extends BaseGridAdapter<ProgramListItem> implements OnClickListener {
		/**
		 * Advances each time a channel cell is bound, so a cell's colour follows binding order
		 * rather than its position.
		 */
		int colorIndex = 0;

		public ProgramGridAdapter(Activity activity, final List<ProgramListItem> items) {
			super(activity, 2);
			// setItems appends through addItems, so the constructor's list becomes the adapter's
			// first contents.
			setItems(items);

		}

		@Override
		protected View getItemView(View view, int position, final ProgramListItem item, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);

			}

			RatioImageView imgView = (RatioImageView) view.findViewById(R.id.img);
			TextView textview_poster = (TextView) view.findViewById(R.id.textview_poster);
			ViewStyler.applyIconFont(textview_poster);
			TextView sourceView = (TextView) view.findViewById(R.id.program_source);
			ViewStyler.applyIconFont(sourceView);
			ImageView subjectFlagView=(ImageView) view.findViewById(R.id.subject_flag);
			//取的频道名称，更改海报占位符显示
			
			if (item.getType() == 1) {
				imgView.setVisibility(View.INVISIBLE);
				textview_poster.setVisibility(View.VISIBLE);
				textview_poster.setText(item.getPoster_list().getIcon_font());
				textview_poster.setBackgroundColor(Color.parseColor(ChannelListFragment.CHANNEL_COLORS[(colorIndex++)
						% ChannelListFragment.CHANNEL_COLORS.length]));
			} else {
				imgView.setVisibility(View.VISIBLE);
				textview_poster.setVisibility(View.GONE);
			}
			// The poster URL is loaded whenever present, even for channel cells where the image
			// view is invisible.
			if (item.getPoster_list().getPostUrl() != null)
				ImageLoader3.getInstance(imgView.getContext()).displayImage(item.getPoster_list().getPostUrl(), imgView);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			final TextView titleView = (TextView) view.findViewById(R.id.title);
			TextView iconView = (TextView) view.findViewById(R.id.icon);
			// 默认隐藏
			iconView.setVisibility(View.GONE);
			ViewStyler.applyIconFont(iconView);
			iconView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
			sourceView.setText(ChannelCodes.getInstance().getCode(item.getSource()));
			// Even positions are the left column: 10dp outside and 5dp toward the middle. Odd
			// positions mirror that, so the centre gap totals 10dp, matching the outer edges.
			if (position % 2 == 0)
				view.setPadding((int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4), (int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4));
			else
				view.setPadding((int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4), (int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4));
			nameView.setText(item.getName());
			if (item.getType() == 4) {
				iconView.setVisibility(View.GONE);
				sourceView.setVisibility(View.VISIBLE);
				titleView.setText("更新至第" + item.getShowCurrent_idx());
			} else if (item.getType() == 2 && item.getSeries_total() > 1 && !TextUtils.isEmpty(item.getCurrent_idx())) {
				iconView.setVisibility(View.GONE);
				sourceView.setVisibility(View.VISIBLE);
				titleView.setText("更新至第" + item.getShowCurrent_idx());
			} else {
				//如果点击过
				if (!TextUtils.isEmpty(ProgramActivity.selectedTypeName)
						&& ProgramActivity.selectedTypeName.equals(item.getSeries_id())) {
					sourceView.setVisibility(View.VISIBLE);
					iconView.setVisibility(View.VISIBLE);

					// 这几个取次数
					if (item.getType() == 2) {
						String url = AppConfig.SERVER_URL + "media/series/get_info";
						RequestParams params = new RequestParams();
						params.put("accesstoken", AppConfig.ACCESS_TOKEN);
						params.put("seriesid", item.getSeries_id());
						params.put("pageidx", "" + 1);
						params.put("pagenum", "300");
						params.put("deviceid", "" + AppConfig.DEVICE_ID);
						JSONApiHelper.callJSONAPI(getActivity(), CallbackType.ForceUpdate, url, params, new StringResponseListener() {

							@Override
							public void onResponse(String respone) {
								if (respone == null)
									return;
								System.out.println("getdata: " + respone);
								Gson gs = new GsonBuilder().create();
								SeriesInfoListObject entity = gs.fromJson(respone, SeriesInfoListObject.class);
								titleView.setText(entity.getShowTimes() + "次");
								item.setTimes(entity.getTimes());

							}
						});

					} else if (item.getType() == 5) {

						String url = AppConfig.SERVER_URL + "media/music/get_info" + "?accesstoken=" + AppConfig.ACCESS_TOKEN + "&postersize=1280x720&musicid="
								+ item.getId();
						JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new StringResponseListener() {

							@Override
							public void onResponse(String respone) {
								if (respone == null)
									return;
								System.out.println("getdata: " + respone);
								Gson gs = new Gson();
								MusicDetail entities = gs.fromJson(respone, MusicDetail.class);
								titleView.setText(entities.getShowTimes() + "次");
								item.setTimes(entities.getTimes());

							}
						});

					}
				} else {

					titleView.setText(item.getShowTimes() + "次");
					iconView.setVisibility(View.VISIBLE);
					sourceView.setVisibility(View.VISIBLE);

				}

			}

			// Runs after the count branch and overrides its text, so channels show the current
			// program name instead.
			if (item.getType() == 1) {

				titleView.setText(item.getPf_info().size() > 0 ? ((PFinfo) item.getPf_info().get(0)).getName() : "无节目信息");
				sourceView.setVisibility(View.GONE);
			}

			if (item.getType() == 8) {
				sourceView.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);

				titleView.setText(item.getSource() + "    " + formatReleaseTime(item.getRelease_time()));
			}
			if (item.getType() == 21) {
				subjectFlagView.setVisibility(View.VISIBLE);
			}else
				subjectFlagView.setVisibility(View.GONE);

			// The click handler is shared by all cells and finds the item through this tag.
			view.setTag(item);
			view.setOnClickListener(this);
			return view;
		}

		public void setItems(final List<ProgramListItem> items) {
			addItems(items);
		}

		@Override
		public void onClick(View v) {
			// Same routing as the list adapter's row click, with the item read from the clicked
			// view's tag.
			ProgramListItem item = (ProgramListItem) v.getTag();
			ProgramActivity.selectedTypeName = item.getSeries_id();

			if (item.getType() == 4 || item.getType() == 99) {
				Intent intent = new Intent(getActivity(), VideoView_Movie.class);
				intent.putExtra("series_id", item.getSeries_id());
				intent.putExtra("type", 3);
				intent.putExtra("label", currentType.getId() + "");
				intent.putExtra("action_param", 13L);
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 2 || item.getType() == 98) {
				Intent intent = new Intent(getActivity(), VideoView_Movie.class);
				intent.putExtra("type", 98);
				intent.putExtra("series_id", item.getSeries_id());
				if (!item.getSeries_id().equals(item.getId())) {
					intent.putExtra("vodid", item.getId());
				}
				intent.putExtra("label", currentType.getId() + "");
				intent.putExtra("action_param", 13L);
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 8) {
				ProgramActivity.selectedTypeName = "";
				ProgramActivity.selectedLabelName = item.getId();
				Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
				intent.putExtra("news_id", item.getId());
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 1) {
				Intent intent = new Intent(getActivity(), EpgActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("channel_id", item.getId());
				intent.putExtra("channel_name", item.getName());
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 5) {
				if (AppConfig.LOGIN_STATE < 0) {
					showMessageDialog("登录之后才能播放，请先登录！");

					return;

				} else {

					List<MusicPlayItem> list = new ArrayList<MusicPlayItem>();
					// Builds the playlist from every type-5 cell loaded so far, keeping grid
					// order.
					for (int i = 0; i < getCount(); i++) {
						ProgramListItem listItem = (ProgramListItem) this.getItem(i);
						if (listItem.getType() == 5) {
							MusicPlayItem playItem = new MusicPlayItem(listItem);
							list.add(playItem);
						}
					}
					MusicPlayerManager.getInstance().setPlaylist(list);

					Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
					intent.putExtra("musicid", item.getId());
					startActivity(intent);
					UserActionPoster.getInstance(getActivity()).postAction(
							status == 0 ? "" : keyword, currentType.getId() + "",
							item.getId());// 发送日志
				}
			} else if (item.getType() == 9) {
				if (AppConfig.LOGIN_STATE <= 0) {
					showMessageDialog("登录之后才能播放，请先登录！");
					return;
				}
				Intent intent = new Intent(getActivity(), MonitorPlayActivity.class);
				intent.putExtra("channelid", item.getId());
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 7) {
				showMessageDialog("专辑正在开发中，请在后续版本中体验");
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 21) {

				Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Cached child views of a list_item_program row, shared by the browse and search list
	 * adapters.
	 */
	private class ProgramViewHolder {
		ImageView posterView;
		TextView nameView;
		TextView scoreView;
		TextView descView;
		TextView playTimesView;
		TextView playIconView;
		TextView sourceView;
		TextView commentCountView;
		TextView posterText;
		ImageView subjectFlagView;
	}

	/**
	 * Endless wrapper around a browse list or grid adapter. cacheInBackground fetches page
	 * pageIndex and advances it; appendCachedData adds the fetched page to whichever adapter is
	 * wrapped. The label id fixes which category is paged.
	 */
	private class ProgramPageLoader extends EndlessAdapter {
		/**
		 * Post-incremented on each fetch, so the first load asks for page 1 and the next for page
		 * 2.
		 */
		int pageIndex = 1;
		int labelId;
		List<ProgramListItem> pendingPrograms;
		boolean exhausted = false;

		public ProgramPageLoader(Context context, ListAdapter listAdapter, int lastViewResId, int labelId) {
			super(context, listAdapter, lastViewResId);
			setLabelId(labelId);
		}

		public void setLabelId(final int labelId) {
			this.labelId = labelId;
		}

		@Override
		protected boolean cacheInBackground() throws Exception {
			System.out.println("---------------------cacheInBackground");
			pendingPrograms = fetchPrograms(labelId, pageIndex++);
			// True keeps paging. A null or empty page ends it.
			return (pendingPrograms != null && pendingPrograms.size() != 0);
		}

		@Override
		protected void appendCachedData() {
			if (pendingPrograms != null && pendingPrograms.size() > 0) {
				System.out.println("-----appendCachedData");
				// The wrapped adapter is cast according to the adapter this loader was built with.
				if (getWrappedAdapter() instanceof ProgramGridAdapter) {
					((ProgramGridAdapter) getWrappedAdapter()).addItems(pendingPrograms);
					((ProgramGridAdapter) getWrappedAdapter()).notifyDataSetChanged();
				} else {
					((ProgramListAdapter) getWrappedAdapter()).addItems(pendingPrograms);
					((ProgramListAdapter) getWrappedAdapter()).notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * One loader per display mode. Each stays null until refreshList or refreshAdapter creates it,
	 * and a sort change nulls both so paging restarts from page 1.
	 */
	ProgramPageLoader singleLoader = null;
	ProgramPageLoader gridLoader = null;

	/**
	 * Runs the full search for the keyword within this category, up to 200 results in one page.
	 * The header is expanded again first. Type 3 hits are dropped. With nothing left, the no-data
	 * page is shown and the empty search is logged. Otherwise the results are stored, status
	 * becomes 1 and refreshAdapter shows them in the current display mode.
	 */
	private void reloadSearch() {
		if (TextUtils.isEmpty(keyword))
			return;
		expandHeader();
		String url = AppConfig.SERVER_URL + "search/search_by_keyword";
		RequestParams params = new RequestParams();
		params.put("label", currentType.getId() + "");
		params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		params.put("keyword", keyword);
		params.put("pageidx", "" + 1);
		params.put("pagenum", "200");
		// matchingtype is sent only when a sort order other than -1 is set. sortby is sent in
		// every case.
		if (sortMode != -1)
			params.put("matchingtype", "2");
		params.put("sortby", "" + sortMode);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("appsize", "246x138");
		params.put("chnlsize", AppConfig.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("musicsize", "246x138");
		JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url, params, new StringResponseListener() {

			@Override
			public void onResponse(String respone) {
				if (respone == null)
					return;
				Gson gs = new GsonBuilder().create();
				SearchListObject list = gs.fromJson(respone, SearchListObject.class);

				List<SearchProgItem> proglist = new ArrayList<SearchProgItem>();
				if (list.getList() != null && list.getList().size() > 0) {
					// 排除类型为3的data
					for (SearchProgItem item : list.getList()) {
						if (item.getType() != 3)
							proglist.add(item);
					}

				}
				if (proglist.size() <= 0) {
					showNoData();
					UserActionPoster.getInstance(getActivity()).postAction(
							status == 0 ? "" : keyword, currentType.getId() + "",
							"");// 发送日志
					return;
				}
				searchResults = proglist;
				// Set before refreshAdapter, because refreshAdapter picks its branch from status.
				status = 1;
				refreshAdapter();
			}
		});

	}

	/**
	 * Suggestion lookup while typing. The first time, it hides the label rows to shorten the
	 * header, then waits for layout to re-measure it and resize the list spacer before querying.
	 * When the rows are already hidden it queries at once, since the height is already current.
	 */
	private void search(final String keyword) {
		if (labelContainer.getVisibility() == View.GONE) {
			searchByKeyword(keyword);
			return;
		}
		labelContainer.setVisibility(View.GONE);
		headerView.post(new Runnable() {

			@Override
			public void run() {
				headerHeight = headerView.getMeasuredHeight();
				System.out.println("headerHieght:　" + headerHeight);
				if (headerSpacer != null) {
					AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerSpacer.getLayoutParams();
					layoutParams.height = headerHeight;
					headerSpacer.setLayoutParams(layoutParams);
				}
				searchByKeyword(keyword);
			}
		});

	}

	/**
	 * Undoes search's collapse: shows the label rows again, re-measures the header after layout,
	 * and creates or resizes the list spacer to match. It does nothing while the rows are visible.
	 */
	private void expandHeader() {
		if (labelContainer.getVisibility() == View.VISIBLE)
			return;
		labelContainer.setVisibility(View.VISIBLE);
		headerView.post(new Runnable() {

			@Override
			public void run() {
				// Header respond to the drag event，adjust position
				headerHeight = headerView.getMeasuredHeight();
				if (headerSpacer == null) {
					headerSpacer = new View(MobileApplication.sApp);
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
					headerSpacer.setLayoutParams(params);
					videoListView.addHeaderView(headerSpacer);
				} else {
					int headerHeight = VideoFragment.this.headerHeight;
					AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) headerSpacer.getLayoutParams();
					layoutParams.height = headerHeight;
					headerSpacer.setLayoutParams(layoutParams);
				}
			}
		});

	}

	/**
	 * Suggestion query: one page of up to 100 matches with matchingtype 2 and no sort. The results
	 * go to showSearchResults unfiltered. A response without a list leaves the screen as it was.
	 */
	private void searchByKeyword(final String keyword) {
		String url = AppConfig.SERVER_URL + "search/search_by_keyword";
		RequestParams params = new RequestParams();
		params.put("label", currentType.getId() + "");
		params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		params.put("keyword", keyword);
		params.put("pageidx", "" + 1);
		params.put("pagenum", "100");
		params.put("matchingtype", "2");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", AppConfig.CHANNEL_POSTER_SIZE + "|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");

		JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.ForceUpdate, url, params, new StringResponseListener() {

			@Override
			public void onResponse(String respone) {
				if (respone == null)
					return;
				Gson gs = new GsonBuilder().create();
				SearchListObject list = gs.fromJson(respone, SearchListObject.class);
				if (list.getList() != null)
					showSearchResults(list.getList(), keyword);

			}
		});

	}

	/**
	 * Shortens a release time shaped like "yyyy-MM-dd HH:mm…". Anything empty or under 16
	 * characters becomes "00:00". The date part is parsed and its midnight compared, in
	 * milliseconds, with getDayStartSeconds(0) converted from seconds. At or after that point,
	 * characters 11–15 (HH:mm) are shown; earlier, characters 5–9 (MM-dd). A parse failure also
	 * yields MM-dd.
	 */
	public static String formatReleaseTime(final String release_time) {
		System.out.println("release_time:" + release_time);
		if (TextUtils.isEmpty(release_time) || release_time.length() < 16)
			return "00:00";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate;

		try {
			currentDate = sdf.parse(release_time.substring(0, 10));
		} catch (ParseException e) {
			e.printStackTrace();
			return release_time.substring(5, 10);// 12-12
		}
		System.out.println("currentDate:" + sdf.format(currentDate));
		boolean isToday = currentDate.getTime() >= TimeFormatter.getDayStartSeconds(0) * 1000L;
		if (!isToday)
			return release_time.substring(5, 10);
		else
			return release_time.substring(11, 16);// 12:12
	}

	/**
	 * Single-column rows for search hits, using the same layout and holder as browse rows. It
	 * differs from them in a few ways: the fresh-count fetch covers series types 2, 98, 4 and 99;
	 * news rows fetch their comment count on every bind; channels show coloured icon text instead
	 * of an image. A click goes through ProgramLauncher.
	 */
	private class SearchListAdapter extends BaseAdapter {
		int colorIndex = 0;
		List<SearchProgItem> items = new ArrayList<SearchProgItem>();

		public SearchListAdapter(Context context, List<SearchProgItem> e) {
			items = e;

		}

		/**
		 * Swaps in the given list itself and redraws, which is how refreshAdapter reuses this
		 * adapter for a new search.
		 */
		public void setItems(List<SearchProgItem> items) {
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
		public View getView(int position, View view, ViewGroup parent) {
			final ProgramViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
				holder = new ProgramViewHolder();
				holder.posterView = (ImageView) view.findViewById(R.id.poster);
				holder.posterText = (TextView) view.findViewById(R.id.podter_textview);

				ViewStyler.applyIconFont(holder.posterText);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.scoreView = (TextView) view.findViewById(R.id.score);
				holder.descView = (TextView) view.findViewById(R.id.desc);
				holder.playTimesView = (TextView) view.findViewById(R.id.play_times);
				holder.playIconView = (TextView) view.findViewById(R.id.play_icon);
				ViewStyler.applyIconFont(holder.playIconView);
				holder.sourceView = (TextView) view.findViewById(R.id.program_source);
				ViewStyler.applyIconFont(holder.sourceView);
				holder.commentCountView = (TextView) view.findViewById(R.id.comment_count);
				holder.subjectFlagView = (ImageView) view.findViewById(R.id.subject_flag);
				view.setTag(holder);
			} else {
				holder = (ProgramViewHolder) view.getTag();
			}
			final SearchProgItem item = items.get(position);
			holder.nameView.setText(item.getName());
			holder.scoreView.setText(item.getScore() * 1.0 / 10 + "分");
			// 抓取视频源代码简写
			holder.sourceView.setText(ChannelCodes.getInstance().getCode(item.getSource()));
			if (!TextUtils.isEmpty(item.getDesc())) {
				String desc = item.getDesc().replaceAll("\\s", "");
				holder.descView.setText(desc);
			}
			if (!TextUtils.isEmpty(ProgramActivity.selectedTypeName)
					&& ProgramActivity.selectedTypeName.equals(item.getSeries_id())) {

				if (item.getType() == 2 || item.getType() == 98 || item.getType() == 4 || item.getType() == 99) {
					String url = AppConfig.SERVER_URL + "media/series/get_info";
					RequestParams params = new RequestParams();
					params.put("accesstoken", AppConfig.ACCESS_TOKEN);
					params.put("seriesid", item.getSeries_id());
					params.put("pageidx", "" + 1);
					params.put("pagenum", "300");
					params.put("deviceid", "" + AppConfig.DEVICE_ID);
					JSONApiHelper.callJSONAPI(getActivity(), CallbackType.ForceUpdate, url, params, new StringResponseListener() {

						@Override
						public void onResponse(String respone) {
							if (respone == null)
								return;
							System.out.println("getdata: " + respone);
							Gson gs = new GsonBuilder().create();
							SeriesInfoListObject entity = gs.fromJson(respone, SeriesInfoListObject.class);
							holder.playTimesView.setText(entity.getShowTimes() + "次");
							item.setTimes(entity.getTimes());

						}
					});

				} else if (item.getType() == 5) {

					String url = AppConfig.SERVER_URL + "media/music/get_info" + "?accesstoken=" + AppConfig.ACCESS_TOKEN + "&postersize=1280x720&musicid="
							+ item.getId();
					JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new StringResponseListener() {

						@Override
						public void onResponse(String respone) {
							if (respone == null)
								return;
							System.out.println("getdata: " + respone);
							Gson gs = new Gson();
							MusicDetail entities = gs.fromJson(respone, MusicDetail.class);
							holder.playTimesView.setText(entities.getShowTimes() + "次");
							item.setTimes(entities.getTimes());

						}
					});

				}
			} else
				holder.playTimesView.setText(item.getShowTimes() + "次");

			if (item.getType() == 8) {
				holder.scoreView.setVisibility(View.GONE);
				holder.playTimesView.setText(item.getSource() + "    " + formatReleaseTime(item.getRelease_time()));

				holder.playTimesView.setTextColor(getResources().getColor(R.color.color_5));
				holder.playIconView.setVisibility(View.GONE);
				holder.sourceView.setVisibility(View.GONE);
				holder.nameView.setPadding(0, 20, 0, 0);
				holder.nameView.setMaxLines(2);
				holder.descView.setVisibility(View.INVISIBLE);
				holder.commentCountView.setVisibility(View.VISIBLE);
				// Unlike the browse list, every news row refetches its comment count each time it
				// is bound.
				String url = AppConfig.SERVER_URL + "news/get_info" + "?accesstoken=" + AppConfig.ACCESS_TOKEN + "&newsid=" + item.getId();
				JSONApiHelper.callJSONAPI(MobileApplication.sApp, CallbackType.NoCache, url, null, new StringResponseListener() {

					@Override
					public void onResponse(String respone) {
						if (respone == null)
							return;
						Log.i(TAG, respone);
						Gson gs = new Gson();
						NewsInfoObject entity = gs.fromJson(respone, NewsInfoObject.class);
						if (entity.getRet() == 0)
							holder.commentCountView.setText(entity.getInfo().getComment_num() + "评论");
					}
				});
				if (dbHelper.getInstance(getActivity()).query(DataType.DataNews, AppConfig.USER_ID + "", item.getId()) == null)
					holder.nameView.setTextColor(getResources().getColor(R.color.color_1));
				else
					holder.nameView.setTextColor(getResources().getColor(R.color.color_8));
			} else {
				// Resets the news-only changes, because a recycled row may last have shown a news
				// item.
				holder.scoreView.setVisibility(View.VISIBLE);
				holder.playIconView.setVisibility(View.VISIBLE);
				holder.nameView.setPadding(0, 0, 0, 0);
				holder.nameView.setMaxLines(1);
				// 添加简介
				holder.descView.setVisibility(View.VISIBLE);
				holder.sourceView.setVisibility(View.VISIBLE);
				holder.commentCountView.setVisibility(View.GONE);
			}

			if (item.getType() == 1) {
				// 获取频道图标样式
				holder.sourceView.setVisibility(View.GONE);
				holder.posterView.setVisibility(View.GONE);
				holder.posterText.setVisibility(View.VISIBLE);
				holder.posterText.setText(item.getPoster_list().getIcon_font());
				// Cycles through posterColors in binding order: the eighth bound channel gets the
				// last colour, and the ninth wraps to the first.
				holder.posterText.setBackgroundColor(posterColors[(colorIndex++) % posterColors.length]);
			} else {
				holder.posterView.setVisibility(View.VISIBLE);
				holder.posterText.setVisibility(View.GONE);
				ImageLoader3.getInstance(holder.posterView.getContext()).displayImage(item.getPoster_list().getPostUrl(), holder.posterView);
			}

			if (item.getType() == 21) {
				holder.subjectFlagView.setVisibility(View.VISIBLE);
			} else
				holder.subjectFlagView.setVisibility(View.GONE);

			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Records the series for the refetch on return and logs the click, then leaves
					// type routing and login checks to ProgramLauncher. When a launch is blocked
					// and a login prompt is wanted, a tip dialog is shown.
					ProgramActivity.selectedTypeName = item.getSeries_id();
					UserActionPoster.getInstance(getActivity()).postAction(
							status == 0 ? "" : keyword, currentType.getId() + "",
							item.getId());// 发送日志

					ProgramLauncher
							.builder(getContext(), item.getType(), item.getId())
							.setActionParam(13L)
							.setLabel("" + currentType.getId())
							.setSeriesId(item.getSeries_id())
							.setMusicItem(new MusicPlayItem(item))
							.setListener(new ProgramLauncher.LaunchListener() {

								@Override
								public void onLaunchBlocked(int error, boolean showLoginDialog) {
									if (showLoginDialog) {
										showTipDialog();
									}
								}
							}).build().launch();

				}
			});
			return view;
		}
	}

	/**
	 * Two-column cells for search hits, bound like ProgramGridAdapter except that no episode text
	 * is shown. Its click routing repeats the browse grid's by type.
	 */
	private class SearchGridAdapter extends BaseGridAdapter<SearchProgItem> implements OnClickListener {
		int colorIndex = 0;

		public SearchGridAdapter(Activity activity, final List<SearchProgItem> items) {
			super(activity, 2);
			setItems(items);

		}

		@Override
		protected View getItemView(View view, int position, final SearchProgItem item, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_recommend, parent, false);

			}
			RatioImageView imgView = (RatioImageView) view.findViewById(R.id.img);
			TextView textview_poster = (TextView) view.findViewById(R.id.textview_poster);
			ViewStyler.applyIconFont(textview_poster);
			TextView sourceView = (TextView) view.findViewById(R.id.program_source);
			ViewStyler.applyIconFont(sourceView);
			ImageView subjectFlagView=(ImageView) view.findViewById(R.id.subject_flag);
			
			if (item.getType() == 1) {
				imgView.setVisibility(View.INVISIBLE);
				textview_poster.setVisibility(View.VISIBLE);
				textview_poster.setText(item.getPoster_list().getIcon_font());
				textview_poster.setBackgroundColor(Color.parseColor(ChannelListFragment.CHANNEL_COLORS[(colorIndex++)
						% ChannelListFragment.CHANNEL_COLORS.length]));
			} else {
				imgView.setVisibility(View.VISIBLE);
				textview_poster.setVisibility(View.GONE);
			}
			if (item.getPoster_list().getPostUrl() != null)
				ImageLoader3.getInstance(imgView.getContext()).displayImage(item.getPoster_list().getPostUrl(), imgView);
			TextView nameView = (TextView) view.findViewById(R.id.name);
			final TextView titleView = (TextView) view.findViewById(R.id.title);
			TextView iconView = (TextView) view.findViewById(R.id.icon);
			// 默认隐藏
			iconView.setVisibility(View.GONE);
			ViewStyler.applyIconFont(iconView);
			sourceView.setText(ChannelCodes.getInstance().getCode(item.getSource()));
			if (position % 2 == 0)
				view.setPadding((int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4), (int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4));
			else
				view.setPadding((int) AppConfig.dp2px(5), (int) AppConfig.dp2px(4), (int) AppConfig.dp2px(10), (int) AppConfig.dp2px(4));
			nameView.setText(item.getName());

			// A match on the last-opened series shows the icon and source, then refetches the
			// count for series types 2, 98, 4 and 99, or for music (type 5).
			if (!TextUtils.isEmpty(ProgramActivity.selectedTypeName)
					&& ProgramActivity.selectedTypeName.equals(item.getSeries_id())) {
				iconView.setVisibility(View.VISIBLE);
				sourceView.setVisibility(View.VISIBLE);
				// 这几个取次数
				if (item.getType() == 2 || item.getType() == 98 || item.getType() == 4 || item.getType() == 99) {
					String url = AppConfig.SERVER_URL + "media/series/get_info";
					RequestParams params = new RequestParams();
					params.put("accesstoken", AppConfig.ACCESS_TOKEN);
					params.put("seriesid", item.getSeries_id());
					params.put("pageidx", "" + 1);
					params.put("pagenum", "300");
					params.put("deviceid", "" + AppConfig.DEVICE_ID);
					JSONApiHelper.callJSONAPI(getActivity(), CallbackType.ForceUpdate, url, params, new StringResponseListener() {

						@Override
						public void onResponse(String respone) {
							if (respone == null)
								return;
							System.out.println("getdata: " + respone);
							Gson gs = new GsonBuilder().create();
							SeriesInfoListObject entity = gs.fromJson(respone, SeriesInfoListObject.class);
							titleView.setText(entity.getShowTimes() + "次");
							item.setTimes(entity.getTimes());

						}
					});

				} else if (item.getType() == 5) {

					String url = AppConfig.SERVER_URL + "media/music/get_info" + "?accesstoken=" + AppConfig.ACCESS_TOKEN + "&postersize=1280x720&musicid="
							+ item.getId();
					JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new StringResponseListener() {

						@Override
						public void onResponse(String respone) {
							if (respone == null)
								return;
							System.out.println("getdata: " + respone);
							Gson gs = new Gson();
							MusicDetail entities = gs.fromJson(respone, MusicDetail.class);
							titleView.setText(entities.getShowTimes() + "次");
							item.setTimes(entities.getTimes());

						}
					});

				}
			} else {
				titleView.setText(item.getShowTimes() + "次");
				iconView.setVisibility(View.VISIBLE);
				sourceView.setVisibility(View.VISIBLE);

			}

			if (item.getType() == 1) {

				titleView.setText(item.getPf_info().size() > 0 ? ((PFinfo) item.getPf_info().get(0)).getName() : "无节目信息");
				sourceView.setVisibility(View.GONE);
			}

			if (item.getType() == 8) {
				sourceView.setVisibility(View.GONE);

				titleView.setText(item.getSource() + "    " + formatReleaseTime(item.getRelease_time()));
			}
			if (item.getType() == 21) {
				subjectFlagView.setVisibility(View.VISIBLE);
			}else
				subjectFlagView.setVisibility(View.GONE);
			view.setTag(item);
			view.setOnClickListener(this);
			return view;
		}

		public void setItems(final List<SearchProgItem> items) {
			addItems(items);
		}

		@Override
		public void onClick(View v) {
			SearchProgItem item = (SearchProgItem) v.getTag();
			ProgramActivity.selectedTypeName = item.getSeries_id();

			if (item.getType() == 4 || item.getType() == 99) {
				Intent intent = new Intent(getActivity(), VideoView_Movie.class);
				intent.putExtra("series_id", item.getSeries_id());
				intent.putExtra("type", 3);
				intent.putExtra("label", currentType.getId() + "");
				intent.putExtra("action_param", 13L);
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 2 || item.getType() == 98) {
				Intent intent = new Intent(getActivity(), VideoView_Movie.class);
				intent.putExtra("type", 98);
				intent.putExtra("series_id", item.getSeries_id());
				if (!item.getSeries_id().equals(item.getId())) {
					intent.putExtra("vodid", item.getId());
				}
				intent.putExtra("label", currentType.getId() + "");
				intent.putExtra("action_param", 13L);
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 8) {
				ProgramActivity.selectedTypeName = "";
				ProgramActivity.selectedLabelName = item.getId();
				Intent intent = new Intent(getActivity(), ReadNewsActivity.class);
				intent.putExtra("news_id", item.getId());
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 1) {
				Intent intent = new Intent(getActivity(), EpgActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("channel_id", item.getId());
				intent.putExtra("channel_name", item.getName());
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 5) {
				if (AppConfig.LOGIN_STATE < 0) {
					showMessageDialog("登录之后才能播放，请先登录！");

					return;

				} else {

					List<MusicPlayItem> list = new ArrayList<MusicPlayItem>();
					// The playlist is made of every type-5 search hit in this grid, in order.
					for (int i = 0; i < getCount(); i++) {
						SearchProgItem listItem = (SearchProgItem) this.getItem(i);
						if (listItem.getType() == 5) {
							MusicPlayItem playItem = new MusicPlayItem(listItem);
							list.add(playItem);
						}
					}
					MusicPlayerManager.getInstance().setPlaylist(list);

					Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
					intent.putExtra("musicid", item.getId());
					startActivity(intent);
					UserActionPoster.getInstance(getActivity()).postAction(
							status == 0 ? "" : keyword, currentType.getId() + "",
							item.getId());// 发送日志
				}
			} else if (item.getType() == 9) {
				if (AppConfig.LOGIN_STATE <= 0) {
					showMessageDialog("登录之后才能播放，请先登录！");
					return;
				}
				Intent intent = new Intent(getActivity(), MonitorPlayActivity.class);
				intent.putExtra("channelid", item.getId());
				startActivity(intent);
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 7) {
				showMessageDialog("专辑正在开发中，请在后续版本中体验");
				UserActionPoster.getInstance(getActivity()).postAction(
						status == 0 ? "" : keyword, currentType.getId() + "",
						item.getId());// 发送日志
			} else if (item.getType() == 21) {

				Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
				intent.putExtra("id", item.getId());
				startActivity(intent);
			}
		}
	}

	/**
	 * Only afterTextChanged acts, so each edit triggers at most one search call. Clearing the box,
	 * whitespace included, leaves search mode: status returns to 0 before refreshAdapter so it
	 * rebuilds the browse adapter, and the header and full breadcrumb come back. Any other text
	 * starts a suggestion search.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming means a box of spaces counts as empty and ends the search.
			String input = s.toString().trim();
			if (TextUtils.isEmpty(input)) {

				status = 0;
				expandHeader();
				refreshAdapter();
				labelAdapter.setLabels(titleNames);
				searchInput.setVisibility(View.GONE);
				keyword = "";
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(videoListView.getWindowToken(), 0);

				}
				return;
			} else {
				search(input);
			}

		}
	};
	/**
	 * Suggestion rows. The first occurrence of the keyword in each name is coloured and the rest
	 * of the text drawn black. For "abcabc" with keyword "bc", this gives "a", then highlighted
	 * "bc", then "abc". Tapping a row makes its text the keyword and runs the full search.
	 */
	private class KeywordHighlightAdapter extends BaseListAdapter<SearchItem> {
		String keyword;
		public KeywordHighlightAdapter(Activity activity, List<SearchItem> objects,String keyword) {
			super(activity, 0, objects);
			this.keyword = keyword;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weighgridlayout_textview, parent, false);
			}
			// Rows are recycled, so the divider is set either way: shown only on the last row,
			// hidden on all others.
			if (position == getCount() - 1)
				convertView.findViewById(R.id.lastdivider).setVisibility(View.VISIBLE);
			else
				convertView.findViewById(R.id.lastdivider).setVisibility(View.GONE);
			final SearchItem item = getItem(position);
			
			AutofitTextView tv = (AutofitTextView) convertView.findViewById(R.id.textview);
			tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (!TextUtils.isEmpty(keyword) && item.text.contains(keyword)) {
				// 关键字按字面切分
				int at = item.text.indexOf(keyword);

				String pre = item.text.substring(0, at);

				String key = keyword;

				String after = item.text.substring(at + keyword.length());

				String pre_html = "<font " + " color='#000000'" + ">" + pre + "</font>";

				String key_html = "<font " + " color='#114F9A'" + ">" + key + "</font>";

				String after_html = "<font " + " color='#000000'" + ">" + after + "</font>";

				tv.setText(Html.fromHtml(pre_html + key_html + after_html));
			} else {
				String pre_html = "<font " + " color='#000000'" + ">" + item.text + "</font>";
				tv.setText(Html.fromHtml(pre_html));
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoFragment.this.keyword = item.text;
					reloadSearch();
				}
			});
			return convertView;
		}
	}

	/**
	 * Handles the sort button, the layout toggle and the search icon. The toggle flips displayMode
	 * between 0 and 1, swaps the icon and rebuilds the adapter. The search icon with empty text
	 * leaves search mode the same way clearing the box does; otherwise it starts a suggestion
	 * search.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.title2_right:
					showSortPopup(v);
					break;
				case R.id.change_showmode:
					if (displayMode == 0) {
						displayMode = 1;
						modeButton.setText(getResources().getString(R.string.icon_list_double_poster));

					} else {
						displayMode = 0;
						modeButton.setText(getResources().getString(R.string.icon_list_single_poster));

					}

					refreshAdapter();
					break;
				case R.id.list_search_icon:
					String input = searchInput.getText().toString().trim();
					if (TextUtils.isEmpty(input)) {

						status = 0;
						expandHeader();
						refreshAdapter();
						labelAdapter.setLabels(titleNames);
						searchInput.setVisibility(View.GONE);
						keyword = "";
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(videoListView.getWindowToken(), 0);

						}
						return;
					} else {
						search(input);
					}
					break;
			}

		}
	};

	/**
	 * Shows an 80x232dp drop-down of five sort options under the anchor. Each option's tag is a
	 * sortMode value as text, and the current one is highlighted. Choosing one while browsing
	 * drops both loaders and the page cache so paging restarts from page 1 in the new order. In
	 * search mode it reruns the full search.
	 */
	private void showSortPopup(View anchorView) {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_vod_list, null, false);
		final int width = (int) AppConfig.dp2px(80);
		final int height = (int) AppConfig.dp2px(232);
		final PopupWindow popup = new PopupWindow(view, width, height);

		TextView select1 = (TextView) view.findViewById(R.id.select_1);
		TextView select2 = (TextView) view.findViewById(R.id.select_2);
		TextView select3 = (TextView) view.findViewById(R.id.select_3);
		TextView select4 = (TextView) view.findViewById(R.id.select_4);
		TextView select5 = (TextView) view.findViewById(R.id.select_5);
		final List<TextView> options = new ArrayList<TextView>();
		options.add(select1);
		options.add(select2);
		options.add(select3);
		options.add(select4);
		options.add(select5);
		updateSortSelection(options);

		View.OnClickListener optionClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = (String) v.getTag();
				// Tags must be numeric strings, since they are parsed straight into sortMode.
				sortMode = Integer.parseInt(id);
				updateSortSelection(options);
				if (popup.isShowing())
					popup.dismiss();
				if (status == 0) {
					singleLoader = null;
					gridLoader = null;
					programCache.clear();
					refreshAdapter();
				} else {
					reloadSearch();
				}

			}
		};
		select1.setOnClickListener(optionClickListener);
		select2.setOnClickListener(optionClickListener);
		select3.setOnClickListener(optionClickListener);
		select4.setOnClickListener(optionClickListener);
		select5.setOnClickListener(optionClickListener);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);

		// A background drawable is set together with focusable and outside-touchable, so a touch
		// outside the popup dismisses it.
		popup.setBackgroundDrawable(new BitmapDrawable());

		popup.showAsDropDown(anchorView, 0, 0);
	}

	/**
	 * Colours the option whose tag equals the current sortMode as text yellow and the rest white.
	 * A null or empty list does nothing.
	 */
	private void updateSortSelection(List<TextView> options) {
		if (options == null || options.size() <= 0) {
			return;
		}
		for (TextView option : options) {
			if (option.getTag().equals(sortMode + "")) {
				option.setTextColor(Color.parseColor("#F9F64F"));
			} else {
				option.setTextColor(Color.WHITE);
			}
		}
	}
	/**
	 * Picks the default sort order. It is 2 in general, including when there is no category. It is
	 * 4 for the news label position, for a category named "资讯", or for any direct child of the
	 * "资讯" type matched by id. Deeper descendants are not checked and keep 2.
	 */
	private void resolveSortMode() {
		sortMode = 2;
		if (currentType == null) {
			return;
		}
		if (currentType.getLabelPosition() == AppConfig.NEWS_LABEL_POSITION || currentType.getName().equals("资讯")) {
			sortMode = 4;
			return;
		}
		TypeChildren type = MobileApplication.getTypeByName("资讯");

		if (type == null)
			return;

		for (TypeChildren item : type.getChildren()) {
			// 处理资讯及其子类
			if (item.getId() == currentType.getId()) {
				sortMode = 4;
				return;
			}
		}
	}
}
