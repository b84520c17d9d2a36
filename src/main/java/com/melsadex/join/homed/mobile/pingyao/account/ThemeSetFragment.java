/*
 * Lets the user preview and pick one of fourteen theme colours, then saves the choice locally and
 * on the account server. A horizontal ViewPager shows the swatches five to a screen. Tapping one
 * calls selectTheme, which moves the check mark and recolours a mock title strip and tab bar,
 * while the choice lives only in selectedTheme. The finish button copies it into AppConfig,
 * reports it through adjustAccountInfo, stores it in shared preferences and leaves the screen.
 * themeColorIds and themeDrawableIds are indexed by the same theme number.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.MainActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.IconTextView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ThemeSetFragment extends BaseFragment {
	public static String logTag = "ThemeSetFragment";
	
	/**
	 * Index i is theme i. getCount uses this array's length and instantiateItem reads
	 * themeDrawableIds with the same index, so both arrays must keep the same length and order.
	 */
	public static final int[] themeColorIds = 
			new int[]{R.color.homed_theme0, R.color.homed_theme1,
					R.color.homed_theme2, R.color.homed_theme3,
					R.color.homed_theme4, R.color.homed_theme5,
					R.color.homed_theme6, R.color.homed_theme7,
					R.color.homed_theme8, R.color.homed_theme9, 
					R.color.homed_theme10,R.color.homed_theme11,
					R.color.homed_theme12, R.color.homed_theme13};
	
	public static final int[] themeDrawableIds = 
			new int[]{R.drawable.background_textview_theme_0, R.drawable.background_textview_theme_1,
					R.drawable.background_textview_theme_2, R.drawable.background_textview_theme_3,
					R.drawable.background_textview_theme_4, R.drawable.background_textview_theme_5,
					R.drawable.background_textview_theme_6, R.drawable.background_textview_theme_7,
					R.drawable.background_textview_theme_8, R.drawable.background_textview_theme_9, 
					R.drawable.background_textview_theme_10,R.drawable.background_textview_theme_11,
					R.drawable.background_textview_theme_12, R.drawable.background_textview_theme_13};
	
	private ViewPager themePager;
	ThemePagerAdapter pagerAdapter;
	
	/**
	 * The theme index currently previewed. It starts as AppConfig.currentTheme in onCreateView and
	 * reaches AppConfig only when the finish button is pressed.
	 */
	private int selectedTheme;

	private TextView changeTitleView;
	
	String[] categories;
	List<IconTextView> titleTabs;
	
	
	/**
	 * Moves the check mark from the old swatch to the new one, finding each select view through
	 * the Integer tag that instantiateItem set. A swatch page that has not been created yet
	 * returns null and is skipped. It gets the right state later, because instantiateItem compares
	 * its position with selectedTheme.
	 */
	private void selectTheme(int position) {
		
		if(position == selectedTheme)
			return;
		
		TextView selectTextView = (TextView) themePager.findViewWithTag(position);
		TextView lastSelectTextView = (TextView) themePager.findViewWithTag(selectedTheme);
		
		if(selectTextView != null) {
			selectTextView.setVisibility(View.VISIBLE);
		}
		if(lastSelectTextView != null) {
			lastSelectTextView.setVisibility(View.GONE);
		}
		selectedTheme = position;
		
		// Only the preview views are recoloured here; nothing global changes until finish is
		// pressed.
		changeTitleView.setBackgroundColor(getResources().getColor(themeColorIds[position]));
		titleTabs.get(1).setBackgroundColor(getResources().getColor(themeColorIds[position]));
		pagerAdapter.notifyDataSetChanged();
	}
	
	private void initViews(View view) {

		TextView backButton = (TextView) view.findViewById(R.id.title_back);
		backButton.setText("取消");
		backButton.setTextSize(15);
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		titleText.setText("手机换肤");
		final TextView finishButton = (TextView) view
				.findViewById(R.id.title_right);
		finishButton.setText("完成");
		finishButton.setVisibility(View.VISIBLE);
		finishButton.setTextSize(15);
		
		themePager = (ViewPager) view.findViewById(R.id.theme_viewpager);
		themePager.setAdapter(pagerAdapter = new ThemePagerAdapter());
		changeTitleView = (TextView) view.findViewById(R.id.changetitle);
		changeTitleView.setBackgroundColor(getResources().getColor(AppConfig.themeColor));
		
		// portal_categories must have at most five entries, since the loop uses the same i to
		// index the five tabs and MainActivity's icon arrays.
		categories = getResources().getStringArray(R.array.portal_categories);
		titleTabs = new ArrayList<IconTextView>();
		titleTabs.add((IconTextView) view.findViewById(R.id.titlebar_textview1));
		titleTabs.add((IconTextView) view.findViewById(R.id.titlebar_textview2));
		titleTabs.add((IconTextView) view.findViewById(R.id.titlebar_textview3));
		titleTabs.add((IconTextView) view.findViewById(R.id.titlebar_textview4));
		titleTabs.add((IconTextView) view.findViewById(R.id.titlebar_textview5));
		
		for (int i = 0; i < categories.length; i++) {
			titleTabs.get(i).setText(categories[i]);
			titleTabs.get(i).setTextSize(18, 11);
			titleTabs.get(i).setPadding(1);
			titleTabs.get(i).setIcon(getResources().getString(MainActivity.iconUnpressedIds[i]));
			titleTabs.get(i).setTextColor(getResources().getColor(R.color.titlebar_textcolor));
		}
		// Tab 1 is drawn as the pressed tab in the current theme colour, so the preview shows a
		// selected tab; selectTheme recolours only this tab.
		titleTabs.get(1).setBackgroundColor(getResources().getColor(AppConfig.themeColor));
		titleTabs.get(1).setIcon(getResources().getString(MainActivity.iconPressedIds[1]));
		titleTabs.get(1).setTextColor(getResources().getColor(R.color.white));
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}	
		});
		
		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the selection equals the saved theme, nothing is written and the screen
				// stays open.
				if(selectedTheme != AppConfig.currentTheme) {
					
					AppConfig.currentTheme = selectedTheme;
					
					int color;
					
					// Maps the index to the same colour resource that themeColorIds holds at that
					// position; any index outside 0 to 13 falls to the default, theme 0.
					switch(selectedTheme) {
					default:
						color = R.color.homed_theme0;
						break;
					case 1:
						color = R.color.homed_theme1;
						break;
					case 2:
						color = R.color.homed_theme2;
						break;
					case 3:
						color = R.color.homed_theme3;
						break;
					case 4:
						color = R.color.homed_theme4;
						break;
					case 5:
						color = R.color.homed_theme5;
						break;
					case 6:
						color = R.color.homed_theme6;
						break;
					case 7:
						color = R.color.homed_theme7;
						break;
					case 8:
						color = R.color.homed_theme8;
						break;
					case 9:
						color = R.color.homed_theme9;
						break;
					case 10:
						color = R.color.homed_theme10;
						break;
					case 11:
						color = R.color.homed_theme11;
						break;
					case 12:
						color = R.color.homed_theme12;
						break;
					case 13:
						color = R.color.homed_theme13;
						break;
					}
					
					AppConfig.currentThemeColorId = color;
					AppConfig.sync();
					// The server gets a one-based id: theme 0 is sent as colorid 1, and theme 13
					// as 14.
					adjustAccountInfo("colorid", AppConfig.currentTheme + 1);
					
					// Mode 0 is MODE_PRIVATE. current_theme_color stores AppConfig.themeColor as
					// read after AppConfig.sync() has run, and commit writes synchronously.
					SharedPreferences settings = getActivity().getSharedPreferences(
							AppConfig.userPrefsName, 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("current_theme", AppConfig.currentTheme);
					editor.putInt("current_theme_color", AppConfig.themeColor);
					editor.commit();
					
					getActivity().onBackPressed();
				}
			}	
		});
		
	}

	/**
	 * Posts a JSON body holding the access token and one key/value pair to the adjust_info
	 * endpoint under accessServerUrl, and shows a failure dialog when the reply's ret is non-zero.
	 * If building the JSON or the entity throws, the exception is only printed, and entity is
	 * still null when post is called.
	 */
	public void adjustAccountInfo(String key, long value) {
		String url = AppConfig.accessServerUrl + "account/user/adjust_info";
		JSONObject content = new JSONObject();
		HttpPoster poster = new HttpPoster();
		StringEntity entity = null;
		try {
			content.put("accesstoken", AppConfig.accessToken);
			content.put(key, value);
			try {
				entity = new StringEntity(content.toString(), "UTF-8");
				System.out.println("adjust: " + content.toString());
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		poster.post(getActivity(), url, entity, "text/html",
				new ApiCallback() {

					@Override
					public void onResponse(String content) {
						try {
							Log.d(logTag, content);
							JSONObject contentJson = new JSONObject(content);
							int ret = contentJson.getInt("ret");
							// A ret of 0 is success and shows nothing.
							if (ret != 0) {
								showMessageDialog("修改失败！");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The base callback's onResponse still runs after the check, including
						// when parsing failed.
						super.onResponse(content);
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_account_set_theme, container, false);
		// Set before initViews, because the adapter attached there reads selectedTheme when it
		// builds its pages.
		selectedTheme = AppConfig.currentTheme;
		initViews(rootView);
		return rootView;
	}
	
	class ThemePagerAdapter extends PagerAdapter {

		@Override
		public float getPageWidth(int position) {
			// Each page takes a fifth of the pager width, so five of the fourteen swatches are
			// visible at once.
			return 1f / (float)5;
		}
		
		@Override
		public int getCount() {
			return themeColorIds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			
			View rootView = LayoutInflater.from(container.getContext()).inflate(R.layout.list_item_set_theme, container, false);
			TextView colorText = (TextView) rootView.findViewById(R.id.color);
			TextView selectText = (TextView) rootView.findViewById(R.id.select);
			ViewStyler.style(selectText);
			if(selectedTheme == position) {
				selectText.setVisibility(View.VISIBLE);
			} else {
				selectText.setVisibility(View.GONE);
			}
			// The Integer tag is how selectTheme finds this view again with findViewWithTag.
			selectText.setTag(position);
			colorText.setBackgroundResource(themeDrawableIds[position]);
			
			// Swatch 0 gets a two-line text label; the others show only their colour.
			if(position == 0) {
				colorText.setText("官方\n默认");
			}
			
			colorText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectTheme(position);
				}
			});
			// Inserted at child index 0. isViewFromObject and destroyItem work on the returned
			// view itself, so its place among the children does not matter to them.
			container.addView(rootView, 0);
			return rootView;
		}
	}

}
