/*
 * Runs the search input screen, switching between two list states as the text field changes. An
 * empty field shows the home list: up to three recent history names, a clear-history row, and a
 * ranking list filled by an async program request. Typed text instead sends a keyword request and
 * lists matching names with the keyword highlighted. Pressing enter or tapping a name saves it to
 * the search database and replaces this fragment with SearchResultFragment2. The label and name
 * arguments scope every search until the user taps the label chip, which resets them to 0 and an
 * empty string.
 */
package com.melsadex.join.homed.mobile.pingyao;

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

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.SharedImageFetcher;
import cn.melsadex.android.widget.MergeAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.database.SearchData;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.ProgramListObject;
import com.melsadex.join.homed.entity.SearchListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.melsadex.join.homed.mobile.pingyao.media.SubjectInfoActivity;
import com.melsadex.join.homed.mobile.pingyao.utils.IconUtils;
import com.melsadex.join.homed.mobile.pingyao.utils.Utils;
import com.melsadex.join.homed.mobile.pingyao.widget.DialogClickListener;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class SearchInputFragment2 extends BaseFragment {

	public static String TAG = SearchInputFragment2.class.getSimpleName();
	/**
	 * Text for the clear-history row built in initHistoryData.
	 */
	public static String CLEAR ="清空历史";
	/**
	 * Caps how many history entries appear on the home list, and sets the offset used to read them
	 * from the database.
	 */
	public static final int MAXLINES_HISTORY = 3;
	EditText mInput;
	HFreeListView mListView;
    TextView  search_delete;
    /**
     * Recreated on every showHome; getData's callback fills whichever instance is current when the
     * response arrives.
     */
    ProgramAdapter pAdapter = null;
    private TextView labelname;
	private TextView showNodata;
	/**
	 * Category label sent with each keyword search and passed on to the results fragment; 0 once
	 * the label chip is tapped.
	 */
	private int label = 0;
	private String name = "";

	/**
	 * Replaced on each initHistoryData; addHeader reads it to decide whether the history header
	 * shows its top spacing.
	 */
	List<SearchData> historyList = new ArrayList<>();
	public SearchInputFragment2() {
	}
	
	/**
	 * Stores label and name as arguments so onCreateView can read them back after the fragment is
	 * recreated.
	 */
	public static SearchInputFragment2 createFragment(int label,String name) {
		SearchInputFragment2 fragment = new SearchInputFragment2();
		Bundle args = new Bundle();
		args.putInt("label", label);
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is null for a fragment built with the no-arg constructor and no
		// arguments, so instances are expected to come from createFragment.
		label = getArguments().getInt("label", 0);
		// A null name is handled by initUI, where TextUtils.isEmpty treats it like an empty string
		// and hides the label chip.
		name = getArguments().getString("name", null);
        View root = inflater.inflate(R.layout.fragment_searchinput, container, false);
        initUI(root);
        return root;
    }

	@Override
	public void onResume() {
		Log.d(TAG, "onResume");
		// Rebuilds the home list on every resume, so history saved by an earlier search is shown
		// again on return.
		showHome();
		super.onResume();
	}

	private void initUI(View v)
    {
        v.findViewById(R.id.toolbar_searchview).setBackgroundColor(Color.TRANSPARENT);
        TextView search_icon=(TextView)v.findViewById(R.id.search_icon);
        com.melsadex.join.homed.mobile.pingyao.font.Icon.applyTypeface(search_icon);
        search_icon.setTextColor(getResources().getColor(Config.currentThemeColorId));
        search_delete=(TextView)v.findViewById(R.id.search_delete);
        com.melsadex.join.homed.mobile.pingyao.font.Icon.applyTypeface(search_delete);
        TextView back=(TextView)v.findViewById(R.id.back);
        com.melsadex.join.homed.mobile.pingyao.font.Icon.applyTypeface(back);
        labelname=(TextView)v.findViewById(R.id.textview);
		showNodata=(TextView)v.findViewById(R.id.search_input_nodata);
		showNodata.setVisibility(View.GONE);
     	if(!TextUtils.isEmpty(name)){
     		labelname.setVisibility(View.VISIBLE);
     		// The chip shows the category name followed by " x" to mark it as removable.
     		labelname.setText(name + " x");
		}else{
			labelname.setVisibility(View.GONE);
		}

        back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
				// Hides the soft keyboard before going back so it does not stay open over the
				// previous screen.
				InputMethodManager imm=(InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);  
				if(imm.isActive()){
					imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
				}
                getActivity().onBackPressed();
            }
        });
         mListView=(HFreeListView)v.findViewById(R.id.listview);
        mInput=(EditText)v.findViewById(R.id.search_text);
        mInput.addTextChangedListener(inputTextWatcher);
        mInput.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				 // Reacts only to the enter key's ACTION_DOWN, so one press runs one search; blank
				 // text is ignored.
				 if(event.getAction()==KeyEvent.ACTION_DOWN&&keyCode==KeyEvent.KEYCODE_ENTER){
					    if(!TextUtils.isEmpty(mInput.getText().toString())){
					    	showSearchResult(mInput.getText().toString());
							// Clearing the field fires afterTextChanged, which switches the list
							// back to the home state.
							mInput.setText("");
					    }
					   
				 }
				// Returning false lets the key event continue to the EditText's own handling.
				return false;
			}
        	
        });
        search_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				  mInput.setText("");
			}
        	
        });
		// Drops the category filter and repeats the search for the current text with label 0.
		labelname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				labelname.setVisibility(View.GONE);
				label = 0;
				name = "";
				showInputing(mInput.getText().toString());
			}
		});
        // Runs last because showKeyBord needs mInput, which is assigned earlier in this method.
        showKeyBord();
    }
	
	
    TextWatcher inputTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		// Every edit triggers a new request: empty text restores the home list and hides the
		// delete button, any other text requests keyword matches.
		@Override
		public void afterTextChanged(Editable s) {
			 String text=s.toString();
			 if(TextUtils.isEmpty(text)){
				 showHome();
				 search_delete.setVisibility(View.GONE); 
				 mInput.clearFocus();
			 }else{
				 search_delete.setVisibility(View.VISIBLE);
				 showInputing(text);
			 }
		}
	};
	/**
	 * The order of adds sets row order in the merged list: history header, history names, clear
	 * row, ranking header, then ranking items.
	 */
	private void showHome(){
		mListView.setVisibility(View.VISIBLE);
		showNodata.setVisibility(View.GONE);
		// Detaches the old adapter before the new merged adapter is built.
		mListView.setAdapter(null);
		MergeAdapter mAdapter=new MergeAdapter();
		initHistoryData(mAdapter);
		addHeader("排行榜", mAdapter);
		pAdapter = new ProgramAdapter(getActivity(), new ArrayList<ProgramListObject.ProgramListItem>());
		mAdapter.addAdapter(pAdapter);
		// Turns on the rank badges, so the first three ranking rows show 1, 2 and 3.
		pAdapter.setCornerShow(true);
		mListView.setAdapter(mAdapter);
		// The ranking adapter starts empty; getData fills it once its response arrives.
		getData();
	}
	
	private void showNodata(){
		showNodata.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
	
	/**
	 * Builds a first-page request for 12 matches. CJK text is sent as typed with matchingtype 2;
	 * other text is lower-cased with matchingtype 1, so "ABC" is sent as "abc". All poster sizes
	 * ask for 246x138.
	 */
	private void showInputing(final String text){
		String url = Config.SERVER_SLAVE+"search/search_by_keyword";
		boolean isCJK = Utils.isCJK(text);
		RequestParams params = new RequestParams();
		params.put("label",""+label);
		params.put("accesstoken", Config.access_token);
		params.put("keyword",isCJK?text: text.toLowerCase());
		params.put("pageidx", "1");
		params.put("pagenum", "12");
		params.put("matchingtype", isCJK?"2":"1");
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE+"|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				// A null response body is ignored. A response with no list shows the empty state
				// and posts a search action with result count "0".
				if (content != null) {
					Gson gson = new GsonBuilder().create();
					SearchListObject response = gson.fromJson(content, SearchListObject.class);
					if(response.getList() !=null ) {
						initInfos(response.getList(),text);
					}else{
						showNodata();
						UserActionPoster.getInstance(getActivity()).postSearchAction(text,"0","");
					}
				}
			}
		});
		
	}
	/**
	 * Reads at most MAXLINES_HISTORY rows starting at count minus that cap. With 7 rows, offset is
	 * 4 and rows 4 to 6 are read; with 2 rows, offset stays 0 and both are read.
	 */
	private void initHistoryData(MergeAdapter mergeAdapter){
		historyList.clear();
		int count = (int) dbHelper.getInstance(MobileApplication.sApp).getSearchDataCount();

		int offset = 0;
		if(count >=MAXLINES_HISTORY){
			offset = count -MAXLINES_HISTORY;
		}
		historyList = dbHelper.getInstance(MobileApplication.sApp).getAllSearchData(MAXLINES_HISTORY, offset);
		List<GridItemInfo> tempList = new ArrayList<GridItemInfo>();
		for(SearchData item :historyList){
			tempList.add(new GridItemInfo(item.getName(), 1, 1, true));
		}
		// Reversed, so the row read last is shown first.
		Collections.reverse(tempList);
		String htext="history";
		// The header and the clear row are added only when there is history. The empty adapter
		// added below contributes no rows.
		if(tempList!=null&&tempList.size()>0){
			addHeader(htext, mergeAdapter);
		}
		// An empty keyword makes MyAdapter render names plainly, without highlighting.
		MyAdapter mAdapter=new MyAdapter(getActivity(), tempList,"");
		mergeAdapter.addAdapter(mAdapter);

		if(tempList!=null&&tempList.size()>0){
			View view=LayoutInflater.from(getActivity()).inflate(R.layout.weighgridlayout_textview_icon, null);
			TextView icon=(TextView)view.findViewById(R.id.icon);
			com.melsadex.join.homed.mobile.pingyao.font.Icon.applyTypeface(icon);
			TextView title=(TextView)view.findViewById(R.id.title);
			icon.setText(R.string.icon_delete);
			title.setText(CLEAR);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MessageDialog dialog = MessageDialog.getInstance(100);
					dialog.show(getFragmentManager(), "MessageDialog");
					// Forces the show transaction to run now, so the dialog is attached before its
					// listener and texts are set.
					getFragmentManager().executePendingTransactions();
					dialog.setDialogClickListener(mListener);
					dialog.setText(getResources().getString(R.string.sure_delete_history_search),getResources().getString(R.string.sure),null,getResources().getString(R.string.cancle));
					dialog.setVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
				}
			});
			mergeAdapter.addView(view);
		}
	}
	
	/**
	 * Requests the first 30 programs of the VOD category. The label falls back to 102 when no VOD
	 * type child is found.
	 */
	private void getData(){
		String url = Config.SERVER_SLAVE+"homed/program/get_list";
		RequestParams params = new RequestParams();
		int label = 102;
		TypeListObject.TypeChildren vodType = MobileApplication.getTypeChildrenByLabelPosition(Config.LABEL_VOD);
		if(vodType!=null){
			label = vodType.getId();
		}
		params.put("accesstoken", Config.access_token);
		params.put("pageidx", "1");
		params.put("pagenum", "30");
		params.put("label", "" + label);
		params.put("accesstoken", Config.access_token);
		params.put("sdsize", "246x138");
		params.put("hdsize", "246x138");
		params.put("vodsize", "246x138");
		params.put("chnlsize", Config.CHANNEL_POSTER_SIZE+"|246x138");
		params.put("appsize", "246x138");
		params.put("livesize", "246x138");
		params.put("musicsize", "246x138");

		JSONApiHelper.callJSONAPI(MobileApplication.sApp,JSONApiHelper.CallbackType.ForceUpdate, url, params,
				new JSONApiHelper.StringResponseListener() {

			@Override
			public void onResponse(String content) {
				if (content != null) {
					Gson gson = new GsonBuilder().create();
					ProgramListObject response = gson.fromJson(content, ProgramListObject.class);
					if (response.getList() != null &&
							response.getList() .size()>0) {
						// setItem replaces the list contents, so a repeated request does not
						// append duplicates.
						pAdapter.setItem(response.getList());
					}else{
						// An empty or missing list shows a short toast, and the ranking section
						// stays empty.
						Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Replaces the whole list with one row per matched name; the keyword is passed along so each
	 * row can highlight it.
	 */
	private void initInfos( List<SearchListObject.SearchProgItem> objects,String keyword)
    {
		List<GridItemInfo> tempList = new ArrayList<GridItemInfo>();
		for(SearchListObject.SearchProgItem item : objects){
			tempList.add(new GridItemInfo(item.getName(), 1, 1, true));
		}
		if(tempList!=null&&tempList.size()>0){
			mListView.setVisibility(View.VISIBLE);
			showNodata.setVisibility(View.GONE);
		}else{
			showNodata();
			UserActionPoster.getInstance(getActivity()).postSearchAction(keyword,"0","");
		}
        MyAdapter mAdapter=new MyAdapter(getActivity(), tempList,keyword);
        mListView.setAdapter(mAdapter);
    }

    
    /**
     * Ranking list rows. Views are reused through a MyView holder stored as the row's tag.
     */
    class ProgramAdapter  extends ArrayAdapter<ProgramListObject.ProgramListItem> {

    	private boolean showCorner = false;
    	
    	public ProgramAdapter(Context context, List<ProgramListObject.ProgramListItem> objects) {
    		super(context, 0, objects);
    	}
    	
    	/**
    	 * Replaces the contents and redraws.
    	 */
    	public void setItem(List<ProgramListObject.ProgramListItem> objects){
    		clear();
    		addAll(objects);
    		notifyDataSetChanged();
    	}
    	public void setCornerShow(Boolean show){
    		showCorner = show;
    		notifyDataSetChanged();
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		MyView myView=  null;
    		if (convertView == null) {
    			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
    			myView = new MyView();		
    			myView.poster = (ImageView) convertView.findViewById(R.id.poster);
    			myView.corner_icon = (TextView) convertView.findViewById(R.id.corner_icon);
    			myView.corner_digital = (TextView) convertView.findViewById(R.id.corner_digital);
    			Icon.applyTypeface(myView.corner_icon );
    			myView.name =(TextView) convertView.findViewById(R.id.name);
    			myView.score =(TextView) convertView.findViewById(R.id.score);
    			myView.score.setVisibility(View.GONE);
    			myView.desc = (TextView) convertView.findViewById(R.id.desc);
    			myView.play_times = (TextView) convertView.findViewById(R.id.play_times);
    			myView.play_icon = ((TextView) convertView.findViewById(R.id.play_icon));
    			Icon.applyTypeface(myView.play_icon);
    			myView.source = (TextView) convertView.findViewById(R.id.program_source);
    			Icon.applyTypeface(myView.source);
    			convertView.setTag(myView);
    			myView.vip_text = (TextView) convertView.findViewById(R.id.vip_text);
    			myView.subject = (ImageView) convertView.findViewById(R.id.subject_flag);
    		}else{
    			myView = (MyView) convertView.getTag();
    		}
    		// Positions 0 to 2 get digits 1 to 3 and their own rank colors. Later rows are made
    		// INVISIBLE rather than GONE, so all rows keep the same layout. With showCorner false,
    		// badge visibility is left unchanged.
    		if(showCorner){
    			myView.corner_digital.setVisibility(View.VISIBLE);
        		myView.corner_icon.setVisibility(View.VISIBLE);
    			switch(position){
        			case 0:
        				myView.corner_digital.setText("1");
        				myView.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color1));
        				break;
        			case 1:
        				myView.corner_digital.setText("2");
        				myView.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color2));
        				break;
        			case 2:
        				myView.corner_digital.setText("3");
        				myView.corner_icon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color3));
        				break;
        			default:
        				myView.corner_digital.setVisibility(View.INVISIBLE);
                		myView.corner_icon.setVisibility(View.INVISIBLE);
        				break;
        		}
    		}
    		
    		final ProgramListObject.ProgramListItem data =getItem(position);
    		myView.name.setText(data.getName());
    		// The description is set only when it is non-empty.
    		if(!TextUtils.isEmpty(data.getDesc())) myView.desc.setText(data.getDesc());
    		myView.play_times.setText(data.getShowTimes() + "次");
    		// The source icon text is looked up through IconUtils from the item's source value.
    		myView.source.setText(IconUtils.getInstance().getIcon((data.getSource())));
    		// The poster loads only when a poster URL is present.
    		if(data.getPoster_list() != null && !TextUtils.isEmpty((data.getPoster_list().getPostUrl()))) {
				SharedImageFetcher.getSharedFetcher(myView.poster.getContext())
						.loadImage(data.getPoster_list().getPostUrl(),myView.poster);
    		}
    		// vip_text is made visible when is_purchased is 0.
    		if(data.getIs_purchased() ==0){
    			myView.vip_text.setVisibility(View.VISIBLE);
    		}
    		// The subject flag is shown only for type 21 and hidden for every other type.
    		if(data.getType() == 21){
    			myView.subject.setVisibility(View.VISIBLE);
   			}else{
   				myView.subject.setVisibility(View.GONE);
   			}
    		
    		convertView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Type 21 opens SubjectInfoActivity with the item id. Types 2, 4, 98 and 99
					// open VideoView_Movie with the series id and type 98; vodid is added only
					// when the item id differs from the series id. Any other type does nothing.
					if(data.getType() == 21){
						Intent intent = new Intent(getActivity(), SubjectInfoActivity.class);
						intent.putExtra("id",data.getId());
						startActivity(intent);
					}
					else if(data.getType() ==2 ||data.getType() ==4||data.getType() ==98||data.getType() ==99){
						Intent intent = new Intent(getContext(), VideoView_Movie.class);
						intent.putExtra("series_id", data.getSeries_id());
						intent.putExtra("type",98);
						if(!data.getSeries_id().equals(data.getId())){
							intent.putExtra("vodid", data.getId());
						}
						intent.putExtra("action_param", 10L);
						getContext().startActivity(intent);
					}
				}
    		});
    		return convertView;
    	}

    	class MyView{
    		ImageView poster;
    		TextView corner_icon;
    		TextView corner_digital;
    		TextView name;
    		TextView desc;
    		TextView score;
    		TextView play_times;
    		TextView vip_text;
    		TextView play_icon;
    		TextView  source;
    		ImageView subject;
    		}
    	}
     /**
      * Inflates a section header against mListView with attach set to false, appends it to the
      * merged adapter, and returns it. The "more" link is always hidden.
      */
     private View addHeader(String name, MergeAdapter mergeAdapter){
     	View headerView = LayoutInflater.from(
     	getActivity()).inflate(R.layout.home_header, mListView, false);
     	((TextView)headerView.findViewById(R.id.name)).setText(name);
     	((TextView)headerView.findViewById(R.id.more)).setVisibility(View.GONE);
     	// The history header hides labelView, and shows top_space only when historyList is
     	// non-empty.
     	if(name.equals("history")){
     		headerView.findViewById(R.id.labelView).setVisibility(View.GONE);
     		if(historyList!=null&&historyList.size()>0){
     			headerView.findViewById(R.id.top_space).setVisibility(View.VISIBLE);
     		}else{
     			headerView.findViewById(R.id.top_space).setVisibility(View.GONE);
     		}
     	}
     	mergeAdapter.addView(headerView);
     	return headerView;
     }
     
    /**
     * One row of the name lists. Only name is read in this file.
     */
    public static class GridItemInfo{
        public String name;
        private int Xsize;
        private int Ysize;
        private boolean isKeyWord;
        public GridItemInfo(String name,int Xsize,int Ysize,boolean iskeyword) {
            this.name=name;
            this.Xsize =Xsize;
            this.Ysize = Ysize;
            this.isKeyWord = iskeyword;
        }
    }
    
   
    /**
     * Shows plain name rows. When keyword is non-empty, each name is split around it to highlight
     * it.
     */
    class MyAdapter extends ArrayAdapter<GridItemInfo> {
	    String keyword;
	    public MyAdapter(Activity ctx,
	                           List<GridItemInfo> items,String keyword) {
	        super(ctx, 0, items);
	        this.keyword = keyword;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weighgridlayout_textview, parent, false);
	        }
	        
	        // Only the last row shows the bottom divider; the visibility is reset on every bind
	        // because rows are recycled.
	        if(position == getCount() -1){
	        	convertView.findViewById(R.id.lastdivider).setVisibility(View.VISIBLE);
	        }else{
	        	convertView.findViewById(R.id.lastdivider).setVisibility(View.GONE);
	        }
	        
	        final GridItemInfo currentElement = getItem(position);
	        AutofitTextView name = (AutofitTextView) convertView.findViewById(R.id.textview);
	        name.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	        
	        // Splits the name on the first keyword match and colors the parts: name "abcXYZdef"
	        // with keyword "XYZ" gives before "abc" and after "def". Because split drops trailing
	        // empty strings, "abcXYZ" gives only ["abc"], so after stays "".
	        if(!TextUtils.isEmpty(keyword)){
		        // the keyword is plain text, not a regular expression
		        String[] subString = currentElement.name.split(Pattern.quote(keyword));
		        String before="";
		        if(subString.length>=1)
		        	before = subString[0];
		        String after="";
		        if(subString.length>1)
		        	after =subString[1];
		        // htmlEncode escapes each part before Html.fromHtml, so characters such as "<" in
		        // a name are shown as text, not read as markup.
		        String beforeHtml="<font  color='#000000'>"+TextUtils.htmlEncode(before)+"</font>";
		        String keywordHtml="<font  color='#114F9A'>"+TextUtils.htmlEncode(keyword)+"</font>";
		        String afterHtml="<font  color='#000000'>"+TextUtils.htmlEncode(after)+"</font>";
		        name.setText(Html.fromHtml(beforeHtml+keywordHtml+afterHtml)); 
	        }else{
	        	name.setText(Html.fromHtml("<font  color='#000000'>"+TextUtils.htmlEncode(currentElement.name)+"</font>")); 
	        }
	        convertView.setOnClickListener(new View.OnClickListener(){

	            @Override
	            public void onClick(View v) {
	            	// Searches the tapped name, then clears the field; the clear goes through the
	            	// text watcher and rebuilds the home list.
	            	showSearchResult(currentElement.name);
	            	mInput.setText(null);
	            	
	            }
	        });

	        return convertView;
	    }
    }
    
    /**
     * Saves the key to the history table first, so the next showHome lists it. Then hides the
     * keyboard and replaces the content of fragment_holder with the results fragment, passing the
     * key and the current label and name.
     */
    private void showSearchResult(String key){
    	SearchData item = new SearchData();
		item.setName(key);		
		dbHelper.getInstance(MobileApplication.sApp).insertSerachData(item);
    	InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    	getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, SearchResultFragment2.createFragment(key,label,name)).commit();
    }
    
    
    public void showKeyBord() {
		System.out.println("-------showKeyBord");
        InputMethodManager imm = (InputMethodManager) mInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard at once so the user can type without tapping the field.
        imm.showSoftInput(mInput, InputMethodManager.SHOW_FORCED);
    }
    
    /**
     * Deletes all stored history, then rebuilds the home list so the history section and clear row
     * disappear.
     */
    private void clear(){
    	dbHelper.getInstance(MobileApplication.sApp).clearSerachData();
    	showHome();
    }
    //弹框点击事件
	private DialogClickListener mListener = new DialogClickListener() {

		// Empty because this dialog only uses onMessageDialogClick.
		@Override
		public void onShareToFamilyDialogClick(int[] checked){
		}

		@Override
		public void onMessageDialogClick(int index) {
			// Only index 102 clears history; every other index just lets the dialog close without
			// a change.
			switch (index) {
			case 102:
				clear();
				break;
			default:
				break;
			}
		}
	};	
	
}
