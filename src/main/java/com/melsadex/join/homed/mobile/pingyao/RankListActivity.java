/*
 * Shows a horizontally paged set of ranking lists, one page per ranking category taken from the
 * application's cached category list, minus those at the hidden label position. onCreate filters
 * the categories, sets the indicator to the first one and attaches a pager adapter. Each page the
 * adapter creates fetches its own top list over the network, then gets a list adapter on the UI
 * thread. The list adapter colours rows from the page's colour scheme and opens a matching player,
 * reader or detail screen when a row is tapped. The page index is shared between the category
 * list, the colour schemes and the indicator text.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TopListObject;
import com.melsadex.join.homed.entity.TopListObject.TopListItem;
import com.melsadex.join.homed.entity.TypeListObject.TypeChildren;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerActivity;
import com.melsadex.join.homed.mobile.pingyao.news.ReadNewsActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject.MusicPlayItem;
import com.melsadex.join.homed.mobile.pingyao.widget.RankViewPager;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class RankListActivity extends BaseActivity {

	TextView indicatorName;
	TextView indicatorIcon;
	RankViewPager viewPager;

	RankPagerAdapter pagerAdapter = null;

	/**
	 * Three background shades for one page: main fills the header row, light fills rank 2 and pale
	 * fills rank 3.
	 */
	private class ColorScheme {
		String mainColor;
		String lightColor;
		String paleColor;

		public ColorScheme(String main, String light, String pale) {
			this.mainColor = main;
			this.lightColor = light;
			this.paleColor = pale;
		}
	}

	// indexed by page position
	List<ColorScheme> colorSchemes;

	/**
	 * Categories that get a page, in the cached list's order; the pager, the indicator and
	 * loadTopList all index into this list by page position.
	 */
	List<TypeChildren> topTypes = new ArrayList<TypeChildren>();

	/**
	 * Swipes update the indicator through onPageSelected; onCreate calls this only after topTypes
	 * is filled, because the listener reads that list.
	 */
	private void setupViewPager() {
		viewPager = (RankViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						updateIndicator(position);
					}
				});
		// Entry i is used by page i, and the last several entries repeat one scheme.
		colorSchemes = new ArrayList<ColorScheme>();
		colorSchemes.add(new ColorScheme("#e7507b", "#ff7aa0", "#ffb3c9"));
		colorSchemes.add(new ColorScheme("#ee6054", "#fa897f", "#ffbbb5"));
		colorSchemes.add(new ColorScheme("#7687f1", "#8d9cfa", "#b1bbfc"));
		colorSchemes.add(new ColorScheme("#faa404", "#80faa404", "#ffe3ad"));
		colorSchemes.add(new ColorScheme("#57b2d4", "#72d4f9", "#bbecfe"));
		colorSchemes.add(new ColorScheme("#69ba52", "#85db6d", "#b4f5a2"));
		colorSchemes.add(new ColorScheme("#f28300", "#ffb45c", "#ffd29e"));
		colorSchemes.add(new ColorScheme("#66ccee", "#86ddfa", "#c8f1ff"));
		colorSchemes.add(new ColorScheme("#c47b91", "#f77bc1", "#feb6df"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
		colorSchemes.add(new ColorScheme("#b16b37", "#df9258", "#fec69c"));
	}

	/**
	 * The arrow shows which ways the user can still swipe: right only on the first page, left only
	 * on the last, both in between. With a single page, index 0 matches the first branch, so the
	 * right arrow is shown.
	 */
	private void updateIndicator(int index) {
		indicatorName.setText(topTypes.get(index).getName());
		if (index == 0) {
			indicatorIcon
					.setText(getResources().getString(R.string.icon_arrow_right));
		} else if (index == topTypes.size() - 1) {
			indicatorIcon
					.setText(getResources().getString(R.string.icon_arrow_left));
		} else {
			indicatorIcon
					.setText(getResources().getString(R.string.icon_arrow_both));
		}
	}
	
	/**
	 * Requests the top 30 entries for one category and, on success, replaces the page's adapter;
	 * position is forwarded so the rows use that page's colour scheme.
	 */
	private void loadTopList(TypeChildren topType,
			final ListView listView, final int position) {
		String api = AppConfig.apiUrl + "top/get_list";
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("charttype", "2");
		params.put("num", "30");
		params.put("label", "" + topType.getId());
		params.put("postersize", "246x138");
		// ForceUpdate is passed on every call, so each time a page is created its list is fetched
		// again.
		JSONApiHelper.callJSONAPI(MobileApplication.instance,
				JSONApiHelper.CallbackType.ForceUpdate,
				api, params, new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						// A null response or a body with no list leaves the page's list without an
						// adapter.
						if (response != null) {
							Gson gson = new GsonBuilder().create();
							TopListObject data = gson.fromJson(response, TopListObject.class);
							if (data.getList() == null) {
								return;
							}
							final List<TopListItem> list = data.getList();
							// The callback thread is not assumed to be the UI thread, so setting
							// the adapter is posted to the list view's own queue and runs as a
							// Runnable there.
							listView
									.post(new Thread() {
										@Override
										public void run() {
											listView
													.setAdapter(new RankListAdapter(
															RankListActivity.this,
															list, position));
										}
									});
						}
					}
				});

	}
	
	/**
	 * colorIndex is the pager position, not a row position; it selects the entry in colorSchemes
	 * for every row.
	 */
	public class RankListAdapter extends ArrayAdapter<TopListItem> {
		int colorIndex = 0;
		public RankListAdapter(Context context, List<TopListItem> items,
				int colorIndex) {
			super(context, 0, items);
			this.colorIndex = colorIndex;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row view is inflated on each call and convertView is not reused, so each row's
			// background and listeners start fresh.
			View v = null;
			if (position == 0) {
				v = LayoutInflater.from(RankListActivity.this).inflate(
						R.layout.list_item_ranklist2, parent, false);
				String mainColor = colorSchemes.get(colorIndex).mainColor;
				v.setBackgroundColor(Color.parseColor(mainColor));
			} else {
				v = LayoutInflater.from(RankListActivity.this).inflate(
						R.layout.list_item_ranklist1, parent, false);
				// Odd rows get a grey stripe, but row 1 is then painted light and row 2 pale, so
				// the stripe shows only from row 3 onward. For example, row 5 is grey and row 4
				// keeps the layout's own background.
				if (position % 2 == 1) {
					v.setBackgroundColor(Color.parseColor("#f5f5f5"));
				}
				if (position == 1) {
					String lightColor = colorSchemes.get(colorIndex).lightColor;
					v.setBackgroundColor(Color.parseColor(lightColor));
				}
				if (position == 2) {
					String paleColor = colorSchemes.get(colorIndex).paleColor;
					v.setBackgroundColor(Color.parseColor(paleColor));
				}
			}

			final TopListItem item = getItem(position);
			TextView tvName = (TextView) v.findViewById(R.id.name);
			tvName.setSingleLine(true);
			TextView tvScore = (TextView) v.findViewById(R.id.score);
			if (position == 0) {
				tvName.setText(item.getName());
				tvScore.setText(item.getShowTimes());
				tvScore.setVisibility(View.INVISIBLE);
				ImageView imageView = (ImageView) v.findViewById(R.id.img);
				ImageLoader3.getInstance(getContext()).loadImage(
						item.getPoster_list().getPostUrl(), imageView);
			} else {
				// Rows are labelled with a 1-based rank, so position 4 is shown as "5、" followed
				// by the name; the header row shows the name alone.
				tvName.setText((position + 1) + "、" + item.getName());
				tvScore.setVisibility(View.INVISIBLE);
			}
			// Rows 1 and 2 get black score text and later rows get the configured normal colour;
			// the score view is hidden in every branch anyway.
			if (position >= 3) {
				tvScore.setTextColor(getResources().getColor(AppConfig.normalTextColor));
			} else if (position > 0) {
				tvScore.setTextColor(getResources()
						.getColor(R.color.black_textcolor));
			}

			// set onclick
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Dispatches on the item's content type code, and a code not listed here does
					// nothing. Types 4 and 99 open the movie player as a series with type 3.
					if (item.getType() == 4 || item.getType() == 99) {
						Intent intent = new Intent(RankListActivity.this,
								VideoView_Movie.class);
						intent.putExtra("series_id", item.getSeries_id());
						intent.putExtra("type", 3);
						intent.putExtra("action_param", 23);
						RankListActivity.this.startActivity(intent);
					} else if (item.getType() == 2 || item.getType() == 98) {// 点播
						Intent intent = new Intent(RankListActivity.this,
								VideoView_Movie.class);
						intent.putExtra("type", 98);
						intent.putExtra("series_id", item.getSeries_id());
						// A separate vodid is sent only when the item is an episode whose id
						// differs from its series id.
						if (!item.getSeries_id().equals(item.getId()))
							intent.putExtra("vodid", item.getId());
						intent.putExtra("action_param", 23);
						RankListActivity.this.startActivity(intent);

					} else if (item.getType() == 8) {// 新闻

						Intent intent = new Intent(RankListActivity.this,
								ReadNewsActivity.class);
						intent.putExtra("news_id", item.getId());
						RankListActivity.this.startActivity(intent);

					} else if (item.getType() == 1) {
						// 直播
						Intent intent = new Intent(RankListActivity.this,
								VideoView_TV.class);
						intent.putExtra("channelid", item.getId());
						intent.putExtra("type", 1);
						// The live branch passes action_param as a long, while the movie branches
						// pass an int.
						intent.putExtra("action_param", 23L);
						RankListActivity.this.startActivity(intent);
					} else if (item.getType() == 9) {
						// 实地监控
						Intent intent = new Intent(RankListActivity.this,
								MonitorPlayActivity.class);
						intent.putExtra("channelid", item.getId());
						RankListActivity.this.startActivity(intent);
					} else if (item.getType() == 5) {
						// 音乐
						MusicPlayObject data = new MusicPlayObject();
						// The player receives every music item in this adapter, in list order, and
						// the tapped item's id marks where playback starts; items of other types
						// are skipped.
						List<MusicPlayItem> playlist = new ArrayList<MusicPlayItem>();
						for (int i = 0; i < RankListAdapter.this.getCount(); i++) {
							TopListItem entry = RankListAdapter.this.getItem(i);
							if (entry.getType() == 5) {
								playlist.add(new MusicPlayItem(entry));
							}
						}
						data.setList(playlist);
						Intent intent = new Intent(RankListActivity.this,
								MusicPlayerActivity.class);
						intent.putExtra("musicid", item.getId());
						intent.putExtra("musicobject", data);
						RankListActivity.this.startActivity(intent);

					} else if (item.getType() == 21) {
						Intent intent = new Intent(RankListActivity.this,
								SubjectInfoActivity.class);
						intent.putExtra("id", item.getId());
						RankListActivity.this.startActivity(intent);
					}
				}

			});

			return v;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_list);

		indicatorName = (TextView) findViewById(R.id.indicator_name);
		indicatorIcon = (TextView) findViewById(R.id.indicator_icon);
		ViewStyler.applyIconFont(indicatorIcon);

		TextView backBtn = (TextView) findViewById(R.id.title_left);
		ViewStyler.applyIconFont(backBtn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
				
		// Without cached categories the screen stays with only the back button wired; the pager
		// never gets an adapter and the indicator stays empty.
		if (MobileApplication.instance.rankTypeList == null || MobileApplication.instance.rankTypeList.getChildren() == null) {
			return;
		}
		
		int childCount = MobileApplication.instance.rankTypeList.getChildren().size();
		if (childCount <= 0)
			return;
		// types at the hidden label position get no page
		for (TypeChildren type : MobileApplication.instance.rankTypeList.getChildren()) {
            // Categories at the hidden label position are skipped, so page indexes count only the
            // visible ones.
            if(type.getLabelPosition()!=AppConfig.hiddenLabelPosition)
			    topTypes.add(type);
		}

		// The indicator is set by hand for page 0 because onPageSelected fires only on later page
		// changes.
		updateIndicator(0);
		setupViewPager();

		// The null check keeps an existing adapter if one was already attached.
		if (pagerAdapter == null) {
			pagerAdapter = new RankPagerAdapter(topTypes);
			viewPager.setAdapter(pagerAdapter);
		}
	}
	
	/**
	 * Each page is the list view itself, so instantiateItem returns the list and isViewFromObject
	 * compares it to the page view.
	 */
	private class RankPagerAdapter extends PagerAdapter {

		List<TypeChildren> types;

		public RankPagerAdapter(List<TypeChildren> types) {
			this.types = types;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return types.size();
		}

		/**
		 * Each page takes 80% of the pager width, leaving the neighbouring page partly visible.
		 */
		@Override
		public float getPageWidth(int position) {
			return (float) 0.8;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater factory = LayoutInflater.from(container.getContext());
			final View view = factory.inflate(R.layout.homed_hfreelistview,
					container, false);
			HFreeListView listView = (HFreeListView) view
					.findViewById(R.id.HFreeListView);

			listView.setBackgroundColor(getResources().getColor(
					R.color.white));

			// Loading starts as soon as the page is created, and the adapter is filled in
			// asynchronously afterwards.
			loadTopList(types.get(position), listView, position);

			// Registers the list with the pager for its position.
			viewPager.setObjectForPosition(listView, position);

			// detach the list from its inflated wrapper before adding it to the pager
			ViewGroup viewParent = (ViewGroup) listView.getParent();
			// Android lets a view have only one parent, so addView would throw an
			// IllegalStateException if the list were still inside the inflated layout.
			if (viewParent != null) {
				viewParent.removeAllViews();
			}
			container.addView(listView);
			return listView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
