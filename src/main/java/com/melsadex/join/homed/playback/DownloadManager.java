package com.melsadex.join.homed.playback;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melsadex.join.homed.application.BaseApplication;
import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.util2.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import cn.melsadex.android.net.http.AsyncHttpClient;

/**
 * The offline downloads: each task saves one video or event to a file of the app's download
 * folder, in the background. The list is kept in downloads.json, so it outlives the app; a task
 * that was not finished gets status -1 when the app starts again, as its play URL must be fetched
 * anew (PlayUrlLoader.fetchPlayUrl) before it restarts. state 1 means downloading, 2 finished.
 */
public class DownloadManager {

	/** getNetworkType's answer on wifi */
	public static final int NETWORK_WIFI = 100;

	private static DownloadManager instance;

	private final Context context;
	private final File list;
	private final List<DownloadTask> tasks;

	private DownloadManager(Context context) {
		this.context = context.getApplicationContext();
		list = new File(this.context.getFilesDir(), "downloads.json");
		tasks = load();
		for (DownloadTask task : tasks) {
			if (task.state != 2)
				task.status = -1;
		}
	}

	/** the application's manager, read from its list */
	public static synchronized void init(Context context) {
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new DownloadManager(context);
	}

	public static synchronized DownloadManager getInstance() {
		if (instance == null)
			instance = new DownloadManager(BaseApplication.sApp);
		return instance;
	}

	/** NETWORK_WIFI on wifi, 0 with no network, else the mobile network's type (1-3) */
	public static int getNetworkType(Context context) {
		int type = NetworkUtil.getNetworkType(context);
		return type == 4 ? NETWORK_WIFI : type;
	}

	public synchronized List<DownloadTask> getTasks() {
		return new ArrayList<DownloadTask>(tasks);
	}

	public List<DownloadTask> getTaskList() {
		return getTasks();
	}

	public synchronized DownloadTask getTask(long id) {
		for (DownloadTask task : tasks) {
			if (task.id == id)
				return task;
		}
		return null;
	}

	public DownloadTask findTask(long id) {
		return getTask(id);
	}

	/** Adds a download of a program (type 2 a video, 4 an event) and starts it. */
	public DownloadTask addTask(long id, int type, String playUrl, Object detail) {
		DownloadTask task = new DownloadTask();
		task.id = id;
		task.programId = String.valueOf(id);
		task.type = type;
		task.playUrl = playUrl;
		task.content = new Gson().toJson(detail);
		File dir = context.getExternalFilesDir("download");
		if (dir == null)
			dir = new File(context.getFilesDir(), "download");
		task.filePath = new File(dir, id + (type == 2 ? ".mp4" : ".ts")).getPath();
		synchronized (this) {
			tasks.add(task);
		}
		save();
		startTask(task);
		return task;
	}

	/** Puts a task taken off with {@link #removeTask} back at the end of the list. */
	public synchronized void addTask(DownloadTask task) {
		if (!tasks.contains(task))
			tasks.add(task);
		save();
	}

	/** Takes a task off the list (its file stays). */
	public synchronized void removeTask(DownloadTask task) {
		tasks.remove(task);
		save();
	}

	/** Downloads the task's file in the background; without a play URL the task waits (status -1). */
	public void startTask(final DownloadTask task) {
		if (TextUtils.isEmpty(task.playUrl)) {
			task.status = -1;
			save();
			return;
		}
		task.status = 0;
		task.state = 1;
		save();
		AsyncHttpClient.POOL.execute(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				try {
					File file = new File(task.filePath);
					file.getParentFile().mkdirs();
					HttpURLConnection conn = AsyncHttpClient.open(task.playUrl, null);
					if (conn.getResponseCode() < 400) {
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						int n;
						while ((n = in.read(buf)) != -1)
							out.write(buf, 0, n);
						out.close();
						in.close();
						done = true;
					}
				} catch (Exception e) {
					done = false;
				}
				if (done) {
					task.state = 2;
				} else {
					task.state = 0;
					task.status = -1;
				}
				save();
			}
		});
	}

	private synchronized void save() {
		try {
			OutputStream out = new FileOutputStream(list);
			out.write(new Gson().toJson(tasks).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			list.delete();
		}
	}

	private List<DownloadTask> load() {
		try {
			if (list.exists()) {
				InputStream in = new java.io.FileInputStream(list);
				byte[] data = new byte[(int) list.length()];
				int off = 0, n;
				while (off < data.length && (n = in.read(data, off, data.length - off)) > 0)
					off += n;
				in.close();
				List<DownloadTask> saved = new Gson().fromJson(new String(data, "UTF-8"),
						new TypeToken<List<DownloadTask>>() {}.getType());
				if (saved != null)
					return saved;
			}
		} catch (Exception e) {
			// a damaged list starts empty
		}
		return new ArrayList<DownloadTask>();
	}
}
