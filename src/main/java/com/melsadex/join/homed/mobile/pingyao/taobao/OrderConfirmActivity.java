/*
 * Confirms a cart order before payment. The launching Intent supplies the chosen commodities and a
 * total price string. The screen shows them in a list expanded to full height and asks the shop
 * server for the first saved consignee, plus the first product's freight and full-reduction rules.
 * The row quantity buttons re-query the server total, and that response re-evaluates the freight
 * label from the freight fields the product-detail response stored. Submitting needs a consignee,
 * sends the order, deletes each item from the cart and passes the order number on to the payment
 * screen.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.CartListObject.CartCommodity;
import com.melsadex.join.homed.gson.taobao.ConsigneeListObject;
import com.melsadex.join.homed.gson.taobao.ConsigneeListObject.ConsigneeItem;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.ProductDetailObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.PriceFormatter;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {
	

	/**
	 * Decimal total as a string. It starts as the Intent's "count" extra, each successful
	 * getTotalMoney response replaces it, and submit sends it as totalMoney and passes it to the
	 * payment screen.
	 */
	private String totalPrice;
	/**
	 * Items from the Intent's "list" extra. The adapter is built on this same list, so row
	 * quantity changes are what refreshTotal and submit send. Index 0 supplies the product for the
	 * detail query and the shop id for the order and the shop link.
	 */
	private ArrayList<CartCommodity> commodities;
	private TextView phoneView, addressView, nameView, moreView, columnNameView,
			totalPriceView, commodityCountView,promotionView,freightView;
	private TextView backButton, titleView;
	private ListView commodityListView;
	private CommonAdapter<CartCommodity> commodityAdapter;
	/**
	 * Null until loadConsignee finds an address or the address picker returns one; submit refuses
	 * to proceed while it is null.
	 */
	ConsigneeItem selectedConsignee;
	/**
	 * Queries only the first commodity. On respCode "00" it stores the freight fee and
	 * free-shipping threshold in fields so refreshTotal can re-evaluate the freight label later,
	 * and it picks a full-reduction rule from the comma-separated "threshold_amount" list.
	 */
	private void loadProductDetail(){
		long productId = commodities.get(0).getProId();
		String url = MobileApplication.tbpyUrl
				+ "dlShopping/tvshopping/getProductById?proId="+productId;
		JSONApiHelper.callJSONAPI(MobileApplication.application,
	    		CallbackType.NoCache,
				url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Gson gson = new GsonBuilder().create();
							ProductDetailObject detailObj = gson.fromJson(response, ProductDetailObject.class);
							if(detailObj.getRespCode().equals("00")){
								String activity = detailObj.getMsg().getAct();
								freightFee = detailObj.getFreight()+"";
								freeShippingThreshold = detailObj.getFreeShippingPrice();								
								if(!TextUtils.isEmpty(activity)){
									String[] fullReductionRules = activity.split(",");
									// Keeps the last rule in list order whose threshold is
									// strictly below totalPrice. With "100_10,200_30", a total of
									// 250 picks 200_30, 150 picks 100_10, and 100 picks neither.
									for(int i=0; i < fullReductionRules.length; i++){
										String[] ruleParts = fullReductionRules[i].split("_");
										if(Float.parseFloat(ruleParts[0]) < Float.parseFloat(totalPrice)){
											couponRule	= fullReductionRules[i];
										}
									}
								}
								// The promotion label shows the chosen threshold and reduction, or
								// the "none" text when no rule qualified.
								if(!TextUtils.isEmpty(couponRule)){
									String[] ruleParts = couponRule.split("_");
									promotionView.setText("满"+ruleParts[0]+"减"+ruleParts[1]);
								}
								else{
									promotionView.setText("无");
								}			
								// A zero fee always shows free shipping. A threshold of zero or
								// less means there is no free-shipping offer, so the fee is shown.
								if(Float.parseFloat(freightFee) == 0){
									freightView.setText("免运费");
								}
								else{
									if(detailObj.getFreeShippingPrice() <= 0){
										freightView.setText("快递"+freightFee+"元");
									}
									else{
										//总价减去快递费仍低于包邮金额时收快递费，否则免运费
										double productPrice = Double.parseDouble(totalPrice) - Double.parseDouble(freightFee);
										if(productPrice > 0 && detailObj.getFreeShippingPrice() > productPrice){
											freightView.setText("快递"+freightFee+"元");
										}
										else{
											freightView.setText("免运费");
										}
									}
								}
							}
						}
					}
				});
	}
	/**
	 * The address row opens the address list with request code 1 and the "arg" flag; the chosen
	 * address comes back through onActivityResult.
	 */
	private void bindClickListeners(){
		findViewById(R.id.layout_address).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				Intent intent = new Intent(OrderConfirmActivity.this,AddressListActivity.class);
				intent.putExtra("arg", true);
				startActivityForResult(intent,1);
			}
		});		
		
		findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				if(selectedConsignee == null){
					Toast.makeText(OrderConfirmActivity.this, "亲，您还没设置收获地址", Toast.LENGTH_LONG).show();
					return;
				}
				

				// Each value is prefixed with a comma and substring(1) drops the first one, so ids
				// 5 and 8 become "5,8". This assumes commodities is not empty, because
				// substring(1) on an empty string throws.
				String proIds= "";
				String nums= "";
				String prices= "";
				for(int i=0;i<commodities.size();i++){
					proIds += "," + commodities.get(i).getProId();
					nums += "," + commodities.get(i).getQuantity();
					prices += "," + commodities.get(i).getPrice();
				}
				proIds = proIds.substring(1);
				nums = nums.substring(1);
				prices = prices.substring(1);
				
				// Phone, address and name are URL-encoded because they are free text that may hold
				// spaces or Chinese characters. Ids, quantities, the total and the shop id go in
				// as they are, and zipCode and payType are fixed values.
				String url = MobileApplication.tbpyUrl
						+ "dlShopping/tvshopping/saveOrderInfo?proId="+proIds
						+ "&cardId="+AppConfig.cardId
						+ "&num="+nums
						+ "&phone="+encodeParam(phoneView.getText())
						+ "&address="+encodeParam(selectedConsignee.getAddress())
						+ "&zipCode=123456"
						+ "&name="+encodeParam(selectedConsignee.getName())
						+ "&payType=2"
						+ "&totalMoney="+totalPrice
						+ "&shopId="
						+ commodities.get(0).getShopid();;

				JSONApiHelper.callJSONAPI(MobileApplication.application,
			    		CallbackType.NoCache,
						url, null,
						new JSONApiHelper.StringResponseListener() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									JSONObject jobj;
									try {
										jobj = new JSONObject(response);
										String respCode = jobj.getString("respCode");
										// orderNum is read before respCode is checked, so a
										// response without it throws JSONException, which is only
										// printed and shows no toast.
										String orderNum = jobj.getString("orderNum");
										if(respCode.equals("00")){
											// The cart deletions are fired without waiting for
											// them. The payment screen gets the list, the total
											// string and the server's order number, and this
											// screen then finishes.
											clearCartItems();
											Intent intent = new Intent(OrderConfirmActivity.this, PaySelectActivity.class);
											intent.putExtra("list", commodities);
											intent.putExtra("count", totalPrice);   
											intent.putExtra("orderNum", orderNum);
											startActivity(intent);
											finish();
										}
										else{
											Toast.makeText(OrderConfirmActivity.this, "下单失败", Toast.LENGTH_LONG).show();											
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}									
								}
								else{
									Toast.makeText(OrderConfirmActivity.this, "下单失败", Toast.LENGTH_LONG).show();											
								}
							}
						});
				
				
			}
		});		
	}
	
	/**
	 * String.valueOf turns a null into "null" and a CharSequence from getText into its text. UTF-8
	 * support is required on every Java platform, so the fallback to the raw text is not expected
	 * to run.
	 */
	private static String encodeParam(Object value){
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**
	 * Sends one delCartList request per commodity, all at once and in no guaranteed order of
	 * completion. Only a null response produces the failure toast.
	 */
	private void clearCartItems(){
		int proIndex = 0;
		while(proIndex < commodities.size()){
			String url = MobileApplication.tbpyUrl
					+ "dlShopping/tvshopping/delCartList?cardId="+AppConfig.cardId
					+ "&proId="+commodities.get(proIndex).getProId();
			JSONApiHelper.callJSONAPI(MobileApplication.application,
		    		CallbackType.NoCache,
					url, null,
					new JSONApiHelper.StringResponseListener() {
						@Override
						public void onResponse(String response) {
							if (response == null) {
								Toast toast=Toast.makeText(OrderConfirmActivity.this, "购物车清除失败", 2000);
								toast.show();
								
			                }
						}
					});
			proIndex++;
		}
	}
	
	/**
	 * Null until product detail succeeds; refreshTotal leaves the freight label alone while it is
	 * null.
	 */
	String freightFee;
	/**
	 * A value of zero or less means no free-shipping offer.
	 */
	double freeShippingThreshold;
	/**
	 * The chosen "threshold_amount" rule, or null when none applies.
	 */
	String couponRule;
	/**
	 * Uses the first returned consignee as the default. An empty list shows the prompt and leaves
	 * selectedConsignee null, so submit stays blocked until an address is picked.
	 */
	private void loadConsignee(){
		String url = MobileApplication.tbpyUrl
				+ "dlShopping/tvshopping/queryConsignee?cardId="+AppConfig.cardId;
		JSONApiHelper.callJSONAPI(MobileApplication.application,
	    		CallbackType.NoCache,
				url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Gson gson = new GsonBuilder().create();
							ConsigneeListObject consigneeObject = gson.fromJson(response, ConsigneeListObject.class);
							if(consigneeObject != null && consigneeObject.getRespCode().equals("00")){
								List<ConsigneeItem> list = consigneeObject.getConsigneeList();
								if(list.size() <= 0){
									addressView.setText("还没有设置收货地址");
								}else{	
									selectedConsignee = list.get(0);
									addressView.setText("收货地址:"+selectedConsignee.getAddress());
									nameView.setText("收货人："+selectedConsignee.getName());
									phoneView.setText(selectedConsignee.getPhone());
								}
							}
						}
					}
				});
	}
	
	/**
	 * Reads totalPrice and commodities, so it must run after onCreate has read the Intent extras.
	 */
	private void initViews(){
		backButton = (TextView) findViewById(R.id.title_back);		
        ViewStyler.applyIconFont(backButton);
        
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("确认订单");
        
        phoneView = (TextView) findViewById(R.id.phone);
        addressView = (TextView) findViewById(R.id.address);
        nameView = (TextView) findViewById(R.id.name);
        moreView = (TextView) findViewById(R.id.more);
        freightView = (TextView) findViewById(R.id.freight);
        promotionView = (TextView) findViewById(R.id.act);
        ViewStyler.applyIconFont(moreView);
        
        columnNameView = (TextView) findViewById(R.id.columnname);
        TextView icon = (TextView) findViewById(R.id.header_moreicon);
        ViewStyler.applyIconFont(icon);
        
        findViewById(R.id.top_space).setVisibility(View.VISIBLE);
        findViewById(R.id.line1).setVisibility(View.INVISIBLE);
        findViewById(R.id.header_more).setVisibility(View.INVISIBLE);
        columnNameView.setText(getIntent().getStringExtra("shopName"));
        totalPriceView = (TextView) findViewById(R.id.price_count);
        totalPriceView.setText("合计：￥"+totalPrice+"元");
        
        commodityCountView = (TextView) findViewById(R.id.tv_count);
        commodityCountView.setText("共"+commodities.size()+"件商品  合计：￥"+totalPrice+"元");
        commodityListView = (ListView) findViewById(R.id.listview);
        commodityListView.setFocusable(false);
        // Every row shows the checkbox icon as selected. The minus button keeps a quantity of at
        // least 1, the add button caps it at the stock, and both update the row's count and then
        // ask the server for a new total.
        commodityAdapter = new CommonAdapter<CartCommodity>(this,R.layout.list_item_cart_com,commodities){
    		@Override
    		protected void convert(final ViewHolder holder, final CartCommodity commodity){
    			ImageView posterView = holder.getView(R.id.poster);
    			
    			ImageLoader3.getInstance(OrderConfirmActivity.this).displayImage(
    					ImageHostReplacer.replaceImageHost(commodity.getImage()), posterView);    			
    			
    			holder.setText(R.id.proname, commodity.getCommodityName());
    			holder.setText(R.id.proprice, "￥ "+commodity.getPrice()+"元");	
    			holder.setText(R.id.count, commodity.getQuantity()+"");
    			TextView chkBox = (TextView) holder.getView(R.id.checkbox);
    			chkBox.setText(getResources().getString(R.string.icon_selected));
    			chkBox.setTextColor(getResources().getColor(R.color.selected));
    			ViewStyler.applyIconFont(chkBox);
    			
    			holder.setOnClickListener(R.id.minus, new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// A quantity of 1 ignores the tap, so no row can reach zero.
    					if(commodity.getQuantity() > 1){//至少一个
	    					commodity.setQuantity(commodity.getQuantity()-1);
	    					holder.setText(R.id.count, commodity.getQuantity()+"");
	    					commodities.set(holder.getPosition(), commodity);
	    					refreshTotal();
    					}
    				}
    			});	    			
    			holder.setOnClickListener(R.id.add, new OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					// With stock 3 and quantity 3 the tap only shows the out-of-stock toast.
    					if(commodity.getStock() > commodity.getQuantity()){
    						commodity.setQuantity(commodity.getQuantity()+1);
	    					holder.setText(R.id.count, commodity.getQuantity()+"");
	    					commodities.set(holder.getPosition(), commodity);
	    					refreshTotal();
    					}
    					else{
    						Toast toast=Toast.makeText(OrderConfirmActivity.this, "库存不足", 2000);
    						toast.show();
    					}
    				}
    			});
    			
    		}
		  };
    		
		  commodityListView.setAdapter(commodityAdapter); 
		  // Fixes the list's height to the sum of its rows, so all rows show at once and the list
		  // does not scroll by itself.
		  setListHeightToContent(commodityListView);
		  backButton.setOnClickListener(new OnClickListener(){
			   public void onClick(View v){
			        OrderConfirmActivity.this.onBackPressed();
			}
		  });
		  
		  // Opens the shop page with type 1 and the first commodity's shop id in the "datas"
		  // bundle.
		  findViewById(R.id.shop_detail).setOnClickListener(new OnClickListener(){
			   public void onClick(View v){
				   Intent intent = new Intent(OrderConfirmActivity.this,TaoBaoPYActivity.class);
					intent.putExtra("type", 1);					
					Bundle bundle = new Bundle();
					bundle.putInt("shopid", commodities.get(0).getShopid());
					intent.putExtra("datas", bundle);
					startActivity(intent);
			}
		  });
	}
	
	/**
	 * Asks the server for the total of the current quantities. shopId ends up as the last
	 * commodity's shop id, because each iteration overwrites it.
	 */
	private void refreshTotal(){
		String proIds= "";
		String nums= "";
		String shopId="";
		for(CartCommodity comm:commodities){
			proIds += "," + comm.getProId();
			nums += "," + comm.getQuantity();
			shopId = "" +comm.getShopid();
		}
		proIds = proIds.substring(1);
		nums = nums.substring(1);
		
		String url = MobileApplication.tbpyUrl
				+ "dlShopping/tvshopping/getTotalMoney?proId="+proIds
				+ "&num="+nums
				+ "&shopId="+shopId;

		JSONApiHelper.callJSONAPI(MobileApplication.application,
	    		CallbackType.NoCache,
				url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							JSONObject jobj;
							try {
								jobj = new JSONObject(response);
								if(jobj.has("respCode") && jobj.getString("respCode").equals("00")){
									if(jobj.has("totalMoney")){
										// The server's total replaces totalPrice, which later
										// feeds the freight test, the submit URL and the payment
										// screen.
										totalPrice = PriceFormatter.formatPrice(jobj.getDouble("totalMoney"));
										commodityCountView.setText("共"+commodities.size()+"件商品  合计：￥"+totalPrice+"元");										        
										totalPriceView.setText("合计：￥"+totalPrice+"元");
										//邮费、包邮金额
								      	if(freightFee == null){
								      		// 商品详情未返回，运费由loadProductDetail显示
								      	}
								      	else if(Float.parseFloat(freightFee) == 0){
								      		freightView.setText("免运费");
								      	}
								      	else{
								      		// Same outcome as in loadProductDetail, with the
								      		// comparison written the other way round. Total 120,
								      		// fee 10, threshold 110: the product price is 110,
								      		// which is not below 110, so shipping is free.
								      		if(freeShippingThreshold <= 0){
								      			freightView.setText("快递"+freightFee+"元");
								      		}
								      		else{
								      			//总价格减去邮费还是超过包邮金额
									     		double productPrice = Double.parseDouble(totalPrice) - Double.parseDouble(freightFee);
									     		if(productPrice  <= 0 || freeShippingThreshold <= productPrice){
									     			freightView.setText("免运费");
									     		}
									     		else{
									     			freightView.setText("快递"+freightFee+"元");
									     		}
								      		}
								      	}
								      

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
	 * Adds up each row's measured height plus one divider between each pair of rows. For example,
	 * three 80px rows with a 1px divider give 242px.
	 */
	public void setListHeightToContent(ListView listView) {

        android.widget.ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // A spec of 0 equals MeasureSpec UNSPECIFIED with size 0, so each row is measured at
            // its natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled picker keeps the current consignee. Any OK result is read as a consignee
		// from the "data" extra, and request code 1 is the only one this screen starts.
		if(resultCode != Activity.RESULT_OK)
			return;
		selectedConsignee = (ConsigneeItem) data.getSerializableExtra("data");
		addressView.setText("收货地址:"+selectedConsignee.getAddress());
		nameView.setText("收货人："+selectedConsignee.getName());
		phoneView.setText(selectedConsignee.getPhone());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_confirm);
		// The extras must be read before initViews, which displays totalPrice and the list size.
		// The two server loads then run at the same time, and their responses may arrive in either
		// order.
		commodities = (ArrayList<CartCommodity>) getIntent().getSerializableExtra("list");
		totalPrice = getIntent().getStringExtra("count");
		initViews();
		loadConsignee();
		loadProductDetail();
		bindClickListeners();
		
	}
}
