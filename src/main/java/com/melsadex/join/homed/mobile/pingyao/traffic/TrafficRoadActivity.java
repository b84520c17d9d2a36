/*
 * Shows a traffic menu with three entries: a video list and two web pages of road conditions.
 * onCreate inflates the layout and wires the title and click handlers through setupViews. It then
 * picks, from the application's root type list, the category that the video entry will open. The
 * handlers read that choice only when clicked, so it is settled before any entry can be used.
 */
package com.melsadex.join.homed.mobile.pingyao.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.SearchServiceActivity;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class TrafficRoadActivity extends BaseActivity {
	private TextView titleBack;
	private TextView titleText;
	/**
	 * Category whose id the video entry sends as the label. If the root type has no matching
	 * child, this default instance is kept.
	 */
	TypeListObject.TypeChildren trafficChild = new TypeListObject.TypeChildren();
	
	private void setupViews() {
		titleBack = (TextView) findViewById(R.id.title_back);
		ViewStyler.applyStyle(titleBack);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("交通路况");
		titleBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ViewStyler.applyStyle((TextView)findViewById(R.id.video));
		ViewStyler.applyStyle((TextView)findViewById(R.id.more));
		ViewStyler.applyStyle((TextView)findViewById(R.id.baidu));
		ViewStyler.applyStyle((TextView)findViewById(R.id.more2));
		ViewStyler.applyStyle((TextView)findViewById(R.id.video));
		ViewStyler.applyStyle((TextView)findViewById(R.id.more));
		ViewStyler.applyStyle((TextView)findViewById(R.id.shanxi));
		ViewStyler.applyStyle((TextView)findViewById(R.id.more3));
		
		findViewById(R.id.video_traffic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficRoadActivity.this, ProgramActivity.class);
				intent.putExtra("type", 0);
				// The id is read at click time, so it reflects the category chosen in onCreate
				// rather than the default it held while setupViews ran.
				intent.putExtra("label", trafficChild.getId());
				startActivity(intent);
			}
		});
		findViewById(R.id.baidu_traffic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficRoadActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "百度路况");
				// Both web entries open SearchServiceActivity with the same URL. Only this one
				// adds the baidu flag, and the two differ in title.
				intent.putExtra("baidu", true);
				intent.putExtra("url", "http://www.sxgajj.gov.cn/web/index.php/map/");
				startActivity(intent);
			}
		});
		findViewById(R.id.shanxi_traffic).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TrafficRoadActivity.this, SearchServiceActivity.class);
				intent.putExtra("tit", "山西高速路况");
				intent.putExtra("url", "http://www.sxgajj.gov.cn/web/index.php/map/");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_traffic_road);
		setupViews();
		
		if(MobileApplication.instance.rootType != null) {
			List<TypeListObject.TypeChildren> children = MobileApplication.instance.rootType.getChildren();
			for(int i = 0; i < children.size(); i++) {
				// The loop does not stop at a match, so the last child wins if its label position
				// equals AppConfig.monitorLabelPosition or its name contains 监控. With matches at
				// indexes 1 and 4, index 4 is used.
				if(children.get(i).getLabelPosition() == AppConfig.monitorLabelPosition
						|| children.get(i).getName().contains("监控")) {
					trafficChild = children.get(i);
				}
			}
		} else {
			// With no root type loaded, the default instance gets the fixed id 3712 instead.
			trafficChild.setId(3712);
		}
	}
}
