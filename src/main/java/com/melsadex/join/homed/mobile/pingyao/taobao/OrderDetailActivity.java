/*
 * Shows one order's details. It takes an Orderinfo from the launching intent and fills the header,
 * status, recipient and order number from it at once. It then requests the order's shop and
 * commodity lines from the server. The network callback fills the shop name, stores shopId and
 * builds the commodities list. Only after that does it create the list adapter and size the
 * ListView to fit every row. The shop-detail click reads shopId, so it carries the server's value
 * only after the response has arrived.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.widget.ImageView;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.gson.taobao.CartListObject.CartCommodity;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.OrderinfoObject.Orderinfo;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {
	/**
	 * Set in onCreate from the "order" extra. initViews and loadOrderDetail both dereference it,
	 * so it must be set before either runs.
	 */
	Orderinfo order;
	
	private TextView titleBackView;
	private TextView titleTextView;
	private TextView shopNameView;
	private TextView totalCountView;
	private TextView totalPriceView;
	private TextView orderNumView;
	private TextView orderStatusView;
	private TextView orderTimeView;
	private TextView phoneView;
	private TextView nameView;
	private TextView addressView;
	
	private ListView commodityListView;
	private CommonAdapter<CartCommodity> commodityAdapter;
	
	/**
	 * Filled from shopInfo in the detail response. It stays 0 until then, and it is the value the
	 * shop-detail click sends as "shopid".
	 */
	int shopId;
	/**
	 * Rows are appended by the detail response and handed to the adapter created in
	 * initCommodityList.
	 */
	private ArrayList<CartCommodity> commodities=new ArrayList<CartCommodity>();
	
	/**
	 * Maps the numeric order state to a label. Values outside 1 to 8 leave the status view's text
	 * as it is.
	 */
	private void showOrderStatus(int status) {
		switch (status) {
		case 1:
			orderStatusView.setText("订单状态：待发货");
			break;
		case 2:
			orderStatusView.setText("订单状态：已发货");
			break;
		
		case 3:
			orderStatusView.setText("订单状态：撤销");
			break;
		case 4:
			orderStatusView.setText("订单状态：交易完成");
			break;
		case 5:
			orderStatusView.setText("订单状态：待支付");
			break;
		case 6:
			orderStatusView.setText("订单状态：支付失败");
			break;
		case 7:
			orderStatusView.setText("订单状态：已支付待发货");
			break;
		case 8:
			orderStatusView.setText("订单状态：待评价");
			break;
		}
	}
	
	/**
	 * The order number goes in the query string. Nothing is shown if content is null, if respCode
	 * is not "00", or if any JSON field is missing; in that last case the JSONException is only
	 * printed.
	 */
	private void loadOrderDetail() {
		String url  = MobileApplication.tbpyUrl+"dlShopping/tvshopping/queryOrderInfo?orderNo="+order.getOrderNo();
		JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String content) {				
				if(content==null)
					return;
				try {
					JSONObject obj=new JSONObject(content);
					String code=obj.getString("respCode");
					if(code.equals("00")){
						// shopInfo and commodityList are read as strings and parsed again, so this
						// works whether the server sends them as nested JSON or as JSON text.
						JSONObject shop=new JSONObject(obj.getString("shopInfo"));
						shopNameView.setText(shop.getString("shopName"));
						shopId=shop.getInt("shopId");
						
						JSONArray array=new JSONArray(obj.getString("commodityList"));
						for(int i=0;i<array.length();i++){
							obj=(JSONObject)array.get(i);
							CartCommodity commodity=new CartCommodity();
							commodity.setCommodityName(obj.getString("commodityName"));
							// commodityId is read as an int and widened to long. price arrives as
							// text and is parsed to float, so "12.50" becomes 12.5.
							commodity.setProId((long)obj.getInt("commodityId"));
							commodity.setPrice(Float.parseFloat(obj.getString("price")));
							commodity.setQuantity(obj.getInt("commodityNum"));
							commodity.setImage(obj.getString("image"));
							commodities.add(commodity);
						}
						
						// Counts lines, not units: two lines with quantities 3 and 1 show 共2件商品.
						// The total price comes from the passed-in order, not from this response.
						totalCountView.setText("共"+commodities.size()+"件商品");
						totalPriceView.setText("￥ "+order.getTotalMoney()+"元");
						
						// Built only here, after the loop, because the adapter and the height fit
						// both need the filled list.
						initCommodityList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initViews() {
		titleBackView=(TextView)findViewById(R.id.title_back);
		ViewStyler.applyStyle(titleBackView);
		titleTextView=(TextView)findViewById(R.id.title_text);
		titleTextView.setText("订单详情");
		shopNameView=(TextView)findViewById(R.id.columnname);
		ViewStyler.applyStyle((TextView)findViewById(R.id.header_moreicon));
		findViewById(R.id.top_space).setVisibility(View.GONE);
		findViewById(R.id.line1).setVisibility(View.INVISIBLE);
		findViewById(R.id.header_more).setVisibility(View.INVISIBLE);
		totalCountView=(TextView)findViewById(R.id.tv_all_num);
		totalPriceView=(TextView)findViewById(R.id.tv_all_count);
		orderNumView=(TextView)findViewById(R.id.tv_order_num);
		orderStatusView=(TextView)findViewById(R.id.tv_order_status);
		orderTimeView=(TextView)findViewById(R.id.tv_order_time);		
		orderNumView.setText("订单号："+order.getOrderNo());
		// getState must hold a decimal integer string, since Integer.parseInt throws otherwise.
		showOrderStatus(Integer.parseInt(order.getState()));
				
		phoneView=(TextView)findViewById(R.id.phone);
		addressView=(TextView)findViewById(R.id.address);
		nameView=(TextView)findViewById(R.id.name);    
		addressView.setText(order.getAddress());
		nameView.setText("收货人："+order.getName());
		phoneView.setText(order.getPhone());
		titleBackView.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();	
			}
		});
		
		// Opens the shop page as type 1, with the shop id nested in a "datas" bundle.
		findViewById(R.id.shop_detail).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(OrderDetailActivity.this,TaoBaoPYActivity.class);
				intent.putExtra("type", 1);
				Bundle datas=new Bundle();
				datas.putInt("shopid", shopId);
				intent.putExtra("datas", datas);
				startActivity(intent);
			}
		});
	}



	/**
	 * Each row shows the image (its URL passed through ImageHostReplacer), the name, the unit
	 * price and the quantity in the form "x3".
	 */
	protected void initCommodityList() {
		commodityListView=(ListView)findViewById(R.id.listview);
		commodityListView.setFocusable(false);
		commodityAdapter = new CommonAdapter<CartCommodity>(this, R.layout.list_item_order_detail, commodities) {
			@Override
			protected void convert(ViewHolder holder, final CartCommodity commodity) {
				ImageView posterView=holder.getView(R.id.poster);
				ImageLoader3.getInstance(OrderDetailActivity.this).loadImage(ImageHostReplacer.replaceImageHost(commodity.getImage()),posterView);
				holder.setText(R.id.proname, commodity.getCommodityName());
				holder.setText(R.id.proprice, "￥ "+commodity.getPrice()+"元");
				holder.setText(R.id.pronum, "x"+commodity.getQuantity());
			}
		};
		commodityListView.setAdapter(commodityAdapter);
		// Must come after setAdapter, because fitListViewHeight reads the adapter back from the
		// view.
		fitListViewHeight(commodityListView);
	}
	
	// 按所有子项的高度之和设置 ListView 的高度
	public void fitListViewHeight(ListView listview){
		ListAdapter adapter=listview.getAdapter();
		if(adapter==null)
			return;
		int height=0;
		for(int i=0;i<adapter.getCount();i++){
			View item=adapter.getView(i, null, listview);
			// A measure spec of 0 means UNSPECIFIED with size 0, so each row reports its natural
			// size rather than one bounded by the list.
			item.measure(0, 0);
			height+=item.getMeasuredHeight();
		}
	
		ViewGroup.LayoutParams params=listview.getLayoutParams();
		// Adds one divider between each pair of rows. Three rows of 100px with a 2px divider give
		// 300 + 2×2 = 304.
		params.height=height+(listview.getDividerHeight()*(adapter.getCount()-1));
		listview.setLayoutParams(params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
				
		// Filled by the order list's item click. It must come after setContentView and before
		// initViews, because initViews reads it and finds the views that the response callback
		// later writes to.
		order=(Orderinfo)getIntent().getSerializableExtra("order");
		
		initViews();
		
		loadOrderDetail();
	}
	

}
