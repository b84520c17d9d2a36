/*
 * Fetches one product and fills the name, price, stock, description and poster when the reply
 * arrives. The same id is captured for the cart button, which sends a separate add request and
 * shows a toast with the outcome. Both requests build their URL by string concatenation on
 * MobileApplication.tbpyUrl. A reply counts only when it contains respCode and that code is "00".
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.ProductDetailObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.PriceFormatter;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

/**
 * One product of the TV shop, opened with its id in the "id" extra: name, price, stock, poster
 * and description from getProductById; the cart button puts one more of it in the card's cart.
 */
public class ProductDetailActivity extends BaseActivity {
	private TextView name;
	private TextView price;
	private TextView stock;
	private TextView description;
	private ImageView poster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		TextView back = (TextView) findViewById(R.id.title_back);
		ViewStyler.applyIconFont(back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		name = (TextView) findViewById(R.id.product_name);
		price = (TextView) findViewById(R.id.product_price);
		stock = (TextView) findViewById(R.id.product_stock);
		description = (TextView) findViewById(R.id.product_description);
		poster = (ImageView) findViewById(R.id.poster);
		// Callers put the id as an int or as a String.
		final Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("id");
		findViewById(R.id.add_cart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addToCart(id);
			}
		});
		// Concatenation turns an Integer or a String id into the same text, and a missing id into
		// "null".
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/getProductById?proId=" + id;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String result) {
						// The contains check skips replies without respCode before Gson parses
						// them; on any failure the views keep their inflated content.
						if (result == null || !result.contains("respCode"))
							return;
						ProductDetailObject object = new Gson().fromJson(result, ProductDetailObject.class);
						// Only respCode "00" together with a msg body fills the views.
						if (!"00".equals(object.getRespCode()) || object.getMsg() == null)
							return;
						ProductDetailObject.ProductDetail detail = object.getMsg();
						name.setText(detail.getName());
						// Shows the discount price, formatted by PriceFormatter behind a ￥ sign.
						price.setText("￥" + PriceFormatter.formatPrice(detail.getDiscountPrice()));
						stock.setText("(库存:" + detail.getStock() + ")");
						description.setText(detail.getDescription());
						// The poster URL goes through ImageHostReplacer before ImageLoader3 loads
						// it into the poster view.
						ImageLoader3.getInstance(ProductDetailActivity.this).displayImage(
								ImageHostReplacer.replaceImageHost(detail.getPosterUrl()), poster);
					}
				});
	}

	private void addToCart(Object id) {
		// Each tap sends its own request for a quantity of 1 for the card in AppConfig.cardId.
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/addCartList?cardId=" + AppConfig.cardId
				+ "&proId=" + id + "&quantity=1";
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					@Override
					public void onResponse(String result) {
						// The reply is parsed as ProductDetailObject only to read respCode. A null
						// reply, a missing respCode or any code other than "00" shows the failure
						// toast.
						boolean added = result != null && result.contains("respCode")
								&& "00".equals(new Gson().fromJson(result, ProductDetailObject.class).getRespCode());
						Toast.makeText(ProductDetailActivity.this, added ? "已加入购物车" : "加入购物车失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
