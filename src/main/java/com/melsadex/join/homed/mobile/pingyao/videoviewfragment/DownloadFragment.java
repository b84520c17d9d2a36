/*
 * A full-screen dialog for choosing episodes of a series to cache, and the quality to download
 * them in. The constructor supplies a mode, the series data and the available quality codes.
 * onCreateView takes the video list, makes the first code the default quality, builds the views
 * and popup, then setupAdapter picks one of two adapters by the length of the first item's series
 * index. Both adapters share selectionMap and selectedCount with the fragment: each tap toggles an
 * entry and notifyDataSetChanged refreshes the title count and the start button. Start hands every
 * selected video to PlayUrlLoader, downloadEvent when mode is 3 and downloadVideo otherwise, then
 * clears the selection and dismisses.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.SeriesInfoListObject.SeriesInfoListItem;
import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadFragment extends DialogFragment{
	/**
	 * Only the value 3 is told apart, in the start handler.
	 */
	private int mode;
	View rateLayout;
	PopupWindow ratePopup;
	private TextView titleView;
	private TextView rateText;
	private TextView rateIcon;
	private TextView startText;
	private TextView startIcon;
	private ListView listView;
	SeriesInfoListObject seriesInfo;
	List<SeriesInfoListObject.SeriesInfoListItem> seriesList;
	View linearStart;
	/**
	 * Quality codes; each of "shd", "hd", "sd" and "ld" found here makes the matching popup entry
	 * visible, and the first entry becomes the default quality.
	 */
	private List<String> rates;
	/**
	 * The initial "normal" matches none of the four codes, so updateRateText shows its fallback
	 * label until a rate is picked.
	 */
	String quality="normal";
	
	/**
	 * Keyed by video id; setupAdapter puts false for every id so the adapters' lookups find an
	 * entry.
	 */
	private Map<String,Boolean> selectionMap=new HashMap<String,Boolean>();
	/**
	 * Kept equal to the number of true entries by the tap handlers; it drives the title and
	 * whether start is clickable.
	 */
	private int selectedCount=0;
	/**
	 * Only one of the two adapters is created, and the start handler refreshes whichever is
	 * non-null.
	 */
	SeriesListAdapter listAdapter=null;
	SeriesGridAdapter gridAdapter=null;
	
	public DownloadFragment(){
	}
	
	public DownloadFragment(int mode,SeriesInfoListObject seriesInfo, List<String> rates){
		this.mode=mode;
		this.seriesInfo = seriesInfo;
		this.rates=rates;
	}
	
	private void setupAdapter() {
		if (seriesList != null) {
			// An empty list returns before any adapter is set, so nothing is listed and
			// selectionMap stays empty.
			if (seriesList.size() == 0) {
				return;
			}
			selectedCount=0;
			for(SeriesInfoListObject.SeriesInfoListItem item : seriesList){
				selectionMap.put(item.getVideo_id(),false);
			}
			BaseAdapter adapter=null;
			// Only the first item decides. An index shorter than 8 characters, such as "12", gives
			// a 4-column grid of numbers; one of 8 or more, such as "12345678", gives one row per
			// item with name and event index.
			if (seriesList.get(0).getSeries_idx().length() < 8) {
				adapter=listAdapter=new SeriesListAdapter(getActivity(), seriesList);
			}else{
				adapter=gridAdapter=new SeriesGridAdapter(getActivity(), seriesList);
			}
			listView.setAdapter(adapter);
		}
	}
	
	private void initViews(View view) {
		view.findViewById(R.id.space).setOnClickListener(this.dismissListener);
		rateLayout=view.findViewById(R.id.linear_rate);
		titleView=(TextView)view.findViewById(R.id.title);
		rateText=(TextView)view.findViewById(R.id.rate);
		rateIcon=(TextView)view.findViewById(R.id.rate_icon);
		ViewStyler.applyIconFont(rateIcon);
		// Must run after rateLayout, rateText and rateIcon are found, since it touches all three.
		updateRateText();
		startText=(TextView)view.findViewById(R.id.start);
		startIcon=(TextView)view.findViewById(R.id.start_icon);
		ViewStyler.applyIconFont(startIcon);
		
		rateLayout.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Each tap toggles the popup and flips the arrow icon between down and up.
				if(rates==null || rates.size()==0)
					return;
				if(ratePopup==null || !ratePopup.isShowing())
					showRatePopup(v);
				else{
					ratePopup.dismiss();
					rateIcon.setText(getResources().getString(R.string.icon_download_down));
				}
			}
		});
		
		linearStart=view.findViewById(R.id.linear_start);
		linearStart.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(mode==3){
					for(SeriesInfoListObject.SeriesInfoListItem item : seriesList){
				    	  String videoid=item.getVideo_id();
				    	  // The stored Boolean is unboxed for the comparison, so every id in
				    	  // seriesList needs an entry.
				    	  if(selectionMap.get(videoid)==true)
				    		  PlayUrlLoader.getInstance().downloadEvent(item.getVideo_id(),quality);
				    }
				}else{
				    for(SeriesInfoListObject.SeriesInfoListItem item : seriesList){
				    	  String videoid=item.getVideo_id();
				    	  if(selectionMap.get(videoid)==true)
				    		  PlayUrlLoader.getInstance().downloadVideo(videoid,quality);
				    }
				}
				Toast.makeText(getActivity(), "\u6210\u529f\u6dfb\u52a0\u81f3\u7f13\u5b58\u5217\u8868", Toast.LENGTH_SHORT).show();
				for(SeriesInfoListObject.SeriesInfoListItem item : seriesList){
					selectionMap.put(item.getVideo_id(), false);
				}
				selectedCount=0;
				// Refreshing after the reset returns the title and start button to their
				// no-selection state.
				if(listAdapter!=null)
					listAdapter.notifyDataSetChanged();
				else if(gridAdapter!=null)
					gridAdapter.notifyDataSetChanged();
				dismiss();
			}
		});
		
		listView=(ListView)view.findViewById(R.id.listview);
	    // initRatePopup reads rates.size(), so rates must be non-null by this point.
	    this.initRatePopup();
	}
	
	private void initRatePopup(){
	    View ratePopupView = LayoutInflater.from(getActivity()).inflate(R.layout.popwindow_download_rate, null, false);
	    // -2 is WRAP_CONTENT for both width and height.
	    ratePopup = new PopupWindow(ratePopupView, -2, -2);
	    ratePopup.setFocusable(true);
	    ratePopup.setOutsideTouchable(true);
		// The popup is given a background so that, with outside touch enabled, tapping outside it
		// closes it.
		ratePopup.setBackgroundDrawable(new BitmapDrawable());
	    TextView shd = (TextView) ratePopupView.findViewById(R.id.shd);
	    TextView hd = (TextView) ratePopupView.findViewById(R.id.hd);
	    TextView sd = (TextView) ratePopupView.findViewById(R.id.sd);
	    TextView ld = (TextView) ratePopupView.findViewById(R.id.ld);
	    shd.setOnClickListener(rateClickListener);
	    hd.setOnClickListener(rateClickListener);
	    sd.setOnClickListener(rateClickListener);
	    ld.setOnClickListener(rateClickListener);
	    shd.setSelected(false);
	    hd.setSelected(false);
	    sd.setSelected(false);
	    ld.setSelected(false);
	    
	    // Entries whose code is missing keep the visibility set in the popup layout.
	    if(this.rates.size()>0){
	    	if(this.rates.contains("shd"))
	    		shd.setVisibility(View.VISIBLE);
	    	if(this.rates.contains("hd"))
	    		hd.setVisibility(View.VISIBLE);
	    	if(this.rates.contains("sd"))
	    		sd.setVisibility(View.VISIBLE);
	    	if(this.rates.contains("ld"))
	    		ld.setVisibility(View.VISIBLE);
	    }
	}
	
	void showRatePopup(View anchor)
	{
	    // The popup drops 30 pixels below the anchor, and the arrow switches to the up icon.
	    this.ratePopup.showAsDropDown(anchor, 0, 30);
	    rateIcon.setText(getResources().getString(R.string.icon_download_up));
	}
	
	private void updateRateText(){
	    if(this.quality.equals("shd"))
	        rateText.setText("\u8d85\u6e05");
	    else if(this.quality.equals("hd"))
	        this.rateText.setText("\u9ad8\u6e05");
	    else if(this.quality.equals("sd"))
	        this.rateText.setText("\u6807\u6e05");
	    else if(this.quality.equals("ld"))
	    	this.rateText.setText("\u6d41\u7545");
	    else
	    	this.rateText.setText("\u539f\u753b");
	    
	    // With no rates the quality row cannot be tapped and its arrow is hidden.
	    if(rates==null || rates.size()==0){
	    	rateLayout.setClickable(false);
	    	rateIcon.setVisibility(View.GONE);
	    }else{
	    	rateLayout.setClickable(true);
	    	rateIcon.setVisibility(View.VISIBLE);
	    }
	}

	
	View.OnClickListener rateClickListener=new OnClickListener()
	  {
	    public void onClick(View v)
	    {
	      // The code comes from the tapped view's tag, so each popup entry must carry its code as
	      // a tag in the layout.
	      quality=(String)v.getTag();
	      updateRateText();
	      
	      if(ratePopup.isShowing()){
	        ratePopup.dismiss();
	        rateIcon.setText(getResources().getString(R.string.icon_download_down));
	      }
	    }
	  };

	View.OnClickListener dismissListener=new OnClickListener(){
		public void onClick(View v){
			dismiss();
		}
	};

	  
	/**
	 * Despite its name this is the 4-column grid that shows the series index number.
	 */
	class SeriesListAdapter extends BaseGridAdapter<SeriesInfoListObject.SeriesInfoListItem> {
	    public SeriesListAdapter(Activity activity, List<SeriesInfoListItem> list) {
	      super(activity);
	      setColumnCount(4);
	      setItems(list);
	    }

	    @Override
	    protected View getItemView(View convertView, int position, SeriesInfoListObject.SeriesInfoListItem item, ViewGroup parent) {
	      if (convertView == null) {
	        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number2, parent, false);
	      }
	      TextView text = (TextView)convertView.findViewById(R.id.epizode);
	      text.setTextColor(getResources().getColor(R.color.white));
	      TextView icon = (TextView)convertView.findViewById(R.id.icon);
	      ViewStyler.applyIconFont(icon);
	      text.setText(item.getSeries_idx());
	      
    	  // Download state is looked up on every bind by numeric video id; an item that already
    	  // has a task keeps a status icon and ignores taps.
    	  final DownloadTask task=DownloadManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
    	  if(task==null){
    		  //没有下载任务
    		  convertView.setClickable(true);
    	      icon.setVisibility(View.GONE);
    	  }else if(task.state==2){
    		  //下载完成
    	      icon.setVisibility(View.VISIBLE);
    	      icon.setText(getResources().getString(R.string.icon_downloaded));
    	      icon.setTextColor(getResources().getColor(R.color.gray));
    	  }else{
    		  //下载中
    		  icon.setVisibility(View.VISIBLE);
    	      icon.setText(getResources().getString(R.string.icon_downloading));
    	      icon.setTextColor(getResources().getColor(R.color.homed_theme0));
    	  }
    	  
    	  // A selected item shows the select icon in the theme colour, overriding any status icon.
    	  // The flag is captured at bind time; the tap flips the map entry and
    	  // notifyDataSetChanged rebinds, so the next tap sees the new value. Example: count 0,
    	  // tap an unselected item, count becomes 1 and the title shows (1).
    	  final boolean selected=selectionMap.get(item.getVideo_id())==true;
    	  if(selected){
    		  icon.setVisibility(View.VISIBLE);
    	      icon.setText(getResources().getString(R.string.icon_select));
    	      icon.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
    	      text.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
    	  }
    	  
    	  convertView.setOnClickListener(new OnClickListener(){
        	  @Override
        	  public void onClick(View v) {
        		  if(task!=null) return;
        		  if(selected){
        			  selectedCount--;
        		  }else{
        			  selectedCount++;
        		  }
        		  selectionMap.put(item.getVideo_id(), !selected);
        		  notifyDataSetChanged();
        	  }
    	  });
    	  
	      return convertView;
	    }
	    
	    @Override
	    public void notifyDataSetChanged(){
	        // With zero selected the title has no count, the start button is greyed and not
	        // clickable; otherwise the count appears in parentheses, e.g. 3 gives "(3)", and start
	        // turns white and clickable.
	        if(selectedCount==0){
	        	titleView.setText("\u7f13\u5b58");
	        	startText.setTextColor(getResources().getColor(R.color.gray_textcolor));
	        	startIcon.setTextColor(getResources().getColor(R.color.gray_textcolor));
	        	linearStart.setClickable(false);
	        }else{
	        	titleView.setText("\u7f13\u5b58("+selectedCount+")");
	        	startText.setTextColor(getResources().getColor(R.color.white));
	        	startIcon.setTextColor(getResources().getColor(R.color.white));
	        	linearStart.setClickable(true);
	        }
	    	super.notifyDataSetChanged();
	    }
	}


	/**
	 * One row per item, showing the video name and its event index.
	 */
	class SeriesGridAdapter extends BaseListAdapter<SeriesInfoListObject.SeriesInfoListItem> {
	    public SeriesGridAdapter(Context context, List<SeriesInfoListItem> list) {
	      super(context, 0, list);
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	      if (convertView == null) {
	        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_number3, parent, false);
	      }

	      final SeriesInfoListObject.SeriesInfoListItem item = getItem(position);
	      TextView nameText = (TextView)convertView.findViewById(R.id.name);
	      TextView epidodeText=(TextView)convertView.findViewById(R.id.epizode);
	      TextView icon = (TextView)convertView.findViewById(R.id.icon);
	      ViewStyler.applyIconFont(icon);
    	  nameText.setTextColor(getResources().getColor(R.color.white));
	      nameText.setText(item.getVideo_name());

	      final DownloadTask task=DownloadManager.getInstance().getTask(Long.parseLong(item.getVideo_id()));
	      if(task==null){
	    	  convertView.setClickable(true);
	          // Unlike the number grid, the icon is made INVISIBLE here, so its space in the row
	          // is kept.
	          icon.setVisibility(View.INVISIBLE);
	      }else if(task.state==2){
	          icon.setVisibility(View.VISIBLE);
	          icon.setText(getResources().getString(R.string.icon_downloaded));
	          icon.setTextColor(getResources().getColor(R.color.gray));
	      }else{
	    	  icon.setVisibility(View.VISIBLE);
	          icon.setText(getResources().getString(R.string.icon_downloading));
	          icon.setTextColor(getResources().getColor(R.color.homed_theme0));
	      }

    	  final boolean selected=selectionMap.get(item.getVideo_id())==true;
    	  if(selected){
    		  icon.setVisibility(View.VISIBLE);
    	      icon.setText(getResources().getString(R.string.icon_select));
    	      icon.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
    	      nameText.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
    	  }
    	  
	      epidodeText.setText(item.getShowEvent_idx());
	      convertView.setOnClickListener(new OnClickListener(){
	    	  @Override
	    	  public void onClick(View v) {
	    		  if(task!=null) return;
	    		  if(selected){
	    			  selectedCount--;
	    		  }else{
	    			  selectedCount++;
	    		  }
	    		  selectionMap.put(item.getVideo_id(), !selected);
	    		  notifyDataSetChanged();
	    	  }
	      });
		  
    	  return convertView;
	    }
	    
	    @Override
	    public void notifyDataSetChanged(){
	        if(selectedCount==0){
	        	titleView.setText("\u7f13\u5b58");
	        	startText.setTextColor(getResources().getColor(R.color.gray_textcolor));
	        	startIcon.setTextColor(getResources().getColor(R.color.gray_textcolor));
	        	linearStart.setClickable(false);
	        }else{
	        	titleView.setText("\u7f13\u5b58("+selectedCount+")");
	        	startText.setTextColor(getResources().getColor(R.color.white));
	        	startIcon.setTextColor(getResources().getColor(R.color.white));
	        	linearStart.setClickable(true);
	        }
	    	super.notifyDataSetChanged();
	    }

	  }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		// An instance rebuilt through the no-argument constructor has no series data and closes
		// itself at once.
		if(seriesInfo==null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Depends on the series data and rates passed to the constructor.
	    seriesList = seriesInfo.getVideo_list();
	    if(this.rates.size()>0)
	    	this.quality=this.rates.get(0);
	    
	    View view = inflater.inflate(R.layout.frag_download_fullscreen,
				container, false);
	    this.initViews(view);
		// setupAdapter runs after initViews because it sets the adapter on listView, and its
		// adapters refresh views found there.
		this.setupAdapter();
		return view;
	}
}
