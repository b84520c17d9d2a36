/*
 * Lets the user rate each product of one order and submit the ratings. onCreate() reads the order
 * number from the "orderNum" extra. loadOrderInfo() then fetches the order, fills in the shop name
 * and commodities, and calls setupList() to build the rating rows. ratings holds one value per
 * commodity by list position, and the rating bars write into it. Submitting sends all scores in
 * one saveComment request, and on success updateOrderState() sets the order's state to 4 and
 * closes the screen.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.widget.ImageView;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.CartListObject;
import com.melsadex.join.homed.gson.taobao.CartListObject.CartCommodity;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	
    private TextView titleBack;
    private TextView titleText;
    private ListView listView;
    private CommonAdapter<CartListObject.CartCommodity> adapter;
    private ArrayList<CartListObject.CartCommodity> commodities = new ArrayList<CartListObject.CartCommodity>();
    private TextView shopName;
    String orderNo;
    float[] ratings;
    
    /**
     * Any response whose text contains "00" counts as success and finishes the activity. A null
     * response shows a failure toast, and any other text leaves the screen open with no message.
     */
    private void updateOrderState(String orderNo) {
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/updateOrder?orderNo=" + orderNo + "&state=4";
		JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, url, null, new StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				if (result != null) {
					if (result.contains("00")) {
						finish();
						return;
					} 
				} else {
					Toast.makeText(CommentActivity.this, "状态更新失败", 2000).show();
				}
			}
		});	
    }		
	
	private void loadOrderInfo() {
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryOrderInfo?orderNo=" + orderNo;
		JSONApiHelper.callJSONAPI(this, CallbackType.NoCache, url, null, new StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						// shopInfo and commodityList are read with getString and parsed again,
						// into an object and an array.
						JSONObject json = new JSONObject(result);	
						if (json.getString("respCode").equals("00")) {
							//shop
							JSONObject shop = new JSONObject(json.getString("shopInfo"));
							shopName.setText(shop.getString("shopName"));
							
							//products
							JSONArray array = new JSONArray(json.getString("commodityList"));
							for (int i = 0; i < array.length(); i++) {
								JSONObject commodityJson = (JSONObject) array.get(i);
								CartCommodity commodity = new CartCommodity();
								commodity.setCommodityName(commodityJson.getString("commodityName"));
								commodity.setProId(commodityJson.getInt("commodityId"));
								// price is read as a string and parsed as a float.
								commodity.setPrice(Float.parseFloat(commodityJson.getString("price")));
								commodity.setQuantity(commodityJson.getInt("commodityNum"));
								commodity.setImage(commodityJson.getString("image"));
								commodities.add(commodity);
							}
							
							// The rows and the ratings array appear only after a "00" response.
							// Otherwise commodities stays empty and submit does nothing.
							setupList();	
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});	
	}
	
	private void initViews() {
        titleBack = (TextView) findViewById(R.id.title_back);
        ViewStyler.applyIconFont(titleBack);
        titleText = (TextView) findViewById(R.id.title_text);
        
        shopName = (TextView) findViewById(R.id.columnname);
        
        titleText.setText("评价订单");
        TextView moreIcon = (TextView)findViewById(R.id.header_moreicon);
        ViewStyler.applyIconFont(moreIcon);
        findViewById(R.id.top_space).setVisibility(View.GONE);
        findViewById(R.id.line1).setVisibility(View.INVISIBLE);
        findViewById(R.id.header_more).setVisibility(View.INVISIBLE);
        
        titleBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
        	
        });
        
        findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Submit is ignored until the order has loaded, because ratings stays null until
				// setupList() runs.
				if (ratings == null || commodities.isEmpty()) {
					return;
				}
				String proIds = "";
				String scores = "";
				// Builds comma-separated ids and scores in the same order, each score being the
				// star rating doubled and truncated. For example, ids 101 and 102 rated 3.5 and 4
				// give "101,102" and "7,8", once substring(1) drops the leading comma.
				for (int i = 0; i < commodities.size(); i++) {
					proIds += "," + commodities.get(i).getProId();
					scores += "," + (int)(ratings[i] * 2);
				}
				String proId = proIds.substring(1);
				String score = scores.substring(1);
				String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/saveComment?cardId=" + AppConfig.cardId + "&scores=" + score + "&commodityIds=" + proId;
				JSONApiHelper.callJSONAPI(CommentActivity.this, CallbackType.NoCache, url, null, new StringResponseListener() {
					
					@Override
					public void onResponse(String result) {
						if (result != null && result.contains("00")) {
							Toast.makeText(CommentActivity.this, "评价成功", 2000).show();
							updateOrderState(orderNo);
						} else
							Toast.makeText(CommentActivity.this, "异常错误", 2000).show();
					}
				});
			}
		});
	}
	
	protected void setupList() {
		
		// One rating per commodity, starting at 0 and indexed by row position.
		ratings = new float[commodities.size()];
		
		listView = (ListView) findViewById(R.id.listview);
		adapter = new CommonAdapter<CartCommodity>(CommentActivity.this, R.layout.list_item_comment2,
				commodities) {

			@Override
			protected void convert(final ViewHolder holder, CartCommodity commodity) {

				ImageView poster = holder.getView(R.id.poster);
				ImageLoader3.getInstance(CommentActivity.this).displayImage(ImageHostReplacer.replaceImageHost(commodity.getImage()), poster);
				holder.setText(R.id.proname, commodity.getCommodityName());
				holder.setText(R.id.proprice, "￥ " + commodity.getPrice() + "元");
				
				RatingBar ratingBar = (RatingBar) holder.getView(R.id.ratingbar);
				// The old listener is removed before setRating. Otherwise restoring the stored
				// value on a reused row would write it into another row's slot.
				ratingBar.setOnRatingBarChangeListener(null);
				ratingBar.setRating(ratings[holder.getPosition()]);
				ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// The position is read when the rating changes, so the value lands in this
						// row's slot.
						ratings[holder.getPosition()] = rating;
					}
				});
			}

		};
		
		listView.setAdapter(adapter);
	}
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		
		orderNo = getIntent().getStringExtra("orderNum");
		
		initViews();
		loadOrderInfo();
	}
}
