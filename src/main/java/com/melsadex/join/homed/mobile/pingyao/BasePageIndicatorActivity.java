/*
 * Base activity that applies one of the page-indicator themes, chosen by the global
 * AppConfig.pageIndicatorTheme value, during onCreate.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.os.Bundle;

import com.melsadex.join.homed.AppConfig;

public class BasePageIndicatorActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int themeId;
		// Values 1 to 13 select the matching numbered theme; any other value, including 0 or a
		// negative number, falls to the unnumbered default theme.
		switch (AppConfig.pageIndicatorTheme) {
			case 1:
				themeId = R.style.Theme_PageIndicatorDefaults1;
				break;
			case 2:
				themeId = R.style.Theme_PageIndicatorDefaults2;
				break;
			case 3:
				themeId = R.style.Theme_PageIndicatorDefaults3;
				break;
			case 4:
				themeId = R.style.Theme_PageIndicatorDefaults4;
				break;
			case 5:
				themeId = R.style.Theme_PageIndicatorDefaults5;
				break;
			case 6:
				themeId = R.style.Theme_PageIndicatorDefaults6;
				break;
			case 7:
				themeId = R.style.Theme_PageIndicatorDefaults7;
				break;
			case 8:
				themeId = R.style.Theme_PageIndicatorDefaults8;
				break;
			case 9:
				themeId = R.style.Theme_PageIndicatorDefaults9;
				break;
			case 10:
				themeId = R.style.Theme_PageIndicatorDefaults10;
				break;
			case 11:
				themeId = R.style.Theme_PageIndicatorDefaults11;
				break;
			case 12:
				themeId = R.style.Theme_PageIndicatorDefaults12;
				break;
			case 13:
				themeId = R.style.Theme_PageIndicatorDefaults13;
				break;
			default:
				themeId = R.style.Theme_PageIndicatorDefaults;
				break;
		}
		// Applied after super.onCreate, so a subclass that calls super.onCreate first and
		// setContentView afterwards inflates its views with this theme.
		setTheme(themeId);
	}
}
