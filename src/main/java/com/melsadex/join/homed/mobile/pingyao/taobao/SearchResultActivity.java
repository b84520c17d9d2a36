/*
 * Shows product search results for a keyword in three tabs: newest, price and sales. Each page is
 * a list filled by its own request to the shopping search API. The keyword starts as the "search"
 * extra and is replaced by a new search typed in the toolbar. Either way, setupTabs rebuilds the
 * pager, and each page that TabPagerAdapter creates calls loadProducts, which picks the sort field
 * from the page's title. A broadcast with action "111" sets a sort direction for the price or
 * sales tab and rebuilds the pages while keeping the current one. keyword, sortType, sortIndex and
 * tabTitles are the state shared between these paths.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.graphics.Color;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.StringHolder;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.ProductListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.TabIconPageIndicator;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity {


	public final String tag = SearchResultActivity.class.getSimpleName();

	ViewPager viewPager;
	TabIconPageIndicator tabIndicator;
	/**
	 * Sort direction from the last "111" broadcast. It is used as sortWay only for the tab whose
	 * position equals sortIndex, which starts at -1, so at first no tab is affected.
	 */
	String sortType;
	int sortIndex = -1;

	private String keyword;
	EditText searchInput;
	RelativeLayout messageLayout;
	List<String> tabTitles;
	TextView clearButton;


	/**
	 * The clear button empties the input and hides itself. Enter and the submit button both store
	 * the search, replace keyword and rebuild the tabs, so every page reloads with the new
	 * keyword.
	 */
	private void bindListeners() {
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchInput.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter key pressed
				if(event.getAction()==KeyEvent.ACTION_DOWN&& keyCode==KeyEvent.KEYCODE_ENTER){
					if (TextUtils.isEmpty(searchInput.getText().toString())) {
						Toast.makeText(getApplicationContext(), "请输点什么吧", 2000).show();
						return false;
					}

					saveSearch(searchInput.getText().toString());
					keyword = searchInput.getText().toString();
					setupTabs();
				}
				return false;
			}
		});

		findViewById(R.id.search_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveSearch(searchInput.getText().toString());
				keyword = searchInput.getText().toString();
				setupTabs();
			}
		});
	}

	/**
	 * Stores the keyword as a history row in the local database, then hides the soft keyboard if
	 * the input method is active.
	 */
	private void saveSearch(String keyword) {
		StringHolder history = new StringHolder();
		history.setValue(keyword);
		dbHelper.getInstance(MobileApplication.instance).insertHistory(history);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isActive()) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * Maps the tab title to the API's sort field and direction: the first tab sorts by shelfDate
	 * descending, the second by price ascending and the third by saled descending. A broadcast
	 * direction overrides only the matching tab; for example, type "desc" with index 1 makes the
	 * price tab send sortWay desc. A title matching none of the tabs sends an empty sort with asc.
	 */
	private void loadProducts(String type, final BaseAdapter adapter) {
		String sort = "";
		String sortWay = "asc";
		if (type.equals(tabTitles.get(0))) {
			sort = "shelfDate";
			sortWay = "desc";
		} else if (type.equals(tabTitles.get(1))) {
			sort = "price";
			sortWay = "asc";
			if (!TextUtils.isEmpty(sortType) && sortIndex == 1){
				sortWay = sortType;
			}

		} else if (type.equals(tabTitles.get(2))) {
			sort = "saled";
			sortWay = "desc";
			if (!TextUtils.isEmpty(sortType) && sortIndex == 2){
				sortWay = sortType;
			}
		}

		String url = MobileApplication.tbpyUrl+"dlShopping/tvshopping/searchProductByName";
		RequestParams requestParams = new RequestParams();
		// Only page 1 is requested, with pageSize 100.
		requestParams.put("pageSize", "100");
		try {
			// The keyword is URL-decoded before sending, so a typed "a+b" is sent as "a b" and
			// "%41" as "A". A keyword that cannot be decoded, such as one with a stray "%", is
			// sent as typed.
			requestParams.put("key", URLDecoder.decode(keyword, "UTF-8"));
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			requestParams.put("key", keyword);
			e.printStackTrace();
		}
		requestParams.put("sort",sort);
		requestParams.put("pageIndex","1");
		requestParams.put("sortWay",sortWay);
		JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache, url, requestParams, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String response) {
				// A response is parsed only if it contains respCode; it then hides the message,
				// and only respCode "00" fills the list. proList is read as text and parsed again
				// into a JSONArray.
				if (response != null && response.contains("respCode")) {
					messageLayout.setVisibility(View.GONE);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.getString("respCode").equals("00")) {
							String proListJson = jsonObject.getString("proList");
							JSONArray array = new JSONArray(proListJson);
							List<ProductListObject.ProductItem> productItems = new ArrayList<>();
							ProductListObject productListObject = new ProductListObject();
							for (int i = 0;i<array.length();i++){
								JSONObject object = array.getJSONObject(i);
								ProductListObject.ProductItem item = productListObject. new ProductItem();
								item.setId(object.getString("productId"));
								item.setName(object.getString("productName"));
								// price is read as text and converted with Double.parseDouble;
								// sale_count is read as a long.
								item.setDiscountPrice(Double.parseDouble(object.getString("price")));
								item.setSaleCount(object.getLong("sale_count"));
								item.setIconUrl(object.getString("image"));
								productItems.add(item);
							}
							List<ProductListObject.ProductItem> products =
								productItems;
							// A non-empty result replaces the adapter's contents; an empty one
							// shows the no-information message instead.
							if (products != null && products.size() > 0) {
								if (adapter instanceof ProductAdapter) {
									((ProductAdapter)adapter).clear();
									((ProductAdapter)adapter).addAll(products);
									((ProductAdapter)adapter).notifyDataSetChanged();
								}
							} else {
								TextView msg = (TextView)messageLayout.findViewById(R.id.tv_msg);
								msg.setText("暂时没有相关信息");
								messageLayout.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * The clear button starts visible because the input is prefilled with the keyword. The message
	 * layout starts visible, and setupTabs, called last, hides it and shows the pager.
	 */
	private void initViews() {
		findViewById(R.id.toolbar_searchview).setBackgroundColor(Color.TRANSPARENT);
		TextView searchIcon = (TextView)findViewById(R.id.search_icon);
		ViewStyler.applyIconFont(searchIcon);
		searchIcon.setTextColor(getResources().getColor((AppConfig.SEARCH_ICON_COLOR)));
		TextView backView = (TextView)findViewById(R.id.back);
		ViewStyler.applyIconFont(backView);

		clearButton = (TextView) findViewById(R.id.search_delete);
		ViewStyler.applyIconFont(clearButton);
		clearButton.setVisibility(View.VISIBLE);
		messageLayout = (RelativeLayout) this.findViewById(R.id.layout);

		messageLayout.setVisibility(View.VISIBLE);
		tabIndicator = (TabIconPageIndicator) this.findViewById(R.id.channel__indicator);
		viewPager = (ViewPager) this.findViewById(R.id.channel_pager);

		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		setupTabs();
	}


	/**
	 * Builds a fresh title list and pager adapter on each call, so every page is recreated and
	 * reloads with the current keyword and sort. The price and sales titles end in a space;
	 * loadProducts compares against this same list, so the match still holds.
	 */
	private void setupTabs() {
		tabTitles = new ArrayList<>();
		tabTitles.add("最新发布");
		tabTitles.add("价格 ");
		tabTitles.add("销量 ");
		viewPager.setAdapter(new TabPagerAdapter(tabTitles));
		tabIndicator.setViewPager(viewPager);
		messageLayout.setVisibility(View.GONE);
		viewPager.setVisibility(View.VISIBLE);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		// The "search" extra is required: keyword.length() is read just below, and initViews loads
		// the pages with it, so keyword is set first.
		keyword = getIntent().getStringExtra("search");
		searchInput = (EditText) findViewById(R.id.search_text);
		searchInput.setText(keyword);
		searchInput.setSelection(keyword.length());
		initViews();
		bindListeners();
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter("111");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Each page is a ListView that serves as its own key object, which is why isViewFromObject
	 * compares by identity. Creating a page also starts its product request; destroying one only
	 * removes the view.
	 */
	class TabPagerAdapter extends PagerAdapter {
		List<String> titles = new ArrayList<>();

		public TabPagerAdapter(List<String> list) {
			this.titles = list;
		}

		@Override
		public int getCount() {
			return this.titles.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titles.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ListView pageList = (ListView) LayoutInflater.from(container.getContext()).inflate(
					R.layout.homed_listview, container, false);
			// A new empty adapter per page; loadProducts fills it when its response arrives.
			ProductAdapter adapter = new ProductAdapter(SearchResultActivity.this, new ArrayList<ProductListObject.ProductItem>());

			pageList.setAdapter(adapter);
			pageList.setDividerHeight(0);
			loadProducts(titles.get(position), adapter);
			container.addView(pageList);
			return pageList;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

	}

	/**
	 * Rows reuse convertView through ProductViewHolder. The poster is loaded, after
	 * ImageHostReplacer rewrites its host, only when the item has an icon URL. Tapping a row opens
	 * ProductDetailActivity with the product id as the "id" extra.
	 */
	class ProductAdapter extends ArrayAdapter<ProductListObject.ProductItem> {

		public ProductAdapter(Context context, List<ProductListObject.ProductItem> products) {
			super(context, 0, products);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ProductViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.product_list_item_single, parent, false);
				holder = new ProductViewHolder();
				holder.poster = (ImageView) convertView.findViewById(R.id.poster);
				holder.productName = (TextView) convertView.findViewById(R.id.product_name);
				holder.productPrice = (TextView) convertView.findViewById(R.id.product_price);
				holder.productBuy = (TextView) convertView.findViewById(R.id.product_buy);
				convertView.setTag(holder);
			} else {
				holder = (ProductViewHolder) convertView.getTag();
			}

			final ProductListObject.ProductItem item = getItem(position);

			if (!TextUtils.isEmpty(item.getIconUrl())) {
				ImageLoader3.getInstance(holder.poster.getContext()).displayImage(
						ImageHostReplacer.replaceImageHost(item.getIconUrl()), holder.poster);
			}

			holder.productName.setText(item.getName());
			holder.productPrice.setText("￥  "+item.getDiscountPrice());
			holder.productBuy.setText("销量 "+item.formatSaleCount());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchResultActivity.this, ProductDetailActivity.class);
					intent.putExtra("id", item.getId());
					startActivity(intent);
				}
			});

			return convertView;
		}


		class ProductViewHolder {
			ImageView poster;
			TextView productName;
			TextView productPrice;
			TextView productBuy;
		}
	}
	/**
	 * 广播接收器
	 *
	 */
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Saves the sort direction and tab index, then rebuilds the tabs. Setting a new
			// adapter returns the pager to its first page, so the page shown before is read first
			// and restored after.
			if (intent.getAction().equals("111")){
				sortType = intent.getStringExtra("type");
				sortIndex = intent.getIntExtra("index",-1);
				int currentItem = viewPager.getCurrentItem();
				setupTabs();
				viewPager.setCurrentItem(currentItem);
			}
		}
	}

	/**
	 * Set in onCreate and needed by onDestroy to unregister.
	 */
	private MyBroadcastReceiver receiver;
}
