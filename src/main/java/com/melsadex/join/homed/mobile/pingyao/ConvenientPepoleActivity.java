/*
 * Menu of convenience services. It sets the title, styles the icon labels and gives each service
 * tile a click handler. Every handler opens SearchServiceActivity with a page title in the "tit"
 * extra and a web address in the "url" extra, so adding a service means one more tile in the
 * layout plus one more handler of the same form.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.ui.ViewStyler;

public class ConvenientPepoleActivity extends Activity {
	private TextView titleBack;
	private TextView titleText;
	TextView vehicleViolationView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convenient_pepole);
		titleBack = (TextView) findViewById(R.id.title_back);
		ViewStyler.style(titleBack);
		titleText = (TextView) findViewById(R.id.title_text);
		// The title text is fixed here in code rather than taken from the intent.
		titleText.setText("便民服务");
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// One local is reused for each icon label, because no reference to them is needed after
		// styling.
		TextView textview;
		textview = (TextView) findViewById(R.id.icon_train);
		ViewStyler.style(textview);
		textview = (TextView) findViewById(R.id.icon_weather);
		ViewStyler.style(textview);
		textview = (TextView) findViewById(R.id.icon_car);
		ViewStyler.style(textview);
		textview = (TextView) findViewById(R.id.icon_deliver);
		ViewStyler.style(textview);
		textview = (TextView) findViewById(R.id.baidu);
		ViewStyler.style(textview);
		textview = (TextView) findViewById(R.id.shanxi);
		ViewStyler.style(textview);
		vehicleViolationView = (TextView) findViewById(R.id.tv_cart);
		// Html.fromHtml turns the br tag into a line break, so the label is shown on two lines.
		vehicleViolationView.setText(Html.fromHtml("机动车<br><center>违法查询</center>"));
		textview = (TextView) findViewById(R.id.tv_shanxi);
		textview.setText(Html.fromHtml("山西高速<br><center>路况</center>"));

		// Each listener is attached to its own view id, separate from the icon and text labels
		// styled above.
		findViewById(R.id.train_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConvenientPepoleActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "火车票查询");
				intent.putExtra("url", "http://www.12306.cn/mormhweb/");
				startActivity(intent);
			}
		});

		findViewById(R.id.weather_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConvenientPepoleActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "天气查询");
				// This address carries a query string that is already percent-encoded, and it is
				// passed through unchanged.
				intent.putExtra("url", "https://m.baidu.com/s?word=%E5%B9%B3%E9%81%A5%E5%8E%BF%E5%A4%A9%E6%B0%94&ref=www_colorful&st=111041&tn=iphone&from=1014285c");
				startActivity(intent);
			}
		});

		findViewById(R.id.deliver_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConvenientPepoleActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "快递查询");
				intent.putExtra("url", "http://m.kuaidi100.com/");
				startActivity(intent);
			}
		});

		findViewById(R.id.cart_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConvenientPepoleActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "机动车违法查询");
				intent.putExtra("url", "http://0354.weizhangwang.com/");
				startActivity(intent);
			}
		});

		findViewById(R.id.baidu_traffic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConvenientPepoleActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "百度路况");
				// Only this entry adds the boolean "baidu" extra; the other handlers leave it
				// unset, so the receiving activity gets its default value for them.
				intent.putExtra("baidu", true);
				intent.putExtra("url", "http://map.baidu.com/mobile/webapp/index/index/foo=bar/vt=map");
				startActivity(intent);
			}
		});

		findViewById(R.id.shanxi_traffic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ConvenientPepoleActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "山西高速路况");
				intent.putExtra("url", "http://www.sxgajj.gov.cn/web/index.php/map/");
				startActivity(intent);
			}
		});
	}
}
