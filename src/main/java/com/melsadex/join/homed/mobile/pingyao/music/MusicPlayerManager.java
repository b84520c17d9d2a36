/*
 * Holds the state of one shared music player and publishes it through EventNotifier after each
 * change, so listeners read everything back through the getters. play() asks the media server for
 * a song's details. Only a response whose first attribute entry has a non-empty URL replaces
 * detail, currentId and startPosition, and loadCover() then fetches the singer icon on a
 * background thread. playNext() and playPrevious() step through the list passed to setPlaylist(),
 * starting from currentId, and call play() again.
 */
package com.melsadex.join.homed.mobile.pingyao.music;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.mobile.pingyao.event.EventNotifier;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MusicPlayerManager {
	/**
	 * Cached pool shared by every instance; only loadCover() uses it, so the image download runs
	 * off the caller's thread.
	 */
	private static ExecutorService executor = Executors.newCachedThreadPool();
	public static MusicPlayerManager instance;
	/**
	 * Lazily creates the shared instance; every publish() below passes this static instance, not
	 * this.
	 */
	public static MusicPlayerManager getInstance()
	{
		if(instance==null)
		{
			instance = new MusicPlayerManager();
		}
		return instance;
	}
	private boolean loading = false;
	private MusicDetail detail = null;
	private int playState ;
	private int playMode;
	private String statusText = "播放歌曲已关闭";
	private int position = 0;
	private String tip = null;
	private List<MusicPlayObject.MusicPlayItem> playlist = new ArrayList<MusicPlayObject.MusicPlayItem>();
	private String currentId = null;
	private int startPosition = 0;
	private Bitmap cover = null;
	public MusicPlayerManager()
	{
		playMode = 3;
		playState = 1003;
	}
	
	
	/**
	 * Skips the download when detail is null or has no singer icon URL; the task reads detail
	 * again when it runs, so it uses whatever detail is current by then.
	 */
	private void loadCover()
	{
		if (detail != null
				&& !TextUtils.isEmpty(detail.getPoster_list().getSingerIcon())) {
			executor.submit(new Runnable() {

				@Override
				public void run() {
					URL imageurl = null;  
				      
		             try {  
		                 imageurl = new URL(detail.getPoster_list().getSingerIcon());  
		                 URLConnection conn = imageurl.openConnection();  
		                 // Only the connect step is limited to 3000 ms; an IOException is printed
		                 // and leaves cover and playState as they were.
		                 conn.setConnectTimeout(3000);  
		                 InputStream is = conn.getInputStream();  
		                 cover = BitmapFactory.decodeStream(is);
		                Log.i(MusicPlayerManager.class.getSimpleName(), "getBitmap");
		                // Listeners are told again, now with the decoded bitmap in getCover();
		                // BitmapFactory returns null if the stream is not an image.
		                playState = 1002;
		                EventNotifier.getInstance().publish(instance);         
		             } catch (IOException e) {  
		                 e.printStackTrace();  
		             }  
				}
				
			});
		}
	}
	
	
	/**
	 * State becomes 1005 even when the position is rejected, but a publish happens only for an
	 * accepted one.
	 */
	public void seek(int i) {
		playState = 1005;
		// Needs detail from a successful play(); accepts only 0 < i < duration*1000, e.g. a
		// duration of 200 allows 1 to 199999.
		if(i>0 && i<(detail.getDuration()*1000))
		{
			position = i;
			EventNotifier.getInstance().publish(instance);
		}
		
	}


	public void setTip(String tip) {
		this.tip = tip;		
	}


	public void play(final String musicId, final int start) {
		playState = 1000;
		playMode = 0;
		EventNotifier.getInstance().publish(instance);
		String url = AppConfig.serverAddress + "media/music/get_info?accesstoken="
				+ AppConfig.accessToken + "&postersize=1280x720|138x138&musicid="
				+ musicId;

		JSONApiHelper.callJSONAPI(MobileApplication.app,
				JSONApiHelper.CallbackType.NoCache, url, null,
				new JSONApiHelper.StringResponseListener() {
					public void onResponse(String content) {
						 Log.i(MusicPlayerManager.class.getSimpleName(),"content:"+content);
						MusicDetail musicInfo = new Gson().fromJson(content,
								MusicDetail.class);
						// On failure only the mode and status text change; detail, position and
						// currentId keep their old values, so playNext() still steps from the last
						// song that loaded.
						if ((musicInfo == null)
								|| musicInfo.getAttribute_info() == null
								|| musicInfo.getAttribute_info().isEmpty()
								|| TextUtils.isEmpty(((MusicDetail.attributeinfo) musicInfo
										.getAttribute_info().get(0)).getUrl())) {
							playMode = 3;
							statusText = "获取播放歌曲信息失败";
							EventNotifier.getInstance().publish(instance);
							return;
						}
						playState = 1001;
						playMode = 1;
						loading = false;
						detail = musicInfo;
						statusText = "播放歌曲已关闭";
						position = 0;
						tip = null;
						currentId = musicId;
						startPosition = start;
						EventNotifier.getInstance().publish(instance);
						// Runs after the publish, so listeners first see the new detail while
						// cover still holds the previous bitmap.
						loadCover();
					}					
				});		
	}


	public void setPlaylist(List<MusicPlayObject.MusicPlayItem> data) {
		playlist = data;
		
	}


	public void setLoading(boolean isLoading) {
		loading = isLoading;
		
	}


	/**
	 * Only modes 1 and 2 swap; any other mode stays, though the state still becomes 1000 and a
	 * publish happens.
	 */
	public void switchMode() {
		playState = 1000;
		if(playMode==1)
		{
			playMode = 2;
		}else if(playMode==2)
		{
			playMode = 1;
		}
		EventNotifier.getInstance().publish(instance);
	}


	public void setState(int i) {
		playState = i;
	}


	public void playPrevious() {
		playState = 1000;
		if(playlist==null || playlist.size()<=0 || currentId==null)
		{
			return;
		}
		int index = -1;
		for(int i=0;i<playlist.size();i++)
		{
			if(playlist.get(i).getId().equals(currentId))
			{
				index = i;
				break;
			}
		}
		// A currentId missing from the list counts as index 0.
		if(index<0 || index>=playlist.size())
		{
			index = 0;
		}
		startPosition = 0;
		// Adding the size before the modulo keeps the index non-negative: with 5 items and index
		// 0, -1+5=4 and 4%5=4, so it wraps to the last item.
		index--;
		index+=playlist.size();
		index%=playlist.size();
		play(playlist.get(index).getId(),0);
		Log.i(MusicPlayerManager.class.getSimpleName(), "pre play id:"+currentId);
	}


	public void setMode(int i) {
		playMode = i;
		
	}


	public void playNext() {
		playState = 1000;
		if(playlist==null || playlist.size()<=0 || currentId==null)
		{
			return;
		}
		int index = -1;
		for(int i=0;i<playlist.size();i++)
		{
			if(playlist.get(i).getId().equals(currentId))
			{
				index = i;
				break;
			}
		}
		if(index<0 || index>=playlist.size())
		{
			index = 0;
		}
		startPosition = 0;
		// With 5 items, index 4 gives 5%5=0 and wraps to the first; a missing currentId (index 0)
		// plays item 1.
		index++;
		index%=playlist.size();
		play(playlist.get(index).getId(),0);
		Log.i(MusicPlayerManager.class.getSimpleName(), "next play id:"+currentId);
	}


	public int getState() {
		return playState;
	}


	public int getMode() {
		return playMode;
	}


	public String getTip() {
		return tip;
	}


	public int getPosition() {
		return position;
	}


	public MusicDetail getDetail() {
		return detail;
	}


	public List<MusicPlayObject.MusicPlayItem> getPlaylist() {
		return playlist;
	}


	public String getCurrentId() {
		return currentId;
	}


	public int getStartPosition() {
		return startPosition;
	}


	public Bitmap getCover() {
		return cover;
	}

}
