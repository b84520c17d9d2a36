/*
 * Builds a column's index screen inside one HFreeListView whose HeaderAdapter stacks four things
 * in order: a looping banner of recommendations, a four-column grid of child columns, a "推荐"
 * header and the first page of the column's products. onCreate reads the column name and code from
 * the intent. initViews then calls loadIndexData, whose asynchronous response fills columnTree and
 * calls showIndexPage, which in turn starts loadColumnProducts. A Handler advances the banner
 * every scrollDelay milliseconds. onResume starts that cycle, onPause stops it, and any page
 * change pushes the next advance back. Banner and product taps open TxtDetailActivity, and grid
 * taps open ColumnListActivity.
 */
package com.melsadex.join.homed.mobile.pingyao.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.gson.community.ColumnTreeObject;
import com.melsadex.join.homed.gson.community.ProductListObject;
import com.melsadex.join.homed.gson.community.childColumn;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.TextFixer;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.LoopPagerAdapter;
import com.melsadex.join.homed.mobile.pingyao.widget.RectPageIndicator;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class HomeTXTActivity extends BaseActivity {

	public final String tag = HomeTXTActivity.class.getSimpleName();

	private HFreeListView listView;

	private TextView titleBack;
	private TextView titleText;
	ViewPager bannerPager;

	/**
	 * The auto-advance interval in milliseconds, which is 10 seconds.
	 */
	private final int scrollDelay = 10000;

	private String columnName;
	private String columnCode;

	/**
	 * Stays null until the index response has been parsed.
	 */
	private ColumnTreeObject columnTree = null;

	BannerAdapter bannerAdapter;
	ProductListAdapter productAdapter;

	/**
	 * Decides whether handleMessage reschedules itself. onPause clears it and onResume sets it.
	 */
	private boolean scrolling = true;

	// advances the banner and reschedules itself while the activity is resumed
	private Handler scrollHandler = new Handler() {
		// Rescheduling happens before the adapter check, so the cycle keeps running even before
		// index data arrives. Removing message 0 first keeps at most one message pending.
		@Override
		public void handleMessage(Message msg) {
			if (scrolling) {
				scrollHandler.removeMessages(0);
				scrollHandler.sendEmptyMessageDelayed(0, scrollDelay);
			}
			if (bannerAdapter == null)
				return;
			// getCount returns Integer.MAX_VALUE, so the modulo only wraps at the very end and the
			// normal effect is one step forward. For example, item 5 becomes item 6. Because count
			// is above 1 whenever an adapter exists, even a single recommendation keeps advancing.
			int count = bannerAdapter.getCount();
			if (count > 1 && bannerPager != null) {
				int currentItem = bannerPager.getCurrentItem();
				int newItem = (currentItem + 1) % count;
				bannerPager.setCurrentItem(newItem, true);
			}
			super.handleMessage(msg);
		}
	};

	private void initViews() {
		titleBack = (TextView) findViewById(R.id.title_back);
		ViewStyler.applyIconFont(titleBack);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(columnName);

		listView = (HFreeListView) findViewById(R.id.applylist);
		listView.setBackgroundColor(getResources().getColor(R.color.white));

		listView.setDividerHeight(0);
		// Starts the asynchronous index request. The list stays empty until showIndexPage sets its
		// adapter.
		loadIndexData();

		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Appends a titled section header after whatever the adapter already holds, so the order of
	 * calls sets the position on screen. The "more" icon and text are INVISIBLE, which keeps their
	 * space in the layout. The empty listener makes the header clickable with no action.
	 */
	private void addHeader(String title, HeaderAdapter adapter) {
		View header = LayoutInflater.from(this).inflate(R.layout.home_header2, listView, false);

		TextView titleText = (TextView) header.findViewById(R.id.columnname);
		titleText.setText(title);

		TextView moreIcon = (TextView) header.findViewById(R.id.header_moreicon);
		ViewStyler.applyIconFont(moreIcon);
		moreIcon.setVisibility(View.INVISIBLE);
		View moreText = header.findViewById(R.id.header_more);
		moreText.setVisibility(View.INVISIBLE);

		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		adapter.addView(header);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Requests only the first page (pageIndex=1, pageSize=10) without caching. Items are replaced
	 * only when the response is non-empty, so an empty result leaves the current rows in place.
	 */
	private void loadColumnProducts(String columnCode, final ProductListAdapter adapter) {
		final String url = MobileApplication.pytwUrl + "CmsReleaseService/queryItem?columnCode=" + columnCode + "&pageSize=10&pageIndex=1";
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						if (json != null) {
							Gson gson = new Gson();
							ProductListObject productListObject = gson.fromJson(json, ProductListObject.class);
							List<ProductListObject.ProductItem> items = productListObject.getProductItems();
							if (items != null && items.size() > 0) {
								adapter.replaceItems(items);
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * An empty column code shows a toast and stops before any request is made. On a non-empty
	 * response, the index page is built only when errorCode is "0", and other codes are ignored
	 * without a message. An empty response shows a server-error toast.
	 */
	private void loadIndexData() {
		if (TextUtils.isEmpty(columnCode)) {
			Toast.makeText(HomeTXTActivity.this, "获取栏目编码失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = MobileApplication.pytwUrl + "CmsReleaseService/queryIndexData?columnCode=" + columnCode;

		JSONApiHelper.callJSONAPI(HomeTXTActivity.this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String json) {
						if (!TextUtils.isEmpty(json)) {
							Log.i(tag, "getData:　　" + json);
							Gson gson = new GsonBuilder().create();
							columnTree = gson.fromJson(json, ColumnTreeObject.class);
							if (columnTree.getErrorCode().equals("0")) {
								showIndexPage();
							}
						} else {
							Toast.makeText(HomeTXTActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	/**
	 * The order of additions to headerAdapter decides the vertical layout: banner, then column
	 * grid, then the "推荐" header, then products. The banner and grid are skipped when their lists
	 * are null or empty.
	 */
	private void showIndexPage() {
		if (columnTree == null) {
			Toast.makeText(HomeTXTActivity.this, "获取栏目首页数据失败！", Toast.LENGTH_SHORT).show();
			return;
		}

		HeaderAdapter headerAdapter = new HeaderAdapter();
		List<ColumnTreeObject.TopRecommend> topList = columnTree.getRecommend();
		if (topList != null && topList.size() > 0) {
			View view = LayoutInflater.from(MobileApplication.appContext).inflate(R.layout.home_viewpager_indicator, listView, false);
			bannerPager = (ViewPager) view.findViewById(R.id.pager);
			// The field is assigned inline, and that assignment is what lets scrollHandler start
			// moving the banner.
			bannerPager.setAdapter(bannerAdapter = new BannerAdapter(columnTree.getRecommend()));
			// Selecting a page, whether by a swipe or by auto-advance, restarts the 10-second
			// delay.
			bannerPager.setOnPageChangeListener(pageChangeListener);

			RectPageIndicator indicator = (RectPageIndicator) view.findViewById(R.id.indicator);
			indicator.setViewPager(bannerPager);

			headerAdapter.addView(view);
		} else {
			System.out.println("recommends==null, no recommend data in indexpage");
		}

		List<childColumn> columns = columnTree.getChildColumn();
		if (columns != null && columns.size() != 0) {
			ColumnGridAdapter columnGridAdapter = new ColumnGridAdapter(HomeTXTActivity.this, columns);
			headerAdapter.addAdapter(columnGridAdapter);
		}

		addHeader("推荐", headerAdapter);
		productAdapter = new ProductListAdapter(HomeTXTActivity.this, new ArrayList<ProductListObject.ProductItem>());
		headerAdapter.addAdapter(productAdapter);
		listView.setAdapter(headerAdapter);
		// Products are requested after the adapter is attached, and the callback fills the same
		// productAdapter.
		loadColumnProducts(columnCode, productAdapter);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_entercode);
		Intent intent = getIntent();
		columnName = intent.getStringExtra("column_name");
		columnCode = intent.getStringExtra("column_code");
		initViews();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		// Clearing the flag stops handleMessage from scheduling another advance, and removing
		// message 0 drops the one already pending.
		scrolling = false;
		if (scrollHandler != null)
			scrollHandler.removeMessages(0);
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// Restarts the cycle, so the first advance comes one full scrollDelay after the activity
		// resumes.
		super.onResume();
		scrolling = true;
		if (scrollHandler != null) {
			scrollHandler.removeMessages(0);
			scrollHandler.sendEmptyMessageDelayed(0, scrollDelay);
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (scrollHandler != null) {
				scrollHandler.removeMessages(0);
				scrollHandler.sendEmptyMessageDelayed(0, scrollDelay);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	// header of listview
	class BannerAdapter extends LoopPagerAdapter implements View.OnClickListener {

		/**
		 * The real recommendation list. Pager positions are mapped onto it with a modulo.
		 */
		List<ColumnTreeObject.TopRecommend> recommends = new ArrayList<ColumnTreeObject.TopRecommend>();

		public BannerAdapter(List<ColumnTreeObject.TopRecommend> recommends) {
			this.recommends = recommends;
		}

		@Override
		public int getRealCount() {
			return recommends.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE makes the pager effectively endless, while getRealCount reports
			// the true size. For example, with 3 recommendations, position 7 maps to index 1.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);
			ImageView image = (ImageView) v.findViewById(R.id.img);
			View text = v.findViewById(R.id.name);
			text.setVisibility(View.GONE);

			final ColumnTreeObject.TopRecommend recommend = recommends.get(position % recommends.size());
			if (!TextUtils.isEmpty(recommend.getProductPoster())) {
                ImageLoader3.getInstance(image.getContext()).displayImage(recommend.getProductPoster(), image);
            }
			container.addView(v, 0);
			// The recommendation is stored as a tag so that one shared onClick can recover it for
			// whichever page was tapped.
			v.setTag(recommend);
			v.setOnClickListener(this);
			return v;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void onClick(View v) {
			ColumnTreeObject.TopRecommend recommend = (ColumnTreeObject.TopRecommend) v.getTag();
			Intent intent= new Intent(HomeTXTActivity.this, TxtDetailActivity.class);
			intent.putExtra("id", recommend.getId());
			startActivity(intent);
		}
	}

	/**
	 * Lays the child columns out four per row. Each cell carries its column as a tag for the
	 * shared onClick.
	 */
	class ColumnGridAdapter extends BaseGridAdapter<childColumn> implements View.OnClickListener {

		public ColumnGridAdapter(Activity activity, List<childColumn> list) {
			super(activity);
			setColumnCount(4);
			setItems(list);
		}

		@Override
		protected View getItemView(View convertView, int position, final childColumn item, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_column, parent, false);
			}

			ImageView itemImg = (ImageView) convertView.findViewById(R.id.columnImg);
			TextView itemIcon = (TextView) convertView.findViewById(R.id.columnIcon);
			ViewStyler.applyIconFont(itemIcon);
			TextView itemName = (TextView) convertView.findViewById(R.id.columnName);

			// a single-character entrance is drawn as an icon glyph instead of an image
			String iconText = item.getColumnEntrance();
			// A one-character entrance shows the icon TextView, and anything else shows the image
			// instead. The icon color is applied only for a 6-character value, which gets a '#'
			// prefix, for example "FF8800" becomes "#FF8800". Any other length keeps the default
			// color.
			if (!TextUtils.isEmpty(iconText) && iconText.length() == 1) {
				itemIcon.setVisibility(View.VISIBLE);
				itemImg.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(item.getIconColor()) && item.getIconColor().length() == 6) {
					itemIcon.setTextColor(Color.parseColor("#" + item.getIconColor()));
				}
			} else {
				itemIcon.setVisibility(View.GONE);
				itemImg.setVisibility(View.VISIBLE);
			}

			// The icon text and the image URL are set whichever view is visible, so a reused cell
			// always shows this column's data.
			itemIcon.setText(TextFixer.fixCharacters(item.getColumnEntrance()));
			if (!TextUtils.isEmpty(item.getIconUrl())) {
                ImageLoader3.getInstance(itemImg.getContext()).displayImage(item.getIconUrl(), itemImg);

            }
			itemName.setText(item.getName());

			convertView.setTag(item);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			childColumn column = (childColumn) v.getTag();
			// type is 101 for a column without children and 102 for one with children. It goes on
			// the intent, while the bundle carries the column and a separate type of 0.
			int type=101;
			if (column.getChilds() != null && column.getChilds().size() > 0) {
				type=102;
			}
			Intent intent= new Intent(HomeTXTActivity.this, ColumnListActivity.class);
			intent.putExtra("type",type);
			Bundle bundle = new Bundle();
			bundle.putSerializable("childColumn", column);
			bundle.putInt("type",0);
			intent.putExtra("datas",bundle);
			startActivity(intent);
		}
	}

	/**
	 * Holds the product rows of the index list. Rows are rendered like the community list rows and
	 * open TxtDetailActivity on tap.
	 */
	class ProductListAdapter extends BaseListAdapter<ProductListObject.ProductItem> {

		public ProductListAdapter(Context context, List<ProductListObject.ProductItem> items) {
			super(context, 0, items);
		}

		/**
		 * Clears the list and refills it, so a repeated load replaces the rows instead of adding
		 * duplicates.
		 */
		public void replaceItems(List<ProductListObject.ProductItem> items) {
			clearItems();
			addItems(items);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ProductListObject.ProductItem item = this.getItem(position);

			ProductViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news1, parent, false);

				holder = new ProductViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}

			if (item.getProductPoster() != null) {
                ImageLoader3.getInstance(holder.image.getContext()).displayImage(item.getProductPoster(), holder.image);
            }

			holder.name.setText(item.getTitle());
			// Shows the read count with the "次" suffix and hides the comment count on every row.
			holder.source.setText(item.getReadCount() + "次");
			holder.commentCount.setVisibility(View.GONE);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(HomeTXTActivity.this, TxtDetailActivity.class);
					intent.putExtra("id", item.getId());
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ProductViewHolder {
			ImageView image;
			TextView name;
			TextView source;
			TextView commentCount;
		}
	}

}
