/*
 * Shows a search screen whose list holds up to three saved search keywords from the local history
 * database, taken from the end of the history table, plus a clear-history footer. It launches a
 * product or shop result screen for a typed or tapped keyword. onCreate binds the views first,
 * then the type spinner, then builds the list. refreshHistory rebuilds the whole list adapter each
 * time the input is emptied or the history is cleared. Each search path goes through saveSearch,
 * which stores the keyword and hides the keyboard, then picks the target activity from the
 * spinner's selected text and passes the keyword as the "search" extra.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.graphics.Color;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.StringHolder;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.RecommendAdapter;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import cn.melsadex.android.widget.HeaderAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchProActivity extends BaseActivity {
	EditText searchInput;
	RecommendAdapter historyAdapter = null;
	HFreeListView resultList;
	/**
	 * Rows read from the database on each populateHistory call; the list is replaced, not appended
	 * to.
	 */
	List<StringHolder> history = new ArrayList<>();
	Spinner typeSpinner;
    TextView deleteButton;
	/**
	 * Only afterTextChanged acts. Emptying the input, including through deleteButton, rebuilds the
	 * history list, hides the delete button and drops focus; any non-empty text shows the delete
	 * button.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}


		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
	
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				refreshHistory();
				deleteButton.setVisibility(View.GONE);
				searchInput.clearFocus();
			} else {
				deleteButton.setVisibility(View.VISIBLE);
			}
		}
	};
	// Clears the search history when notified with code 102
	private OnIndexChangedListener indexChangedListener = new OnIndexChangedListener() {
		@Override
		public void onIndexChanged(int index) {
			if (index != 102) {
				return;
			}
			clearHistory();
		}
	};
	/**
	 * Text of the footer row that populateHistory adds below a non-empty history list.
	 */
	public static String clearHistoryLabel = "清空历史";
	/**
	 * Renders one keyword per row, showing the layout's bottom divider only on the last row. Rows
	 * are reused through convertView, so each call sets the divider both ways.
	 */
	class HistoryAdapter extends ArrayAdapter<SearchHistoryItem> {
		String highlight;

		public HistoryAdapter(Activity context, List<SearchHistoryItem> strings,
							  String highlight) {
			super(context, 0, strings);
			this.highlight = highlight;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.weighgridlayout_textview, parent, false);
			if (position == getCount() - 1) {
				convertView.findViewById(R.id.lastdivider).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.lastdivider).setVisibility(
						View.GONE);
			}

			final SearchHistoryItem item = getItem(position);

			final AutofitTextView textView = (AutofitTextView) convertView
					.findViewById(R.id.textview);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER);

			String beforeText="",afterText="";
			String html="";
			// With a highlight, the keyword is split around it and rebuilt as black text, the
			// highlight in orange, then black text. Only the first two pieces are kept, so
			// "abcXdefXg" with highlight "X" shows "abc", "X", "def". split takes the highlight as
			// a regular expression. populateHistory passes an empty highlight, so its rows take
			// the plain black branch.
			if(!TextUtils.isEmpty(highlight)) {
				String []strings= item.keyword.split(highlight);

				if(strings.length>=1){
					beforeText = strings[0];
				}
				if(strings.length>1){
					afterText = strings[1];
				}
				beforeText = "<font  color='#000000'>"+beforeText+"</font>";
				String highlightText = "<font  color='#F28300'>"+highlight+"</font>";
				html += beforeText+highlightText+"<font  color='#000000'>"+afterText+"</font>";
			}else{
				html = "<font  color='#000000'>"+item.keyword+"</font>";
			}
			textView.setText(Html.fromHtml(html));
			// Tapping a row runs the same search as the Enter key, but with the row's displayed
			// text, which Html.fromHtml has already stripped of its font tags.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveSearch(item.keyword);
					Intent intent ;
					if (typeSpinner.getSelectedItem().toString().equals("商品")){
						intent = new Intent(SearchProActivity.this, SearchResultActivity.class);
					}else {
						intent = new Intent(SearchProActivity.this, SearchShopActivity.class);
					}

					intent.putExtra("search",textView.getText().toString());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Fills the spinner from the type string array; position 0 sets the product-name hint and any
	 * other position the shop-name hint. Must run after initViews because the listener writes to
	 * searchInput.
	 */
	private void initSpinner(){
		typeSpinner = (Spinner) findViewById(R.id.spinner);

		String[] type = getResources().getStringArray(R.array.type);

		TypeSpinnerAdapter typeSpinnerAdapter = new TypeSpinnerAdapter(this,type);

		typeSpinner.setAdapter(typeSpinnerAdapter);

		typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position==0){
					searchInput.setHint("搜索商品名称");
				}else {
					searchInput.setHint("搜索店铺名称");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Asks the database for three rows starting at total minus three, so with 5 stored keywords
	 * the offset is 2, and with 2 stored it stays 0. The rows are then reversed before being
	 * shown. The clear-history footer is added only when at least one row came back, so after
	 * clearHistory the section is empty.
	 */
	private void populateHistory(HeaderAdapter adapter) {
		history.clear();
		int total = (int) dbHelper.getInstance(MobileApplication.instance).getHistoryCount();
		int offset = 0;
		if(total > 3) {
			offset = total - 3;
		}

		history = dbHelper.getInstance(MobileApplication.instance).queryHistory(3, offset);
		List<SearchHistoryItem> historyList = new ArrayList<>();
		for(StringHolder field:history) {
			// Each row is built with type 1, position 1 and pinned true; HistoryAdapter reads only
			// keyword.
			historyList.add(new SearchHistoryItem(field.getValue(), 1, 1, true));
		}
		Collections.reverse(historyList);
		adapter.addAdapter(new HistoryAdapter(this, historyList, ""));
		if(historyList != null && historyList.size() > 0) {
			View footer = LayoutInflater.from(this).inflate(R.layout.weighgridlayout_textview_icon, null);
			TextView icon = (TextView)footer.findViewById(R.id.icon);
			ViewStyler.applyIconFont(icon);
			TextView titleView = (TextView)footer.findViewById(R.id.title);
			icon.setText(R.string.icon_delete);
			titleView.setText(clearHistoryLabel);
			footer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clearHistory();
				}
			});
			adapter.addView(footer);
		}
	}
	public static class SearchHistoryItem {
		private int type;
		private int position;
		private boolean pinned;
		public String keyword;

		public SearchHistoryItem(String keyword, int type, int position, boolean pinned) {
			this.keyword = keyword;
			this.type = type;
			this.position = position;
			this.pinned = pinned;
		}
	}
	/**
	 * Inserts the keyword as a new history row, then hides the soft keyboard for searchInput if
	 * the input method is active. The Enter key, the submit button and a history row tap all call
	 * this before starting the next activity.
	 */
	private void saveSearch(String keyword) {
		StringHolder history = new StringHolder();
		history.setValue(keyword);
		dbHelper.getInstance(MobileApplication.instance).insertHistory(history);

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if(imm.isActive()) {
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * Binds the toolbar icons and listeners. deleteButton is assigned before the text watcher is
	 * added, since the watcher toggles its visibility.
	 */
	private void initViews(){
		findViewById(R.id.toolbar_searchview).setBackgroundColor(Color.TRANSPARENT);
		TextView searchIcon = (TextView)findViewById(R.id.search_icon);
		ViewStyler.applyIconFont(searchIcon);
		searchIcon.setTextColor(getResources().getColor((AppConfig.SEARCH_ICON_COLOR)));
		deleteButton = (TextView)findViewById(R.id.search_delete);
		ViewStyler.applyIconFont(deleteButton);
		TextView backView = (TextView)findViewById(R.id.back);
		ViewStyler.applyIconFont(backView);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm.isActive()) {
					imm.hideSoftInputFromWindow(resultList.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				onBackPressed();
			}
		});
		resultList = (HFreeListView) findViewById(R.id.listview);

		searchInput = (EditText) findViewById(R.id.search_text);

		searchInput.addTextChangedListener(textWatcher);

		// Acts only on the key-down of Enter, so one press launches one search; it returns false
		// in every case, leaving the event unconsumed.
		searchInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter key pressed
				if(event.getAction()==KeyEvent.ACTION_DOWN&& keyCode==KeyEvent.KEYCODE_ENTER){
					if (TextUtils.isEmpty(searchInput.getText().toString())) {
						Toast.makeText(getApplicationContext(), "请输点什么吧", 2000).show();
						return false;
					}

					saveSearch(searchInput.getText().toString());
					Intent intent ;
					// The spinner text 商品 selects SearchResultActivity; any other selection opens
					// SearchShopActivity.
					if (typeSpinner.getSelectedItem().toString().equals("商品")){
						intent = new Intent(SearchProActivity.this, SearchResultActivity.class);
					}else {
						intent = new Intent(SearchProActivity.this, SearchShopActivity.class);
					}
					intent.putExtra("search",searchInput.getText().toString());
					startActivity(intent);
				}
				return false;
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text fires textWatcher, which rebuilds the history and hides this
				// button.
				searchInput.setText("");
			}
		});

		// Same empty check, history save and routing as the Enter key.
		findViewById(R.id.search_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(searchInput.getText().toString())) {
					Toast.makeText(getApplicationContext(), "请输点什么吧", 2000).show();
					return;
				}

				saveSearch(searchInput.getText().toString());
				Intent intent ;
				if (typeSpinner.getSelectedItem().toString().equals("商品")){
					intent = new Intent(SearchProActivity.this, SearchResultActivity.class);
				}else {
					intent = new Intent(SearchProActivity.this, SearchShopActivity.class);
				}
				intent.putExtra("search",searchInput.getText().toString());
				startActivity(intent);

			}
		});
	}

	/**
	 * Detaches the old adapter, then builds a HeaderAdapter with the history section first and an
	 * empty RecommendAdapter after it, and shows the list.
	 */
	private void refreshHistory(){
		resultList.setAdapter(null);
		HeaderAdapter headerAdapter = new HeaderAdapter();
		populateHistory(headerAdapter);
		historyAdapter = new RecommendAdapter(this, new ArrayList<>());
		headerAdapter.addAdapter(historyAdapter);
		historyAdapter.setShowCorner(true);
		resultList.setAdapter(headerAdapter);
		resultList.setVisibility(View.VISIBLE);
	}

	/**
	 * Deletes all stored history, then rebuilds the list, which now has no rows and no footer.
	 */
	private void  clearHistory() {
		dbHelper.getInstance(MobileApplication.instance).clearHistory();
		refreshHistory();
	}
	/**
	 * initViews must come first, since initSpinner uses searchInput and refreshHistory uses
	 * resultList.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_pro);
		initViews();
		initSpinner();
		refreshHistory();
	}
}
