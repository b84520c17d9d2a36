package com.melsadex.join.homed.mobile.pingyao;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.PlayStatistics;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.widget.WheelView;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoView_Movie extends BasePageIndicatorActivity {
	public static String TAG = "VideoView_Movie";

	TextView nameView;
	
	TextView subtitleView;
	
	TextView episodeView;
	
	TextView castView;
	
	View floatToTopView;
	
	GifView loadingGif;
	
	TextView rateLabelView;
	
	TextView downCountView;
	
	/***
	 * 进入方式 3:回看
    */
	int playMode = 2;
	long offTime = 0;
	int retryCount = 0;
    String videoId = null;
    TextView upIconView;
    TextView downIconView;
    VideoDetail videoDetail = null;
    EventDetail eventDetail = null;
    String rate = "normal"; // 视频质量
    List<String> rateList = null;
    boolean isFavourite = false;
    boolean enabled = true;
    
    String lastRate;
	long pendingTime;
	VideoSurface adPlayer;
	
	private String pendingVideoId;
	private MarkInfo markInfo;
	FrameThumbnail adControlPanel;

	private enum STATE {
		movie, ad_before, ad_middle, ad_after
	}
	STATE playState = STATE.movie;
	SharedPreferences prefs;
	/***广告相关**/
	AdListResp adList;
	private int adIndex = 0;
	TextView adDetailText;
    private int[] adDurations = {0, 0, 0};
    private long adOffTime = 0;
    int adSkipCount = 0;
    long actionParam = -1L;
    int adSlotIndex = 0;

	/**
	 * Plays one ad clip through the separate ad player and moves the page into the given ad state.
	 * An ad with no demand URL is skipped through onAdCompleted, so the programme can continue
	 * instead of stalling.
	 */
	private void playAd(VideoDetail info, String programId, STATE state) {
		if(info.getDemand_url() == null || TextUtils.isEmpty(info.getDemand_url().get(0))) {
			Toast.makeText(this, "广告播放地址不存在", Toast.LENGTH_LONG).show();
			onAdCompleted();
			return;
		}
		
		String rate_s = "normal";
		if (info.getRate_list() != null && info.getRate_list().size() > 0){
			rate_s = info.getRate_list().get(0);
		}

		Uri.Builder builder = Uri.parse(info.getDemand_url().get(0)).buildUpon();
		builder.appendQueryParameter("playtype", "demand");
		builder.appendQueryParameter("protocol", "http");
		builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
		builder.appendQueryParameter("programid", programId);
		builder.appendQueryParameter("playtoken", info.getPlay_token());
		builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
		// The rate parameter is sent only for a non-default quality, the same rule the lookback
		// URL uses.
		if(!rate_s.equals("normal")){
			builder.appendQueryParameter("rate", rate_s);
		}
		String adPlayUrl = builder.build().toString();
		System.out.println("adPlayUrl:  " + adPlayUrl);
		
		hideLoading();
		bindSkipAd();
    	if(adPlayer.getVisibility() != View.VISIBLE)
    		adPlayer.setVisibility(View.VISIBLE);
		adPlayer.setVideoURI(Uri.parse(adPlayUrl), 3);
		if(playState != state)
			playState = state;
		
		// Statistics report type 3 with the event id for lookback (playMode 3), and type 4 with
		// the video id otherwise.
		if(playMode == 3){
			PlayStatistics.playType = 3;
			PlayStatistics.eventId = videoId;
			if(eventDetail != null){
				PlayStatistics.mediaId = eventDetail.chnl_id;
				PlayStatistics.startTime = "" + eventDetail.getStart_time();
			}
		}else{
			PlayStatistics.playType = 4;
			PlayStatistics.mediaId = videoId;
		}
	}

	/**
	 * Fetches one ad's details, then plays it. adDurations holds the remaining time of the current
	 * ad break: index 0 for pre-roll, 1 for mid-roll, 2 for post-roll.
	 */
	private void loadAdDetail(final STATE state, final String videoId) {
		String url = AppConfig.serverUrl + "media/video/get_info?accesstoken=" + AppConfig.accessToken + "&videoid=" + videoId + "&verifycode="
                + AppConfig.verifyCode;

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, 
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String content) {
                    	if(content != null){
	                    	Gson gson = new Gson();
	                    	VideoDetail videoDetail = gson.fromJson(content, VideoDetail.class);
	                    	VideoView_Movie.this.adOffTime = videoDetail.getOff_time();
                    		if (videoDetail != null && videoDetail.getRet() == 0) {
                    			// Break total is this ad's duration plus the listed durations of
                    			// all later ads in the same slot. For example, a 15 pre-roll
                    			// followed by two insert_time "0" items of 30 and 10 gives 55.
                    			if (state == STATE.ad_before) {
									adDurations[0] = videoDetail.getDuration();
									for(int i = adIndex + 1; i < adList.list.size(); i++){
										AdListResp.AdItem item = adList.list.get(i);
										if(item.insert_time.equals("0"))
											adDurations[0] += Long.parseLong(item.duration);
									}
								} else if (state == STATE.ad_middle) {
									adDurations[1] = videoDetail.getDuration();
									for(int i = adIndex + 1; i < adList.list.size(); i++){
										AdListResp.AdItem item = adList.list.get(i);
										// Mid-roll ads belong to the same break when their
										// insert_time matches the current item's insert_time.
										if(item.insert_time.equals("" + adList.list.get(adIndex).insert_time))
											adDurations[1] += Long.parseLong(item.duration);
									}
								} else if (state == STATE.ad_after) {
									adDurations[2] = videoDetail.getDuration();
									for(int i = adIndex + 1; i < adList.list.size(); i++) {
										AdListResp.AdItem item = adList.list.get(i);
										if (item.insert_time.equals("-1"))
											adDurations[2] += Long.parseLong(item.duration);
									}
								}
								// The detail link is shown only when the current ad has a
								// non-empty URL at adSlotIndex. Every index is bounds-checked, so
								// a short or missing url array hides the link instead of failing.
								if(adList != null && adList.list != null && adIndex < adList.list.size() &&
										adList.list.get(adIndex).urls != null && adSlotIndex < adList.list.get(adIndex).urls.length &&
										!TextUtils.isEmpty(adList.list.get(adIndex).urls[adSlotIndex])) {
									adDetailText.setVisibility(View.VISIBLE);
								} else {
									adDetailText.setVisibility(View.GONE);
								}
								playAd(videoDetail, videoId, state);
							} else {
								Toast.makeText(VideoView_Movie.this, "获取广告详情失败", Toast.LENGTH_LONG).show();
								onAdCompleted();
							}
                    	} else {
                    		showRemind(4);
                    	}
                    }
                });
	}

	/**
	 * Bottom-sheet picker for the download quality. The dialog is shown first and its content is
	 * replaced afterwards, because the window's content is only set up by show().
	 */
	private void showCacheDialog(final List<String> rateList, int selected){
		final AlertDialog cacheDialog = new AlertDialog.Builder(this).create();
		cacheDialog.show();
		Window window = cacheDialog.getWindow();
		window.setContentView(R.layout.dialog_mycenter);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		final TextView okView = (TextView)window.findViewById(R.id.dialog_ok);
		TextView cancelView = (TextView)window.findViewById(R.id.dialog_cancel);
		okView.setTextColor(getResources().getColor(AppConfig.themeColor));
		cancelView.setText("请选择缓存清晰度");
		final WheelView wheelView = (WheelView)window.findViewById(R.id.wheel_view);
		wheelView.setItems(rateList);
		wheelView.setSeletion(selected);
		
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cacheDialog.cancel();
				int seletedIndex = wheelView.getSeletedIndex();
				// An out-of-range wheel index falls back to the first quality. The index is read
				// from the field rateList, not from the list passed in.
				if(seletedIndex < 0 || seletedIndex >= VideoView_Movie.this.rateList.size()) seletedIndex = 0;
				String seletedRate = VideoView_Movie.this.rateList.get(seletedIndex);
				
				int ret = PlayUrlLoader.getInstance().downloadVideo(videoId, seletedRate);
				String msg = "";
				// Download result codes: 2 means already queued, 1 means blocked on a non-WIFI
				// network, and 100 means added. Any other code closes the dialog without a toast.
				switch(ret){
					case 2 :
						msg = "请不要重复下载";
						break;
					case 1 :
						msg = "当前为非WIFI网络，请在设置中打开非WIFI网络下载权限";
						break;
					case 100 :
						msg = "成功添加至缓存列表";
						break;
					default : return;
				}
				Toast.makeText(VideoView_Movie.this, msg, Toast.LENGTH_SHORT).show();
			}
		}); 
	}
	
	/**
	 * Toggles praise (1) or degrade (0) for the current item. The stored record is 1 when praised,
	 * 0 when degraded and -1 when neither. Repeating the action already recorded turns it into a
	 * cancel (-2). Choosing the opposite action only shows a toast, so the user must cancel first.
	 */
	private void setPraise(final String id, final int praise){
		int record = 0;
		if(playMode == 3){
			record = eventDetail.getMy_praise_record();
		}else{
			record = videoDetail.getMy_praise_record();
		}
		if(record == 1){
			if(praise != 1){
				Toast.makeText(VideoView_Movie.this, "已点赞", Toast.LENGTH_SHORT).show();
				return;
			}else{
				record = -2;
			}
		}else if(record == 0){
			if(praise != 0){
				Toast.makeText(VideoView_Movie.this, "已点踩", Toast.LENGTH_SHORT).show();
				return;
			}else{
				record = -2;
			}
		}
		JSONApiHelper.CallbackType callbakType = JSONApiHelper.CallbackType.ForceUpdate;
		String url = "";
		RequestParams params = null;
		JSONApiHelper.StringResponseListener jsonHandler = null;
		
		// Any other record value sends no request.
		if(record == -1){
			url = AppConfig.serverUrl + "score/praise";
			params = new RequestParams();
			params.put("accesstoken", AppConfig.accessToken);
			params.put("id", id);
			params.put("praise", "" + praise);
			jsonHandler = new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String info) {
                    if(info != null){
                    	Log.d(TAG + "content", info);
                    	try {
                    		JSONObject infojson = new JSONObject(info);
                    		int ret = infojson.getInt("ret");
                    		if (ret == 9021 || ret == 9022) {
    							System.out.println("退出登录：    setPraise");
    						} else if(ret == 0) {
    							if(praise == 1){
    								upIconView.setText(getResources().getString(R.string.icon_detail_up_selected));
    								upIconView.setTextColor(getResources().getColor(AppConfig.themeColor));
    								rateLabelView.setText("" + infojson.getInt("praise_num"));
    								postUserAction(4, null, 0);
    							}else if(praise == 0){
    								downIconView.setText(getResources().getString(R.string.icon_detail_down_selected));
    								downIconView.setTextColor(getResources().getColor(AppConfig.themeColor));
    								downCountView.setText("" + infojson.getInt("degrade_num"));
    								postUserAction(5, null, 0);
    							}
    							if(playMode == 3){
    								eventDetail.setMy_praise_record(praise);
    							}else{
    								videoDetail.setMy_praise_record(praise);
    							}
    						}
                    	} catch (JSONException e) {
    						e.printStackTrace();
    					}
                    }
                }
            	
            };
		}else if(record == -2){
			url = AppConfig.serverUrl + "score/cancel_praise";
			params = new RequestParams();
			params.put("accesstoken", AppConfig.accessToken);
			params.put("id", id);
			params.put("flag", "0");
			jsonHandler = new JSONApiHelper.StringResponseListener() {
                @Override
                public void onResponse(String info) {
                    if(info != null){
                    	Log.d(TAG + "content", info);
                    	try {
                    		JSONObject infojson = new JSONObject(info);
                    		int ret = infojson.getInt("ret");
                    		if (ret == 9021 || ret == 9022) {
    							System.out.println("退出登录：    setPraise");
    						} else if(ret == 0) {
    							if(praise == 1){
    								upIconView.setText(getResources().getString(R.string.icon_detail_up_unselected));
    								upIconView.setTextColor(getResources().getColor(R.color.black));
    								rateLabelView.setText("" + infojson.getInt("praise_num"));
    							}else if(praise == 0){
    								downIconView.setText(getResources().getString(R.string.icon_detail_down_unselected));
    								downIconView.setTextColor(getResources().getColor(R.color.black));
    								downCountView.setText("" + infojson.getInt("degrade_num"));
    							}
    							
    							// After a cancel, the record returns to -1, so the next tap sends
    							// a new praise.
    							if(playMode == 3){
    								eventDetail.setMy_praise_record(-1);
    							}else{
    								videoDetail.setMy_praise_record(-1);
    							}
    						}
                    	} catch (JSONException e) {
    						e.printStackTrace();
    					}
                    }
                }
            	
            };
		}else{
			return;
		}

		JSONApiHelper.callJSONAPI(MobileApplication.instance, callbakType, url, params, jsonHandler);
	}

	/**
	 * The first attempt asks for http. After a retry (retryCount > 0), hls is requested instead.
	 */
	private void playLookback(String playurl, String playtoken) {
		pendingVideoId = playurl;
		long starttime = eventDetail.getStart_time();
        long endtime = eventDetail.getEnd_time();
        Uri.Builder builder = Uri.parse(pendingVideoId).buildUpon();
        builder.appendQueryParameter("playtype", "lookback");
		builder.appendQueryParameter("protocol", retryCount == 0 ? "http" : "hls");
		builder.appendQueryParameter("starttime", TimeFormatter.formatTime(starttime));
		builder.appendQueryParameter("endtime", TimeFormatter.formatTime(endtime));
		builder.appendQueryParameter("accesstoken", AppConfig.accessToken);
		builder.appendQueryParameter("programid", videoId);
		builder.appendQueryParameter("playtoken", playtoken);
		builder.appendQueryParameter("verifycode", "" + AppConfig.verifyCode);
		if (!rate.equals("normal")) builder.appendQueryParameter("rate", rate);
		pendingVideoId = builder.build().toString();

		System.out.println("BACKTV,playurl: " + pendingVideoId);
		// A user who is not logged in gets the login prompt instead of playback.
		if(AppConfig.userId <= 0){
			showRemind(1);			
		}else{
			checkNetworkThenPlay(pendingVideoId);
		}
	}

	private void loadEvent(boolean initial){
		loadEventDetail(initial, false);
	}
	
	/**
	 * Loads the lookback event. initial shows the loading view and resets the quality. preload
	 * refreshes data without building the views, playing ads or posting the entry action.
	 */
	private void loadEventDetail(final boolean initial, final boolean preload){
    	// Any ad still on screen is hidden before the event is reloaded.
    	if(playState != STATE.movie)
    		hideAdPlayer();
    	
    	if(initial)
    		showLoading();
    	
		String url = AppConfig.serverUrl + "media/event/get_info?accesstoken=" + AppConfig.accessToken + "&eventid=" + videoId + "&verifycode="
                + AppConfig.verifyCode;
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, 
                new JSONApiHelper.StringResponseListener() {
			@Override
            public void onResponse(String json) {
            	if(json != null){
	            	Gson gson = new Gson();
                    eventDetail = gson.fromJson(json, EventDetail.class);
                    if(eventDetail == null || eventDetail.getRet() != 0){
                    	Toast.makeText(VideoView_Movie.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                    }

                	// The entry action is posted once per initial, non-preload load, on both the
                	// success path and the empty-response path.
                	if (initial && !preload)
                		postUserAction(1, "" + actionParam, 0);

            		rateList = eventDetail.getRate_list();
            		// The server's resume offset is used only when no offset is already set, so a
            		// position carried into this page survives a reload.
            		if(offTime == 0) offTime = eventDetail.getOff_time();
                    if(initial){
                    	rate = "normal";
                    	if (rateList != null && rateList.size() > 0)
	                        rate = rateList.get(0);
                    }else if(!TextUtils.isEmpty(lastRate) && !rate.equals(lastRate)){
                    	offTime = pendingTime;
                    	lastRate = "";
                    } 
                    updateQualityText();
                    
                    if(eventDetail.getMark_info() != null){
	                    // The first 9 characters of mark_info are replaced by a "mark_list" key
	                    // and the result is wrapped in braces to form a JSON object. When parsing
	                    // fails, markInfo is null. When mark_info is absent, the previous markInfo
	                    // is kept.
	                    String markInfoStr = "\"mark_list\"" + eventDetail.getMark_info().substring(9);
	                    String markJsonStr = "{" + markInfoStr + "}";
	                    gson = new Gson();
	                    try{
	                    	markInfo = gson.fromJson(markJsonStr, MarkInfo.class);
	                    }catch(JsonSyntaxException exception){
	                    	markInfo = null;
	                    	Log.d(TAG, exception.toString());	
	                    }
                    }
                    isFavourite = eventDetail.getIs_favourite() != 0 ? true : false;
                    
                	if(isFavourite){
                		episodeView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                		episodeView.setTextColor(getResources().getColor(AppConfig.themeColor));
                	}else{
                		episodeView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                		episodeView.setTextColor(Color.parseColor("#FFFFFF"));
                	}
                    if(!preload) VideoView_Movie.this.initViews2();
                    // With no play token, a negative userId gets the login prompt (1) and any
                    // other user gets prompt 3.
                    if(TextUtils.isEmpty(eventDetail.getPlay_token())){
                    	if(AppConfig.userId < 0){
                    		showRemind(1);
                    	}else{
                    		showRemind(3);
                    	}
                    }else{
                    	// Ads play first only when the "video_ad" preference is on (default 1),
                    	// this is not a preload and the event asks for ads.
                    	if(prefs.getInt("video_ad", 1) == 1 && !preload && eventDetail.getAd_needed() == 1)
                    		loadAdByProgram();
        				else
        					playLookback(eventDetail.getDemand_url().get(0), eventDetail.getPlay_token());
                    }
                    PlayStatistics.playType = 3;
                	PlayStatistics.eventId = videoId;
                	if(eventDetail != null){
    					PlayStatistics.mediaId = eventDetail.chnl_id;
    					PlayStatistics.startTime = "" + eventDetail.getStart_time();
    				}
            	}else{
                	if (initial && !preload) {
                		postUserAction(1, "" + actionParam, 0);
                	}
                    Toast.makeText(VideoView_Movie.this, "没有发现该回看节目", Toast.LENGTH_SHORT).show();
                    showRemind(4);

            	}
            }
        });
	}
	
}
