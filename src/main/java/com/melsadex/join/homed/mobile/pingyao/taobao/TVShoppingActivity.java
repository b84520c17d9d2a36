/*
 * Builds a shopping home page and keeps a cart badge up to date. On creation it requests the index
 * data, then stacks a banner pager, a grid of category columns, and one header plus a product grid
 * per column into a single composite adapter on the list view. Each product grid starts empty and
 * is filled later: the column's children are queried, and products are loaded only for the first
 * child. On every resume, when a card id is set, the set-top user is checked. A "01" reply leads
 * to fetching account info and registering; a "00" reply, from the check or the registration,
 * re-reads the cart count. Title buttons, the search field, grid cells and banners open other
 * activities.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageWorker;
import cn.melsadex.android.widget.CompositeListAdapter;
import cn.melsadex.android.widget.GridRowAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserInfoObject;
import com.melsadex.join.homed.gson.taobao.CartListObject;
import com.melsadex.join.homed.gson.taobao.CartListObject.CartCommodity;
import com.melsadex.join.homed.gson.taobao.CartListObject.CartShopItem;
import com.melsadex.join.homed.gson.taobao.ChildColumnObject;
import com.melsadex.join.homed.gson.taobao.ColumnTreeObject;
import com.melsadex.join.homed.gson.taobao.ColumnTreeObject.advInfo;
import com.melsadex.join.homed.gson.taobao.ColumnTreeObject.columnInfo;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.ProductListObject;
import com.melsadex.join.homed.gson.taobao.ProductListObject.ProductItem;
import com.melsadex.join.homed.gson.taobao.UserInfoTB;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.LoopPagerAdapter;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.mobile.pingyao.widget.RectPageIndicator;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class TVShoppingActivity extends BaseActivity {
	EditText searchEdit;
	/**
	 * Cart badge; refreshCartCount shows the item count here and hides it when the cart is empty
	 * or the response is missing.
	 */
	AutofitTextView cartNum;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvshopping);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
    	// Runs on every resume, so the badge is re-read after returning from the cart or any other
    	// screen.
    	checkUser();
        super.onResume();
    }
    
    private TextView titleBack;
    private TextView titleCart;
    private TextView titleUser;
    private TextView searchIcon;
    private HFreeListView listView;
    
	private void initViews(){
		titleBack = (TextView) findViewById(R.id.title_back);
		ViewStyler.applyStyle(titleBack);
		titleBack.setOnClickListener(titleClickListener);
		titleCart = (TextView) findViewById(R.id.title_cart);
        ViewStyler.applyStyle(titleCart);
        titleCart.setOnClickListener(titleClickListener);
        titleUser = (TextView) findViewById(R.id.title_user);
        ViewStyler.applyStyle(titleUser);
        titleUser.setOnClickListener(titleClickListener);
        searchIcon = (TextView) findViewById(R.id.search_icon);
        ViewStyler.applyStyle(searchIcon);
        searchEdit = (EditText) findViewById(R.id.toolbar_editText);
        cartNum=(AutofitTextView) findViewById(R.id.cartnum);
        
        listView = (HFreeListView) findViewById(R.id.list);
        listView.setBackgroundColor(getResources().getColor(R.color.white));
        listView.setDividerHeight(0);
		// The request is asynchronous; the list gets its adapter only later, in showIndex, once
		// the response has arrived.
		loadIndex();
		
        // Only ACTION_UP opens the search screen, but returning true for every event consumes the
        // whole gesture, so the field itself never takes focus from a touch.
        searchIcon.setOnTouchListener(new View.OnTouchListener() {
  			public boolean onTouch(View v, MotionEvent event) {
  				if (event.getAction() != MotionEvent.ACTION_UP)
  		            return true;
  				Intent intent=new Intent(TVShoppingActivity.this,SearchProActivity.class);
  				startActivity(intent);
  				return true;
  				}
  			});
        
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
  			public boolean onTouch(View v, MotionEvent event) {
  				if (event.getAction() != MotionEvent.ACTION_UP)
  		            return true;
  				Intent intent=new Intent(TVShoppingActivity.this,SearchProActivity.class);
  				startActivity(intent);
  				return true;
  				}
  			});
	}

	/**
	 * The cart button passes type 4 and the user button type 3; TaoBaoPYActivity maps these to
	 * CartShopFragment and MyCenterFragment1.
	 */
	View.OnClickListener titleClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int type;
			Intent intent;
			switch (v.getId()) {
			case R.id.title_back:
				onBackPressed();
				break;
			case R.id.title_cart:
				type=4;
				intent=new Intent(TVShoppingActivity.this, TaoBaoPYActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				break;
			case R.id.title_user:
				type=3;
				intent=new Intent(TVShoppingActivity.this, TaoBaoPYActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
				break;
			}
		}
	};
    
	public final String TAG = TVShoppingActivity.class.getSimpleName();
	
	/**
	 * The phone number is appended as is, while the nickname and user name are Uri-encoded. Only a
	 * response body of exactly "00" counts as success and triggers a cart count refresh.
	 */
	private void registerTaobao(UserInfoObject userInfo){
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/register?phone=" + userInfo.getTelephone()
				+ "&nickname=" + Uri.encode(userInfo.getNick_name()) + "&username=" + Uri.encode(userInfo.getUser_name());

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String json) {
				if (json != null) {
					Log.i(TAG, "registerIntaobao: " + json);
					if(json.equals("00"))
						refreshCartCount();
				}
			}
		});
	}

	/**
	 * Last parsed index response; loadIndex sets it and showIndex reads it.
	 */
	private ColumnTreeObject indexData;

	/**
	 * Filled by showIndex in rank order, and used both for the column grid and for the per-column
	 * header and product sections.
	 */
	private List<columnInfo> columns = new ArrayList<columnInfo>();

	/**
	 * Appends the header right after whatever the composite adapter already holds, so it sits
	 * directly above the product grid that showIndex adds next. Tapping the header opens
	 * ProductListActivity with the column id.
	 */
	private void addColumnHeader(final columnInfo column, CompositeListAdapter adapter) {
		View headerView = LayoutInflater.from(TVShoppingActivity.this).inflate(R.layout.home_header2, listView, false);
		((TextView) headerView.findViewById(R.id.columnname)).setText(column.getName());
		TextView more = (TextView) headerView.findViewById(R.id.header_moreicon);
		ViewStyler.applyStyle(more);
		
		headerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TVShoppingActivity.this, ProductListActivity.class);
				intent.putExtra("id", column.getId());
				TVShoppingActivity.this.startActivity(intent);
			}
		});
		
		adapter.addView(headerView);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Checking for the "respCode" substring filters out bodies that are not the expected JSON
	 * before they are parsed. Only the first child column's products go into the adapter; with no
	 * children, the grid stays empty.
	 */
	private void loadChildColumns(final columnInfo column, final ProductGridAdapter adapter) {
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryChildColumnById?columnId="
				+ column.getId();
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, null,
				new StringResponseListener() {
					@Override
					public void onResponse(String json) {
						if (json != null && json.contains("respCode")) {
							Gson gson = new Gson();
							ChildColumnObject childColumns = gson.fromJson(json, ChildColumnObject.class);
							List<columnInfo> childList = childColumns.getMsg().getChilds();
							if (childList != null && childList.size() > 0) {
								loadProducts(childList.get(0), adapter);
							}
						}
					}
				});
	}

	/**
	 * A null body shows a server-error toast. Any respCode other than "00" shows a load-failure
	 * toast, and "00" builds the page.
	 */
	private void loadIndex() {
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryIndexInfo";

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String json) {
				if (json != null) {
					Log.i(TAG, "getData:　　" + json);
					Gson gson = new GsonBuilder().create();
					indexData = gson.fromJson(json, ColumnTreeObject.class);
					if (indexData.getRespCode().equals("00")) {
						showIndex();
					} else
						Toast.makeText(TVShoppingActivity.this, "获取栏目首页数据失败！", Toast.LENGTH_SHORT).show();

				} else
					Toast.makeText(TVShoppingActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Fills the given product grid in place. For example, 7 products give subList(0, 4), so items
	 * 0 to 3 are shown, while 3 products are shown as they are. Empty or missing lists leave the
	 * grid untouched.
	 */
	private void loadProducts(final columnInfo column, final ProductGridAdapter adapter) {
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryProductByColumn?columnId=" + column.getId();
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, null,
				new StringResponseListener() {
					@Override
					public void onResponse(String json) {
						if (json != null && json.contains("respCode")) {
							Gson gson = new Gson();
							ProductListObject productListObject = gson.fromJson(json, ProductListObject.class);
							List<ProductItem> products = productListObject.getProducts();
							if (products != null && products.size() > 0) {
								// show at most four products per column
								if (products.size() > 4) {
									adapter.setData(products.subList(0, 4));
								} else
									adapter.setData(products);
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}

	/**
	 * The order in which parts are added to the composite adapter is the order of the list: banner
	 * first, then the column grid, then a header and product grid pair for each column.
	 */
	private void showIndex() {
		if (indexData == null) {
			Toast.makeText(this, "获取栏目首页数据失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		CompositeListAdapter adapter = new CompositeListAdapter();

		List<advInfo> recommends = indexData.getAdv();
		// The banner is added only when there is at least one ad, which also keeps
		// BannerPagerAdapter2 from ever indexing an empty list.
		if (recommends != null && recommends.size() > 0) {
			View bannerView = LayoutInflater.from(MobileApplication.appContext).inflate(R.layout.home_viewpager_indicator,
					listView, false);
			ViewPager pager = (ViewPager) bannerView.findViewById(R.id.pager);
			pager.setAdapter(new BannerPagerAdapter2(indexData.getAdv()));

			RectPageIndicator pagerIndicator = ((RectPageIndicator) bannerView.findViewById(R.id.indicator));
			pagerIndicator.setViewPager(pager);

			adapter.addView(bannerView);
		} else
			System.out.println("recommends==null, no recommend data in indexpage");

		// The first loop grows columns by the number of items, and the second overwrites slot rank
		// - 1. Example: ranks [2, 1, 3] for A, B, C put A at slot 1, B at slot 0 and C at slot 2,
		// giving [B, A, C]. Ranks must run from 1 to the item count: rank 0 or a rank above the
		// size throws IndexOutOfBoundsException, and a repeated rank leaves one column twice and
		// another missing.
		List<columnInfo> itemList = indexData.getColumnInfo();
		if (itemList == null || (itemList != null && itemList.size() == 0)) {
		} else {
			for (int i = 0; i < itemList.size(); i++)
				columns.add(itemList.get(i));
			// place each column at the slot given by its rank
			for (int i = 0; i < itemList.size(); i++)
				columns.set(itemList.get(i).getRank() - 1, itemList.get(i));
		}

		if (columns == null || columns.size() == 0) {
		} else {
			// The grid shows every column as an icon, five to a row.
			ColumnGridAdapter columnList = new ColumnGridAdapter(TVShoppingActivity.this, columns);
			adapter.addAdapter(columnList);
			for (int i = 0; i < columns.size(); i++) {
				addColumnHeader(columns.get(i), adapter);
				// Each product grid is added empty, so its place in the list is fixed now, and
				// loadChildColumns fills it when its responses arrive.
				ProductGridAdapter productList = new ProductGridAdapter(TVShoppingActivity.this,
						new ArrayList<ProductListObject.ProductItem>());
				adapter.addAdapter(productList);
				loadChildColumns(columns.get(i), productList);
			}
		}

		listView.setAdapter(adapter);
	}
	
	/**
	 * Does nothing without a card id. "01" leads to fetching account info so the user can be
	 * registered, "00" refreshes the cart badge, and any other code is ignored.
	 */
	private void checkUser(){
		String cardId=AppConfig.cardId;
		if(TextUtils.isEmpty(cardId))
			return;

		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryStbUserInfo?cardId="+cardId;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String json) {
				if (json != null) {
					Log.i(TAG, "getuserinfo: " + json);
					Gson gson = new GsonBuilder().create();
					UserInfoTB res = gson.fromJson(json, UserInfoTB.class);
					if(res.getRespCode().equals("01"))
						fetchUserInfo();
					else if(res.getRespCode().equals("00")){
						refreshCartCount();
					}
				}
			}
		});
	}

	/**
	 * Reads the account by access token; only ret 0 goes on to registration.
	 */
	private void fetchUserInfo() {
		String url = AppConfig.apiHost + "account/user/get_info?accesstoken=" + AppConfig.accessToken;

		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String json) {
				if (json != null) {
					Gson gson = new Gson();
					UserInfoObject userInfo = gson.fromJson(json, UserInfoObject.class);
					if (userInfo.getRet() == 0)
						registerTaobao(userInfo);
				}
			}
		});
	}
	
	/**
	 * Counts commodities across all shops in the cart. Example: shops holding 3, 0 and 2
	 * commodities give 5, shown as "5", while 120 shows "99+". A reply that is not "00" leaves the
	 * badge as it was.
	 */
	private void refreshCartCount(){
		String url=MobileApplication.tbpyUrl+"dlShopping/tvshopping/showCartList?cardId="+AppConfig.cardId;
		
        JSONApiHelper.callJSONAPI(TVShoppingActivity.this, JSONApiHelper.CallbackType.NoCache, url, null, new StringResponseListener() {
            @Override
            public void onResponse(String json) {
                if (json != null) {
               	Gson gson = new Gson();
                 CartListObject cartList=gson.fromJson(json, CartListObject.class);
                 
                 if(cartList==null || !cartList.getRespCode().equals("00"))
                	 return;

         		List<CartShopItem> shopList=cartList.getCartList();
                 if(shopList==null || shopList.size()<=0){
                	 cartNum.setVisibility(View.GONE);
                	 return;
                 }

                 List<CartCommodity> comms;
                 int count=0;
                 for(CartShopItem shop:shopList){
                	 comms=shop.getCommodityList();
                	 if(comms==null || comms.size()<=0)
                		 continue;
                 	
                 	count+=comms.size();
                 }
                 
                 // Made visible first, then hidden again when no shop held any commodity.
                 cartNum.setVisibility(View.VISIBLE);
                 if(count<=0)
                	 cartNum.setVisibility(View.GONE);
                 else if(count<100)
                	 cartNum.setText("" + count);
                 else
                	 cartNum.setText("99+");
               	
                } else
                	cartNum.setVisibility(View.GONE);
            }
        });
	}
	
    /**
     * Product cells for one column section; each cell opens ProductDetailActivity with the product
     * id kept in the view tag.
     */
    class ProductGridAdapter extends GridRowAdapter<ProductListObject.ProductItem> implements OnClickListener {

        public ProductGridAdapter(Activity context, ArrayList<ProductItem> itemDatas) {
            super(context, 2);
            setData(itemDatas);
        }

        @Override
        protected View getItemView(View convertView, int position, ProductItem itemData, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_product, parent, false);
            }
            RatioImageView img = (RatioImageView) convertView.findViewById(R.id.img);
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView price = (TextView) convertView.findViewById(R.id.price);
            // The cell padding is mirrored according to the parity of the position: 10dp on the
            // left for even values and 10dp on the right for odd ones.
            if (position % 2 == 0)
                convertView.setPadding((int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(4), (int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(4));
            else
                convertView.setPadding((int) AppConfig.dpToPx(5), (int) AppConfig.dpToPx(4), (int) AppConfig.dpToPx(10), (int) AppConfig.dpToPx(4));
            // The image is loaded only when the icon URL is non-empty, after its host is rewritten
            // by ImageHostReplacer.
            if (!TextUtils.isEmpty(itemData.getIconUrl()))
                ImageWorker.getInstance(parent.getContext()).loadImage(ImageHostReplacer.replaceImageHost(itemData.getIconUrl()), img);
            name.setText(itemData.getName());
            price.setText("￥   " + itemData.getDiscountPrice());
            // The shared onClick below reads the item back from this tag.
            convertView.setTag(itemData);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            ProductItem item = (ProductItem) v.getTag();
            Intent intent = new Intent(TVShoppingActivity.this, ProductDetailActivity.class);
            intent.putExtra("id", item.getId());
            startActivity(intent);
        }
    }

    /**
     * Shows the columns five per row; tapping a cell opens ProductListActivity with that column's
     * id taken from the view tag.
     */
    class ColumnGridAdapter extends GridRowAdapter<ColumnTreeObject.columnInfo> implements OnClickListener {

        public ColumnGridAdapter(Activity context, List<columnInfo> itemDatas) {
            super(context);
            setColumnCount(5);
            setData(itemDatas);
        }

        @Override
        protected View getItemView(View convertView, int position, columnInfo itemData, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_column, parent, false);
            }

            RoundImageView img = (RoundImageView) convertView.findViewById(R.id.columnImg);
            TextView name = (TextView) convertView.findViewById(R.id.columnName);
            if (!TextUtils.isEmpty(itemData.getIconUrl()))
                ImageWorker.getInstance(img.getContext()).loadImage(ImageHostReplacer.replaceImageHost(itemData.getIconUrl()), img);
            name.setText(itemData.getName());

            convertView.setTag(itemData);
            convertView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            columnInfo item = (columnInfo) v.getTag();
            Intent intent = new Intent(TVShoppingActivity.this, ProductListActivity.class);
            intent.putExtra("id", item.getId());
            startActivity(intent);
        }
    }

    /**
     * Loops the banners by reporting Integer.MAX_VALUE pages and mapping each page onto the ad
     * list with position % size. Example: with 3 ads, page 7 shows ad 1. The list must not be
     * empty, which showIndex ensures.
     */
    class BannerPagerAdapter2 extends LoopPagerAdapter implements View.OnClickListener{

        List<advInfo> infos=new ArrayList<advInfo>();

        public BannerPagerAdapter2(List<advInfo> infos) {
            this.infos = infos;
        }

        @Override
        public int getRealCount() {
            return infos.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View v=LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_viewpager, container, false);
            v.findViewById(R.id.name).setVisibility(View.GONE);
            ImageView img=(ImageView) v.findViewById(R.id.img);

            advInfo item = infos.get(position % infos.size());
            if (!TextUtils.isEmpty(item.getImg()))
                ImageWorker.getInstance(img.getContext()).loadImage(ImageHostReplacer.replaceImageHost(item.getImg()), img);
            v.setTag(item);
            v.setOnClickListener(this);

            // The page view is added at index 0 of the container, and destroyItem removes that
            // same view object.
            container.addView(v, 0);
            v.setTag(item);
            v.setOnClickListener(this);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * A "commodity" ad opens the product detail with the commodity id as a string. Any other
         * type opens TaoBaoPYActivity type 1 with the shop id, narrowed to int, under "shopid" in
         * a "datas" bundle, which is the key ShopDetailFragment's setup reads.
         */
        @Override
        public void onClick(View v) {
        	advInfo ad=(advInfo)v.getTag();
            Intent intent = null;
            if(ad.getAdvertType().equals("commodity")){
            	intent=new Intent(TVShoppingActivity.this,ProductDetailActivity.class);
            	intent.putExtra("id", ""+ad.getCommodityId());
            }else{
            	intent = new Intent(TVShoppingActivity.this, TaoBaoPYActivity.class);
            	intent.putExtra("type", 1);
            	Bundle datas=new Bundle();
            	datas.putInt("shopid", (int)ad.getShopId());
            	intent.putExtra("datas", datas);
            }
            startActivity(intent);
        }
    }

}
