package com.melsadex.join.homed.action;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melsadex.join.homed.Config;
import com.melsadex.join.homed.mobile.action.UserActionCollecter;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

import cn.melsadex.android.net.http.AsyncHttpClient;

/**
 * Reports what the user does (startup, live, lookback, timeshift and VOD play, searches): each
 * action becomes a UserActionParam line queued in UserActionCollecter; flush posts the queued
 * lines, one after the other, to the slave server's useraction/post and drops them once it
 * accepted them. While started, the queue is flushed every minute.
 */
public class UserActionPoster {

	private static final long FLUSH_PERIOD = 60 * 1000;
	private static final int BATCH = 100;

	private static UserActionPoster instance;
	private static boolean started;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Runnable periodic = new Runnable() {
		@Override
		public void run() {
			flush();
			main.postDelayed(this, FLUSH_PERIOD);
		}
	};

	private UserActionPoster(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized UserActionPoster getInstance(Context context) {
		if (instance == null)
			instance = new UserActionPoster(context);
		return instance;
	}

	public static boolean isStarted() {
		return started;
	}

	public static boolean isRunning() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			main.postDelayed(periodic, FLUSH_PERIOD);
		}
	}

	public void startMonitor() {
		start();
	}

	public void stop() {
		started = false;
		main.removeCallbacks(periodic);
	}

	public void stopMonitor() {
		stop();
	}

	/** Queues one action of a service with its values in order (PARAM_0, PARAM_1, ...). */
	public void post(String serviceId, Object... values) {
		UserActionParam param = new UserActionParam();
		param.fillBasePara(serviceId);
		for (int i = 0; i < values.length && i < UserActionParam.ActionParam.values().length; i++)
			param.putPara(UserActionParam.ActionParam.values()[i].name(), values[i] == null ? "" : String.valueOf(values[i]));
		String line = param.getString();
		if (line != null)
			UserActionCollecter.getInstance(context).addAction(line);
	}

	/** The app came online: queued and sent at once. */
	public void postStartupActions() {
		post(UserActionParam.SERVICE_ID_ON);
		flush();
	}

	public void postLiveAction(Object... values) {
		post(UserActionParam.SERVICE_ID_CHANNEL, values);
	}

	public void postTimeshiftAction(Object... values) {
		post(UserActionParam.SERVICE_ID_TS, values);
	}

	public void postLookbackAction(Object... values) {
		post(UserActionParam.SERVICE_ID_LOOKBACK, values);
	}

	public void postUserAction(Object... values) {
		post(UserActionParam.SERVICE_ID_VOD, values);
	}

	/** a search: the keyword, its type and the id of the result opened ("" for none) */
	public void postSearchAction(String keyword, String type, String id) {
		post(UserActionParam.SERVICE_ID_SEARCH, keyword, type, id);
	}

	public void postSearch(String keyword, String type, String id) {
		postSearchAction(keyword, type, id);
	}

	public void record(String keyword, String type, String id) {
		postSearchAction(keyword, type, id);
	}

	public void postAction(String keyword, String type, String id) {
		postSearchAction(keyword, type, id);
	}

	/** Sends the queued actions on a background thread. */
	public void flush() {
		final String url = Config.SERVER_SLAVE + "useraction/post";
		AsyncHttpClient.POOL.execute(new Runnable() {
			@Override
			public void run() {
				UserActionCollecter collecter = UserActionCollecter.getInstance(context);
				List<String> lines = collecter.getActions(BATCH);
				if (lines.isEmpty())
					return;
				StringBuilder body = new StringBuilder();
				for (String line : lines)
					body.append(line);
				try {
					HttpURLConnection conn = AsyncHttpClient.open(url, null);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.toString().getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() < 400)
						collecter.removeActions(lines.size());
				} catch (Exception e) {
					// kept for the next flush
				}
			}
		});
	}
}
