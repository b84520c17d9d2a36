/*
 * A full-screen translucent dialog that lists live channels fetched from the server and lets the
 * user switch to one. onCreateView reads the current channel id from the arguments, finds the
 * views, wires the dismiss taps and starts the request. When the response arrives, channels whose
 * first live URL is not http are dropped, a new adapter is set and the list is scrolled near the
 * current channel. Tapping a row passes the channel name and id to the MoreListener given to
 * newInstance and closes the dialog. The listener lives only in a field, so an instance built
 * through the no-argument constructor has none and row taps just dismiss.
 */
package com.melsadex.join.homed.mobile.pingyao.videoviewfragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.BaseListAdapter;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.ChannelListObject;
import com.melsadex.join.homed.entity.ChannelListObject.ChannelListItem;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class ChannelSwitchFragment extends DialogFragment{
	
	  public static String TAG = "ChannelSwitchFragment";
	  private ListView listView;
	  private TextView cancelButton;
	  private View spaceView;
	  private String channelId;
	  /**
	   * Starts empty, then is replaced by the response's list and filtered in place, so the
	   * adapter shares this same list object.
	   */
	  private List<ChannelListItem> channels = new ArrayList<ChannelListItem>();
	  /**
	   * Called with name, id and null when a row is tapped; null when the no-argument constructor
	   * was used.
	   */
	  private MoreListener selectListener;

	  /**
	   * The channel id goes into the arguments Bundle under "id", where onCreateView reads it,
	   * while the listener is kept only in a field.
	   */
	  public static ChannelSwitchFragment newInstance(String channelId,MoreListener selectListener)
	  {
		System.out.println("ChannelSwitchFragment,create");
	    ChannelSwitchFragment fragment = new ChannelSwitchFragment(selectListener);
	    Bundle args = new Bundle();
	    args.putString("id", channelId);
	    fragment.setArguments(args);
	    return fragment;
	  }
	  
	  public ChannelSwitchFragment(){
	  }

	  public ChannelSwitchFragment(MoreListener selectListener){
		  this.selectListener = selectListener;
	  }

	  private void loadChannels(){
		    // Only page 1 is requested with pagenum 500, so at most one page of up to 500 channels
		    // is shown; no further pages are fetched.
		    String url = AppConfig.SERVER_ADDRESS + "media/channel/get_list";
		    RequestParams params = new RequestParams();
		    params.put("accesstoken", AppConfig.ACCESS_TOKEN);
		    params.put("pageidx", "1");
		    params.put("postersize", AppConfig.POSTER_SIZE);
		    params.put("pagenum", "500");
		    params.put("pfflag", "1");
		    params.put("hide", "0");
		    // The response arrives after onCreateView has returned, which is why listView must
		    // already be found by initViews.
		    JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, 
		    		new JSONApiHelper.StringResponseListener() {
			public void onResponse(String data) {
				if (data != null) {
					ChannelListObject request = new GsonBuilder()
							.create().fromJson(data,ChannelListObject.class);
					if (request.getChnl_list() != null) {
						channels = request.getChnl_list();
						// Items to drop are gathered first and removed after the loop, because
						// removing from channels inside the for-each loop would throw
						// ConcurrentModificationException.
						List<ChannelListItem> needDels=new ArrayList<ChannelListItem>();
						
						// keep only channels whose first live URL is an http address
						for(ChannelListItem item : channels){
							if(item.getLivetv_url()==null || item.getLivetv_url().size()==0 ||
									!item.getLivetv_url().get(0).startsWith("http"))
								needDels.add(item);
						}
						channels.removeAll(needDels);
						
						// Reached only when data and its channel list are non-null; otherwise the
						// list stays without an adapter.
						refreshList();
					}
				}
			}
	    });
	}
	
	private void initViews(View view){
		System.out.println("ChannelSwitchFragment,initUI");
		spaceView=view.findViewById(R.id.channelswitch_space);
		// Tapping the empty area around the list and the cancel button both close the dialog.
		spaceView.setOnClickListener(dismissListener);
		cancelButton=(TextView)view.findViewById(R.id.cancel);
		ViewStyler.applyIconFont(cancelButton);
		cancelButton.setOnClickListener(dismissListener);
		listView=(ListView)view.findViewById(R.id.channelswitch_listview);
	}

    private void refreshList(){
    	ChannelListAdapter adapter=new ChannelListAdapter(getActivity(),channels);
    	listView.setAdapter(adapter);
    	// scroll so the current channel appears two rows below the top
    	for(int i=0;i<channels.size();i++){
    		if(channels.get(i).getChnl_id().equals(channelId)){
    			if(i>=2 && channels.get(i-2)!=null)
    				listView.setSelection(i-2);
    			else
    				listView.setSelection(i);
    		}
    	}
    }

	View.OnClickListener dismissListener=new OnClickListener(){
		public void onClick(View v){
			dismiss();
		}
	};

	  
	  public void dismiss(){
		  super.dismiss();
	  }

	  public void onCreate(Bundle savedInstanceState)
	  {
	    // The style must be set before the dialog is created, which happens after onCreate.
	    setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
	    super.onCreate(savedInstanceState);
	  }

	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	  {
		  System.out.println("ChannelSwitchFragment,onCreateView");
		// With no "id" argument channelId is null; no row then matches, so nothing is highlighted
		// or scrolled to.
		channelId=this.getArguments().getString("id", null);
	    View view = inflater.inflate(R.layout.frag_channel_switch, container, false);
	    initViews(view);
	    loadChannels();
	    return view;
	  }

	  public void onPause()
	  {
	    super.onPause();
	  }

	  public void onResume()
	  {
	    super.onResume();
	  }
	
	  class ChannelListAdapter extends BaseListAdapter<ChannelListItem> {

    	  public ChannelListAdapter(Context context, List<ChannelListItem> list){
    		  super(context, 0, list);
    	  }

    	  /**
    	   * Recycled rows reuse the ViewHolder stored in the tag, so findViewById and the icon
    	   * font run once per row view.
    	   */
    	  public View getView(int position, View convertView, ViewGroup parent){
              ViewHolder holder;
              if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_channel_switch, parent, false);
                holder = new ViewHolder();
                holder.nameView = (TextView)convertView.findViewById(R.id.channelswitch_name);
                holder.playIcon=(TextView)convertView.findViewById(R.id.playicon);
                ViewStyler.applyIconFont(holder.playIcon);
                convertView.setTag(holder);
                
              }else {
                holder = (ViewHolder)convertView.getTag();
              }

        	  ChannelListItem item = this.getItem(position);
        	  OnClickListener clickListener=new OnClickListener() {
            	  @Override
            	  public void onClick(View v) {
            		  if(item!=null){
            			  if(selectListener!=null)
            				  selectListener.onSeriesItemClick(item.getChnl_name(), item.getChnl_id(), null);
            			  dismiss();
            		  }
            	  }
        	  };

              // Both branches set visibility because recycled rows may carry the other state.
              if(item.getChnl_id().equals(channelId)){
        		  holder.nameView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
        		  holder.playIcon.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
        		  holder.playIcon.setVisibility(View.VISIBLE);
        	  }else{
        		  holder.nameView.setTextColor(getResources().getColor(R.color.color_c));
        		  holder.playIcon.setVisibility(View.INVISIBLE);
        	  }
              convertView.setOnClickListener(clickListener);
              
        	  // The channel number is padded to three digits: "7" becomes "007", while "1234"
        	  // stays "1234". It must parse as a decimal integer.
        	  String numStr = String.format("%03d", Integer.valueOf(item.getChnl_num()));
        	  holder.nameView.setText(numStr + "  " + item.getChnl_name());
        	  
        	  return convertView;
    	  }
    	  
          class ViewHolder {
              TextView nameView;
              TextView playIcon;
          }
	  }


}
