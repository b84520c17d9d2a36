package com.melsadex.join.homed.mobile.pingyao.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melsadex.join.homed.mobile.pingyao.AdWebViewActivity;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Movie;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.taobao.ImageScaleActivity;

public class LinkTypeUtils {


	/**
	 * Uses only the first element of each array. Nothing happens for an empty link_type or an
	 * empty url[0], or for types other than 0–5. url must have an element whenever link_type does.
	 */
	public static void AdIntent(Context context,int[] link_type,String[] url) {
		if(link_type.length >=1){
			if(!TextUtils.isEmpty(url[0])){
				// The 10l suffix makes action_param a long extra, so receivers reading it as a
				// long get 10 rather than the default.
				if(link_type[0]==5){//epgid
					Intent intent = new Intent(context, VideoView_TV.class);
					intent.putExtra("channelid", url[0]);
					intent.putExtra("type", 1);
					intent.putExtra("action_param", 10l);
					intent.putExtra("finish", false);
					context.startActivity(intent);
				} else if(link_type[0]==4){//series_id
					Intent intent = new Intent(context,VideoView_Movie.class);
					intent.putExtra("series_id", url[0]);
					intent.putExtra("type",98);
					intent.putExtra("action_param",10l);
					intent.putExtra("finish", false);
					context.startActivity(intent);
				} else if(link_type[0]==3){//vodid
					// The same id is sent as both vodid and series_id.
					Intent intent = new Intent(context, VideoView_Movie.class);
					intent.putExtra("vodid", url[0]);
					intent.putExtra("series_id", url[0]);
					intent.putExtra("type", 98);
					intent.putExtra("action_param", 10l);
					intent.putExtra("finish", false);
					context.startActivity(intent);
				} else if(link_type[0]==2){//图片
					Intent intent = new Intent(context, ImageScaleActivity.class);
					intent.putExtra("url", url[0]);
					context.startActivity(intent);
				}else if(link_type[0]==1||link_type[0]==0){
					if(!TextUtils.isEmpty(url[0])){
						Intent intent = new Intent(context, AdWebViewActivity.class);
						intent.putExtra("ad_url", url[0]);
						context.startActivity(intent);
					}

				}
			}
		}
	}
	
	/**
	 * Unlike the array form, only types 0 and 1 check url for emptiness. Types 2–5 start their
	 * activity even with an empty or null url.
	 */
	public static void AdIntent(Context context,int link_type,String url) {

		if(link_type==5){//epgid
			Intent intent = new Intent(context, VideoView_TV.class);
			intent.putExtra("channelid", url);
			intent.putExtra("type", 1);
			intent.putExtra("action_param", 10l);
			intent.putExtra("finish", false);
			context.startActivity(intent);
		} else if(link_type==4){//series_id
			Intent intent = new Intent(context,VideoView_Movie.class);
			intent.putExtra("series_id", url);
			intent.putExtra("type",98);
			intent.putExtra("action_param",10l);
			intent.putExtra("finish", false);
			context.startActivity(intent);
		} else if(link_type==3){//vodid
			Intent intent = new Intent(context, VideoView_Movie.class);
			intent.putExtra("vodid", url);
			intent.putExtra("series_id", url);
			intent.putExtra("type", 98);
			intent.putExtra("action_param", 10l);
			intent.putExtra("finish", false);
			context.startActivity(intent);
		} else if(link_type==2){//图片
			Intent intent = new Intent(context, ImageScaleActivity.class);
			intent.putExtra("url", url);
			context.startActivity(intent);
		} else if(link_type==1||link_type==0){
			if(!TextUtils.isEmpty(url)){
				Intent intent = new Intent(context, AdWebViewActivity.class);
				intent.putExtra("ad_url", url);
				context.startActivity(intent);
			}

		}
	}

}
