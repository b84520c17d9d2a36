/*
 * Hosts a download screen. onCreate reads "download_type" (default 1) and opens the shared
 * preferences, then initViews wires the toolbar and puts a fragment into holder_fragment. Type 4
 * gets DownloadNewsFragment, and every other type gets DownloadMovieFragment with that type; both
 * receive the "series_id" extra. The right toolbar button opens a bottom wheel dialog whose choice
 * is saved as an index under "download_rate".
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.ui.ViewStyler;

import java.util.Arrays;

public class DownloadActivity extends BaseActivity {
	private int downloadType = 1;
	/**
	 * Both are set in onCreate before initViews, so the toolbar listener can read prefs and the
	 * dialog can write through the one shared editor.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	private void showFragment(){
		if(downloadType == 4){
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.holder_fragment, DownloadNewsFragment.newInstance(getIntent().getStringExtra("series_id")))
			.commit();
		}else{
			getSupportFragmentManager().beginTransaction()
			.replace(R.id.holder_fragment, DownloadMovieFragment.newInstance(downloadType, getIntent().getStringExtra("series_id")))
			.commit();
		}
		
	}
	View.OnClickListener toolbarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.toolbar_left:
					onBackPressed();
					break;
				case R.id.toolbar_right:
					// The stored value is a wheel index into the four labels passed below; it
					// defaults to 0, which is the first label.
					int selection =  prefs.getInt("download_rate", 0);
					showOptionDialog("download_rate", new String[]{"超清","高清","标清","流畅"}, selection);
					break;
			}
		}
	};
	
	private void initViews(){
		TextView textview = (TextView)findViewById(R.id.toolbar_left);
		ViewStyler.style(textview);
		textview.setOnClickListener(toolbarClickListener);
		
		textview =(TextView) findViewById(R.id.toolbar_right);
		textview.setOnClickListener(toolbarClickListener);
		showFragment();
	}
	
	public void showOptionDialog(final String key, String[] options, int defaultSelection) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
	
		// A width of MATCH_PARENT, together with bottom gravity, makes the dialog span the screen
		// width along the bottom edge.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
		final TextView ok = (TextView) window.findViewById(R.id.dialog_ok);
		final TextView cancel = (TextView) window.findViewById(R.id.dialog_cancel);
		final WheelView wheelView = (WheelView) window.findViewById(R.id.wheel_view);
		wheelView.setItems(Arrays.asList(options));
		wheelView.setSeletion(defaultSelection);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Saves the wheel's current index under the caller's key; for example, picking the
				// third label stores 2. commit writes synchronously, and the cancel button saves
				// nothing.
				prefsEditor.putInt(key, wheelView.getSeletedIndex());
				prefsEditor.commit();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		downloadType = getIntent().getIntExtra("download_type", 1);
		prefs = getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		setContentView(R.layout.activity_download);
		initViews();
	}
}
