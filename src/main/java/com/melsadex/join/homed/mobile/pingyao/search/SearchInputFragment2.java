/*
 * Runs a search input screen. While the field is empty it lists the three newest stored history
 * entries and a server ranking list; while it holds text it asks the server for matching names and
 * lists them with the match highlighted. Pressing Enter or tapping an entry stores the keyword in
 * the history database and replaces this fragment with SearchResultFragment2, carrying the keyword
 * and the label filter. The fields searchText, listView, programAdapter and historyList are shared
 * between these paths. onCreateView must read the arguments and build the views before onResume
 * calls loadDefaultContent, which uses them.
 */
package com.melsadex.join.homed.mobile.pingyao.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.StringHolder;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchInputFragment2 extends BaseFragment{
	/**
	 * Tag used for the log line in onResume.
	 */
	public static String TAG ="SearchInputFragment2";

	EditText searchText;
	HFreeListView listView;
    TextView deleteButton;
    private TextView keywordView;
    private TextView noDataView;
    /**
     * Rebuilt by each loadDefaultContent call; the ranking callback fills whichever adapter this
     * field holds when the response arrives.
     */
    ProgramListAdapter programAdapter = null;
    /**
     * Label filter sent as "label" in keyword searches and passed on to SearchResultFragment2; 0
     * when no argument was given or the chip was cleared.
     */
    private int labelId = 0;
    /**
     * May become null from the arguments; TextUtils.isEmpty treats null and "" alike, and either
     * one hides the chip.
     */
    private String labelName ="";
    /**
     * Replaced by the database query in addHistorySection; createHeaderView reads its size to
     * decide whether top_space is shown.
     */
    List<StringHolder> historyList = new ArrayList<StringHolder>();
	/**
	 * Drives the list from the field's text, including text set in code, so setText("") or
	 * setText(null) elsewhere also reloads the default content.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String inputKeyword = s.toString();
			// An empty field shows history and ranking, hides the delete button and drops focus
			// from the field.
			if (TextUtils.isEmpty(inputKeyword)) {
				loadDefaultContent();
				deleteButton.setVisibility(View.GONE);
				searchText.clearFocus();
			} else {
                deleteButton.setVisibility(View.VISIBLE);
				// Every edit starts a new request, so several may be in flight; the text check in
				// the response callback keeps only the current one.
				searchKeyword(inputKeyword);
			}

		}
	};
	
	 /**
	  * Inflates a home_header section title with the "more" link hidden and appends it to
	  * headerAdapter, so it sits after whatever was added before.
	  */
	 private View createHeaderView(String label, HeaderAdapter headerAdapter) {   		
	    	View listviewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, listView, false);
			TextView nameLabel = (TextView) listviewHeader.findViewById(R.id.name);	
			nameLabel.setText(label);
			((TextView)listviewHeader.findViewById(R.id.more)).setVisibility(View.GONE);
			// For the history header labelView is hidden, and top_space follows historyList, which
			// addHistorySection fills before calling this.
			if (label.equals("history")) {
						listviewHeader.findViewById(R.id.labelView).setVisibility(View.GONE);
						if(historyList != null && historyList.size() > 0){
							 listviewHeader.findViewById(R.id.top_space).setVisibility(View.VISIBLE);
						}else{
							 listviewHeader.findViewById(R.id.top_space).setVisibility(View.GONE);
						}
					}
			
				
			headerAdapter.addView(listviewHeader);
			return listviewHeader;
     }
	 
	 /**
	  * The "label" and "name" keys must match the ones onCreateView reads back.
	  */
	 public static SearchInputFragment2 newInstance(int label, String name) {
	        SearchInputFragment2 fragment = new SearchInputFragment2();
	        Bundle bundle = new Bundle();
	        bundle.putInt("label", label);
	        bundle.putString("name", name);
	        fragment.setArguments(bundle);

	        return fragment;
	   }
	 
	 private void initViews(View view) {
		 view.findViewById(R.id.toolbar_searchview).setBackgroundColor(Color.TRANSPARENT);
		 TextView searchIconView = (TextView) view.findViewById(R.id.search_icon);
		 ViewStyler.applyIconFont(searchIconView);
		 searchIconView.setTextColor(this.getResources().getColor(AppConfig.iconColor));
		 this.deleteButton = (TextView) view.findViewById(R.id.search_delete);
		 ViewStyler.applyIconFont(deleteButton);
		 TextView backButton = (TextView) view.findViewById(R.id.back);
		 ViewStyler.applyIconFont(backButton);
		 keywordView = ((TextView) view.findViewById(R.id.textview));
		 noDataView = ((TextView) view .findViewById(R.id.search_input_nodata));
		 noDataView.setVisibility(View.GONE);
		 if (!TextUtils.isEmpty(labelName)) {
			 keywordView.setVisibility(View.VISIBLE);
			 keywordView.setText(labelName + " x");
		 } else {
			 keywordView.setVisibility(View.GONE);
		 }
		 
		 
		 // Hides the keyboard using the list's window token before handing the press to the
		 // activity.
		 backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(listView.getWindowToken(), 0);
                }
                getActivity().onBackPressed();
			}
		});
		 listView = (HFreeListView) view.findViewById(R.id.listview);
		 this.searchText = (EditText) view.findViewById(R.id.search_text);
		 searchText.addTextChangedListener(this.textWatcher);
		 // Returns false in every case, so the key event still goes on to default handling after a
		 // search is opened.
		 searchText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction()==KeyEvent.ACTION_DOWN) && ( keyCode== KeyEvent.KEYCODE_ENTER))  
		    	   {
					if (TextUtils.isEmpty(searchText.getText().toString())) {
					   return false;
				   }
		             openSearchResult(searchText.getText().toString());
		             // Clearing the field goes through textWatcher, which reloads the history and
		             // ranking content.
		             searchText.setText("");
		    	   }
				return false;
			}
		});
		 // Only clears the field; textWatcher then hides this button and reloads the default
		 // content.
		 deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchText.setText("");
			}
		});
		 // Tapping the chip drops the label filter and reruns the current search without it; with
		 // an empty field nothing is requested.
		 keywordView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				labelId = 0;
				labelName ="";
				keywordView.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(searchText.getText().toString())) {
					searchKeyword(searchText.getText().toString());
				}
				
			}
		});
         // Must follow the searchText assignment above, since showKeyboard reads that field.
         showKeyboard();
	    } 
	 
	 
		/**
		 * Adds the history section to headerAdapter in this order: header, entry list, clear row.
		 * The header and the clear row are added only when at least one entry exists, while the
		 * entry adapter is added even when it is empty.
		 */
		private void addHistorySection(HeaderAdapter headerAdapter) {
			historyList.clear();
			// Load the three most recent search entries
			int count = (int) dbHelper.getInstance(MobileApplication.appContext).getHistoryCount();
			int offset = 0; 
			// Reads the last three rows. For example, a count of 10 gives offset 7, so rows 7 to
			// 9 are read; a count of 2 gives offset 0.
			if (count > 3) {
				offset = count - 3;
			}
			historyList = dbHelper.getInstance(MobileApplication.appContext).queryHistory(
					3, offset);
		
			List<SearchItem> searchItemList = new ArrayList<SearchItem>();
			// Each history value becomes a SearchItem; only its text is used when drawn.
			for (StringHolder item : historyList) {
				searchItemList.add(new SearchItem(item.getValue(), 1, 1, true));
			}
			// Puts the rows in the opposite order to the query's; with a count of 10, rows 7, 8, 9
			// are read and listed as 9, 8, 7.
			Collections.reverse(searchItemList);
			if(searchItemList != null && searchItemList.size() > 0){
				createHeaderView("history",headerAdapter);
			}
			
			// The empty keyword makes SearchKeywordAdapter draw these entries without
			// highlighting.
			headerAdapter.addAdapter(new SearchKeywordAdapter(this.getActivity(),
					searchItemList, ""));
			if(searchItemList != null && searchItemList.size() > 0){
			View clearHistoryView = LayoutInflater.from(getActivity()).inflate(
		            R.layout.weighgridlayout_textview_icon, null);
		    TextView iconView = (TextView) clearHistoryView.findViewById(R.id.icon);
		    ViewStyler.applyIconFont(iconView);
		    TextView textView = (TextView) clearHistoryView.findViewById(R.id.title);
		    iconView.setText(R.string.icon_delete);
		    textView.setText(CLEAR_HISTORY_LABEL);
		    clearHistoryView.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		 // executePendingTransactions runs the show transaction at once, so the dialog
		    		 // is attached before its listener, texts and button visibilities are set.
		    		 MessageDialog quitDialog = MessageDialog.create(100);
		             quitDialog.show(getFragmentManager(), "MessageDialog");
		             getFragmentManager().executePendingTransactions();
		             quitDialog.setClickListener(actionListener);
		             quitDialog.setTexts(getResources().getString(R.string.sure_delete_history_search),
		            		 getResources().getString(R.string.sure), null,getResources().getString(R.string.cancle));
                     // The first, second and fourth buttons are shown and the third hidden,
                     // matching the null third text.
                     quitDialog.setButtonVisibility(View.VISIBLE, View.VISIBLE,View.GONE,View.VISIBLE);
				}
			});		    		                         
		    headerAdapter.addView(clearHistoryView);
			 
			}
	       }
		
	   /**
	    * Text of the clear-history row built in addHistorySection.
	    */
	   public static String CLEAR_HISTORY_LABEL = "清空历史"; 
	   /**
	    * Receives the button index from the clear-history dialog; index 102 wipes the history, and
	    * any other index changes nothing.
	    */
	   private OnIndexChangedListener actionListener = new OnIndexChangedListener() {
	        @Override
	        public void onIndexChanged(int index) {
	            switch (index) {
	            case 102:
	            	clearHistory();
	            	
	            default:
	                break;
	            }
	        }
	    };
	 /**
	  * Lists the server's names with headerText highlighted; with no items it shows the empty view
	  * and reports the keyword, though the adapter is still set.
	  */
	 private void showSearchResults(final List<SearchListObject.SearchProgItem> items,final String headerText) {
		List<SearchItem> searchItemList = new ArrayList<SearchItem>();

		for (SearchListObject.SearchProgItem item : items) {
			searchItemList.add(new SearchItem(item.getName(), 1, 1, true));
		}
		if (searchItemList != null && searchItemList.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			noDataView.setVisibility(View.GONE);
		} else {
			showNoData();
			// Reports the keyword with "0" and an empty third argument.
			UserActionPoster.getInstance(getActivity()).postSearch(headerText, "0", "");
		}
		listView.setAdapter(new SearchKeywordAdapter(this.getActivity(),
				searchItemList, headerText));
	     }
		   
	/**
	 * Searches for the typed text, not the label name, within the labelId filter; the callback
	 * drops the answer once the field no longer holds that text.
	 */
	private void searchKeyword(String keyword) {
		String url = AppConfig.apiBaseUrl + "search/search_by_keyword";
		// A keyword starting with a digit is sent as typed with matchingtype "2"; any other
		// keyword is lowercased and sent with "1", so "3Ab" stays "3Ab" while "Ab" becomes "ab".
		boolean startsWithDigit =NetworkUtil.startsWithDigit(keyword);
		RequestParams params = new RequestParams();
		params.put("label", labelId + "");
		params.put("accesstoken", AppConfig.accessToken);
		params.put("keyword", startsWithDigit ? keyword : keyword.toLowerCase());
		// Asks for the first page of 12 results.
		params.put("pageidx", "1");
		params.put("pagenum", "12");
		params.put("matchingtype", startsWithDigit ? "2" : "1");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		// Joins AppConfig.channelPosterSize and "246x138" with "|".
		params.put("chnlsize", "" + AppConfig.channelPosterSize + "" + "|" + "" + "246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");

		JSONApiHelper.callJSONAPI(MobileApplication.appContext,
				JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						// A null response, a detached fragment or a changed field drops the
						// answer; typing "ab" then "abc" discards the "ab" reply if it arrives
						// after "abc" was typed.
						if (response != null && getActivity() != null
								&& keyword.equals(searchText.getText().toString())) {
							Gson gson = new GsonBuilder().create();
							SearchListObject searchObj = gson.fromJson(response,
									SearchListObject.class);
							// A null list is treated like an empty one: empty view shown and the
							// keyword reported.
							if (searchObj.getList() != null && searchObj.getList() != null) {
							    showSearchResults(searchObj.getList(), keyword);
							} else {
								showNoData();
								UserActionPoster.getInstance(getActivity()).postSearch(keyword, "0", "");
							}
						}
					}
				});
	}
	
	/**
	 * Stores the keyword in history, hides the keyboard and replaces this fragment in
	 * fragment_holder with a result fragment that gets the same keyword, labelId and labelName.
	 */
	private void openSearchResult(String keyword) {
		StringHolder historyInput = new StringHolder();
		historyInput.setValue(keyword);
		dbHelper.getInstance(MobileApplication.appContext).insertHistory(historyInput);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm.isActive()){
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
		getActivity().getSupportFragmentManager().beginTransaction()
		.replace(R.id.fragment_holder, SearchResultFragment2.newInstance(keyword, labelId,this.labelName)).commit();
	}
	
	/**
	 * Rebuilds the default view from scratch: list shown, adapter detached, then a new
	 * HeaderAdapter with the history section, a ranking header and an empty ranking adapter, which
	 * loadRankingList fills later.
	 */
	private void loadDefaultContent() {
		listView.setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.GONE);
		listView.setAdapter(null);
		HeaderAdapter headerAdapter = new HeaderAdapter();
		 addHistorySection(headerAdapter);		 
		 createHeaderView("排行榜", headerAdapter);
		 programAdapter = new ProgramListAdapter(
		                getActivity(),
		                new ArrayList<ProgramListObject.ProgramListItem>()
		        );
		 headerAdapter.addAdapter(programAdapter);
		 // Ranking mode numbers the first three rows.
		 programAdapter.setRankingMode(true);
		 listView.setAdapter(headerAdapter);
		 // Must run after programAdapter is assigned, because its callback fills that field.
		 loadRankingList();		 
	}
	
	private void showNoData() {
		noDataView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the first 30 items of the ranking label, using the id of the AppConfig.rankingType
	 * entry from MobileApplication, or 102 when none exists.
	 */
	private void loadRankingList() {
     	final String url = AppConfig.apiBaseUrl + "homed/program/get_list";
		RequestParams params = new RequestParams();
		TypeListObject.TypeChildren rankingType = MobileApplication.getTypeChildren(AppConfig.rankingType);
        int label = 0;
        if (rankingType != null) {
         	label = rankingType.getId();
        } else {
         	label = 102;		
        }
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
	    params.put("pagenum", "30");
        params.put("label", label + "");
        params.put("accesstoken", AppConfig.accessToken);
        params.put("sdsize", "246x138");
        params.put("hdsize", "246x138");
        params.put("vodsize", "246x138");
        params.put("chnlsize", "" + AppConfig.channelPosterSize + "|246x138");
        params.put("appsize", "246x138");
        params.put("livesize", "246x138");
        params.put("musicsize", "246x138");
		JSONApiHelper.callJSONAPI(MobileApplication.appContext,
				JSONApiHelper.CallbackType.ForceUpdate, url,
		    	params, new JSONApiHelper.StringResponseListener() {
			
					@Override
						public void onResponse(String response) {
							if (response != null && getActivity() != null) {
								Gson gson = new GsonBuilder().create();
								ProgramListObject result = gson.fromJson(response,
										ProgramListObject.class);
								// A non-empty list replaces the adapter's items; a null or empty
								// list shows a toast and leaves the list empty, and a null
								// response shows nothing.
								if (result.getList() != null && result.getList().size() > 0) {
									programAdapter.replaceItems(result.getList());
								} else {
									Toast.makeText(getActivity(), "获取数据失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
			    	});
	      }
	/**
	 * Wipes the stored history, then rebuilds the default content so the history section, its
	 * header and the clear row vanish.
	 */
	private void clearHistory() {
		dbHelper.getInstance(MobileApplication.appContext).clearHistory();
		loadDefaultContent();
	}
	
    
	/**
	 * Only text is read in this class; the constructor just stores viewType, priority and
	 * selected.
	 */
	public static class SearchItem {
		public String text;

		private int viewType;
		private int priority;
		private boolean selected;

		public SearchItem(String text, int viewType, int priority,
				boolean selected) {
			this.text = text;
			this.viewType = viewType;
			this.priority = priority;
			this.selected = selected;

		}
	}
		
	
	/**
	 * Draws each SearchItem as one text row with the adapter's keyword highlighted; tapping a row
	 * opens the result screen for that text.
	 */
	class SearchKeywordAdapter extends ArrayAdapter<SearchItem> {
		String keyword;

		public SearchKeywordAdapter(Activity context, List<SearchItem> dataList,
				String keyword) {

			super(context, 0, dataList);
		    this.keyword = keyword;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.weighgridlayout_textview, parent,
								false);
			}
			// Set on every bind because rows are recycled; only the last row shows lastdivider.
			if (position == getCount() - 1) {
				convertView.findViewById(R.id.lastdivider).setVisibility(
						View.VISIBLE);
			} else {
				convertView.findViewById(R.id.lastdivider).setVisibility(
						View.GONE);
			}
			final SearchItem item = getItem(position);
			final AutofitTextView autoTextView = (AutofitTextView) convertView
					.findViewById(R.id.textview);
			autoTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);;
			String formatText = "";
			if (!TextUtils.isEmpty(keyword)) {
			
				// Highlight the first match of the keyword, in any case; a text without it is drawn
				// plain
				int idx = -1;
				// Stops at the first match or once fewer characters than the keyword remain;
				// "Hello World" with "wor" gives idx 6, so first is "Hello ", middle "Wor" in the
				// text's own case, last "ld".
				for (int i = 0; idx < 0 && i + keyword.length() <= item.text.length(); i++) {
					if (item.text.regionMatches(true, i, keyword, 0, keyword.length())) {
						idx = i;
					}
				}
				String first = idx >= 0 ? item.text.substring(0, idx) : item.text;
				String middle = idx >= 0 ? item.text.substring(idx, idx + keyword.length()) : "";
				String last = idx >= 0 ? item.text.substring(idx + keyword.length()) : "";
				// The three parts go into font tags, black around a blue match, and are parsed by
				// Html.fromHtml below.
				String firstFormatText = "<font  color='" + "#000000" + "'>"
						+ first + "</font>";
				String middleFormatText = "<font  color='" + "#114F9A" + "'>"
						+ middle + "</font>";
				String lastFormatText = "<font  color='" + "#000000" + "'>"
						+ last + "</font>";
				formatText =  firstFormatText + middleFormatText + lastFormatText;
			} else {
			     
			    formatText = "<font  color='" + "#000000" + "'>"
						+ item.text + "</font>";
			}
			
			autoTextView.setText(Html.fromHtml(formatText));
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					openSearchResult(item.text);
					// Clearing the field makes textWatcher reload the default content.
					searchText.setText(null);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Draws ranking programs with poster, name, description, play count, source code, purchase and
	 * subject markers; a tap opens a subject or video screen by item type.
	 */
	class ProgramListAdapter extends
			ArrayAdapter<ProgramListObject.ProgramListItem> {

		/**
		 * Off until setRankingMode turns it on; it gates the rank corner below.
		 */
		private boolean showCorner = false;

		public ProgramListAdapter(Context context,
				List<ProgramListObject.ProgramListItem> programs) {
			super(context, 0, programs);
		}

		public void setRankingMode(Boolean mode) {
			showCorner = mode;

			notifyDataSetChanged();
		}

		/**
		 * Swaps in the whole new list and redraws.
		 */
		public void replaceItems(List<ProgramListObject.ProgramListItem> programs) {
			clear();
			addAll(programs);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once when a row is inflated and kept in a holder stored as the
			// row's tag; vipText and subjectFlag are set after setTag, which still works because
			// the tag holds the same holder object.
			ProgramViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.list_item_program, parent, false);
				viewHolder = new ProgramViewHolder();
				viewHolder.poster = (ImageView) convertView
						.findViewById(R.id.poster);
				viewHolder.cornerIcon = (TextView) convertView
						.findViewById(R.id.corner_icon);
				viewHolder.cornerDigital = (TextView) convertView
						.findViewById(R.id.corner_digital);
				ViewStyler.applyIconFont(viewHolder.cornerIcon);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.score = (TextView) convertView
						.findViewById(R.id.score);
				viewHolder.score.setVisibility(View.GONE);
				viewHolder.desc = (TextView) convertView
						.findViewById(R.id.desc);
				viewHolder.playTimes = (TextView) convertView
						.findViewById(R.id.play_times);
				viewHolder.playIcon = (TextView) convertView
						.findViewById(R.id.play_icon);
				ViewStyler.applyIconFont(viewHolder.playIcon);
				viewHolder.programSource = (TextView) convertView
						.findViewById(R.id.program_source);
				ViewStyler.applyIconFont(viewHolder.programSource);
				convertView.setTag(viewHolder);
				viewHolder.vipText = (TextView) convertView
						.findViewById(R.id.vip_text);
				viewHolder.subjectFlag = (ImageView) convertView
						.findViewById(R.id.subject_flag);
			} else {
				viewHolder = (ProgramViewHolder) convertView.getTag();
			}

			// In ranking mode positions 0, 1 and 2 show "1", "2", "3" in their own colours, and
			// later rows hide the corner as INVISIBLE, which keeps its space; out of ranking mode
			// the corner keeps the layout's visibility.
			if (showCorner) {
				viewHolder.cornerDigital.setVisibility(View.VISIBLE);
				viewHolder.cornerIcon.setVisibility(View.VISIBLE);
				switch (position) {
				case 0:
					viewHolder.cornerDigital.setText("1");
					viewHolder.cornerIcon.setTextColor(getContext()
							.getResources().getColor(
									R.color.home_corner_text_color1));

					break;
				case 1:
					viewHolder.cornerDigital.setText("2");
					viewHolder.cornerIcon.setTextColor(getContext()
							.getResources().getColor(
									R.color.home_corner_text_color2));

					break;
				case 2:
					viewHolder.cornerDigital.setText("3");
					viewHolder.cornerIcon.setTextColor(getContext()
							.getResources().getColor(
									R.color.home_corner_text_color3));

					break;
				default:
					viewHolder.cornerDigital.setVisibility(View.INVISIBLE);
					viewHolder.cornerIcon.setVisibility(View.INVISIBLE);
					break;
				}
			}

			final ProgramListObject.ProgramListItem item = getItem(position);

			viewHolder.name.setText(item.getName());
			// An empty description leaves the view's current text as it is.
			if (!TextUtils.isEmpty(item.getDesc())) {
				viewHolder.desc.setText(item.getDesc());
			}
			viewHolder.playTimes.setText(item.getShowTimes() + "次");
			// The source id is mapped through ChannelCodes and drawn in the icon font applied
			// earlier.
			viewHolder.programSource.setText(ChannelCodes.getInstance().getCode(
					item.getSource()));

			if (item.getPoster_list() != null
					&& !TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {
				ImageLoader3
						.getInstance(viewHolder.poster.getContext())
						.displayImage(item.getPoster_list().getPostUrl(), viewHolder.poster);
			}
	        // The VIP marker shows only when is_purchased is 0.
	        if (item.getIs_purchased() == 0) {
			    viewHolder.vipText.setVisibility(View.VISIBLE);
	        } else {
			    viewHolder.vipText.setVisibility(View.GONE);
	        }

		    // Type 21 items show the subject flag; every other type hides it.
		    if (item.getType() == 21) {
			    viewHolder.subjectFlag.setVisibility(View.VISIBLE);
		    } else {
			    viewHolder.subjectFlag.setVisibility(View.GONE);
		    }
			// Type 21 opens SubjectInfoActivity with "id"; types 2, 4, 98 and 99 open
			// VideoView_Movie with series_id, type 98 and action_param 10, adding vodid only when
			// the id differs from the series id; any other type does nothing on tap.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (item.getType() == 21) {
					    Intent subject = new Intent(getActivity(),
			    				SubjectInfoActivity.class);
			    		subject.putExtra("id", item.getId());
					    startActivity(subject);
						return;						
					}
					if (item.getType() == 2 || item.getType() == 4 || item.getType() == 98 || item.getType() == 99) {
					Intent intent = new Intent(getContext(), VideoView_Movie.class);
					intent.putExtra("series_id", item.getSeries_id());
					intent.putExtra("type", 98);
					if (!item.getSeries_id().equals(item.getId())) {
						intent.putExtra("vodid", item.getId());
					}
					intent.putExtra("action_param", 10L);
					getContext().startActivity(intent);
					}
				}
			});

			return convertView;
		}

		class ProgramViewHolder {
			ImageView poster;
			TextView cornerIcon;
			TextView cornerDigital;
			TextView name;
			TextView score;
			TextView desc;
			TextView programSource;
			TextView playIcon;
			TextView playTimes;
			TextView vipText;
			ImageView subjectFlag;
		}

	}

	
   
	
	/**
	 * Asks the input method to show the keyboard for searchText with SHOW_FORCED.
	 */
	public void showKeyboard(){
		System.out.println("-------showKeyBord");
	    InputMethodManager imm = (InputMethodManager)searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(searchText, InputMethodManager.SHOW_FORCED);      //强制显示键盘
	 
	}
	/**
	 * Reads labelId and labelName from the arguments, inflates fragment_searchinput and wires its
	 * views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments are read before initViews, which uses labelName to set up the chip.
		this.labelId = getArguments().getInt("label", 0);
		this.labelName = getArguments().getString("name",null);
		final View rootView = inflater.inflate(R.layout.fragment_searchinput,
				container, false);
		initViews(rootView);
		
		return rootView;
	   }
	
	/**
	 * Rebuilds history and ranking on each resume, whatever the field holds, so history stored
	 * before leaving this screen shows up on return.
	 */
	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		loadDefaultContent();
		super.onResume();
	}

}
