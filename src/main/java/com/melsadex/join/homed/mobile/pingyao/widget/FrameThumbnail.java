/*
 * Shows a preview frame that follows the seek thumb during a drag, plus an optional mark label.
 * The PlaybackListener callbacks drive it: onStart shows the image, each onProgress call rebuilds
 * the frame URL and horizontal offset, and onStop hides it. One of the updateFrom methods must run
 * first to set iframeUrl, and for non-"0" types startTime in seconds. Image loads are debounced
 * through one shared task on a main-looper handler.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageFetchTask;
import cn.melsadex.android.net.imgcache.ImageLoader2;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.net.imgcache.ImageRequest;

import com.melsadex.join.homed.entity.ChannelDetail;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.PFinfo;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.util.AsyncImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class FrameThumbnail implements PlaybackListener {
	final static String TAG = "o";
	
	View view;
	TextView markText;
	String type;
	private MarkInfo markInfo = null;
	String iframeUrl;
	long startTime;
	Handler handler = new Handler(Looper.getMainLooper()) {
	};
	AsyncImageLoader imageHelper;
	/**
	 * A single reusable task whose url is overwritten on every update, so only the latest frame is
	 * loaded.
	 */
	ThumbnailTask imageTask = new ThumbnailTask();
	
	public FrameThumbnail(ImageView view, TextView markText,String iFrameUrl, String type) {
		this.view = view;
		this.type = type;
		this.markText = markText;
		this.imageHelper = new AsyncImageLoader(view);
		// DATE_FORMAT is static, so this time zone applies to every instance.
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
	}

	/**
	 * Turns milliseconds into seconds, then rounds to a multiple of ten, rounding up only when the
	 * remainder exceeds 5: 76000 gives 80, 75000 gives 70 and 73800 gives 70.
	 */
	public static int roundToTenSeconds(int pos) {
		pos = pos / 1000;
		
		int rem = pos % 10;
		if (rem > 5)
			pos += 10;
		return  pos / 10 * 10;
	}

	@Override
	public void onStart() {
		show();
	}

	@Override
	public void onProgress(int pos, long time) {
		updateFrame(pos, time);
	}

	public void updateFromChannel(ChannelDetail source) {
		iframeUrl = source.getIframe_url();
		List<PFinfo> list = source.getPf_info();
		// With a null or empty list, the previous startTime is kept.
		if (list != null && list.size() > 0)
			startTime = list.get(0).getStart_time();
	}
	
	
	public void updateFromEvent(EventDetail source) {
		iframeUrl = source.getIframe_url();
		startTime = source.getStart_time();
	}
	
	public void setMarkInfo(MarkInfo info) {
		markInfo = info;
	}
	
	public void updateFromVideo(VideoDetail source) {
		iframeUrl = source.getIframe_url();
	}
	
	public void loadImage(String url) {
		imageHelper.loadImage(url);
		ImageLoader2 imageLoader = ImageLoader3.get(view.getContext());
		ImageRequest rq = imageLoader.createRequest(url);
		rq.setCachePolicy(ImageFetchTask.CachePolicy.MEM_ONLY);
		if (view instanceof ImageView) {
			if (((ImageView) view).getDrawable() instanceof BitmapDrawable) {
				BitmapDrawable d = (BitmapDrawable) ((ImageView) view).getDrawable();
				rq.setPlaceholder(d.getBitmap());
			}
		}
		imageLoader.load(rq, view);
	}

	@Override
	public void onStop() {
		hide();
	}

	@SuppressLint("ResourceAsColor")
	public void updateFrame(int pos, long time) {
		// timeSub is in seconds and snapped to 10 s, so nearby positions map to the same frame
		// URL.
		int timeSub = roundToTenSeconds((int) time);
		
		if (markInfo != null) {
			List<MarkInfo.MarkItem> markItem = markInfo.getMark_list();
			for (int i = 0; i < markItem.size(); i++) {
				// startTime here is still the field, because the local declared on the next line
				// only takes effect afterwards.
				long  currentTime =  "1".equals(type) ? (startTime + timeSub) : timeSub;
				long startTime = Long.parseLong(markItem.get(i).getStart_time());
				// A mark matches within 10 s either side, with both ends excluded. The first match
				// wins, and each earlier non-match hides the label.
				if ((startTime < 10 +currentTime )  && (startTime > currentTime   - 10)) {
				
					markText.setVisibility(View.VISIBLE);
					markText.setText(markItem.get(i).getName());
					markText.setTextColor(Color.parseColor("#FFFFFF"));
					break;
				} else {
					markText.setVisibility(View.INVISIBLE);
				}
			}
			ViewGroup.MarginLayoutParams flp1 = (ViewGroup.MarginLayoutParams) markText.getLayoutParams();
			int offsetX = Math.min(pos, 
					markText.getResources().getDisplayMetrics().widthPixels  - markText.getWidth() / 2);
			offsetX = Math.max(0, offsetX - markText.getWidth() / 2);
			flp1.leftMargin = offsetX;
		}
		
		String url;
		ViewGroup.MarginLayoutParams flp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Centres the view on pos, clamped at the left edge: pos 50 with width 200 gives min 50,
		// minus 100 is -50, so 0.
		int offsetX = Math.min(pos,
				view.getResources().getDisplayMetrics().widthPixels - view.getWidth() / 2);
		offsetX = Math.max(0, offsetX - view.getWidth() / 2);
		flp.leftMargin = offsetX;
		
		if (TextUtils.isEmpty(iframeUrl)) {
			view.setVisibility(View.INVISIBLE);
			return;
		} else {
			// Type "0" appends the offset. Any other type appends the GMT+8 yyyyMMdd date of
			// startTime+timeSub seconds, then "/" and that second, e.g. 1000+70 gives
			// ".../1070.jpg".
			if ("0".equals(type)) {
				url = iframeUrl + timeSub;
			} else {
				if ("1".equals(type)) {
					long timeInChannel = startTime + timeSub;
					url = iframeUrl + DATE_FORMAT.format(new Date(timeInChannel * 1000)) + "/" + timeInChannel;
				} else {
					long timeInChannel = startTime + timeSub;
					url = iframeUrl + DATE_FORMAT.format(new Date(timeInChannel * 1000)) + "/" + timeInChannel;
				}
			}
			url += ".jpg";
			Log.d(TAG, "iframe img:" + url);
			view.setVisibility(View.VISIBLE);
			
			// Cancelling and reposting with a 30 ms delay means rapid drag updates load only the
			// last URL.
			handler.removeCallbacks(imageTask);
			imageTask.url = url;
			handler.postDelayed(imageTask, 30);
			
			view.setLayoutParams(flp);
		}
	}

	class ThumbnailTask implements Runnable {
		String url;

		@Override
		public void run() {
			loadImage(url);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		view.setVisibility(View.INVISIBLE);
		if (markInfo != null) {
			markText.setVisibility(View.INVISIBLE);
		}
	}
}
