/*
 * Lists the download tasks held by DownloadManager as plain text rows and plays a finished one
 * from its local file. The rows are built once, when the view is created, from a copy of the
 * manager's task list, so a download that starts or finishes later shows only when the view is
 * built again. The click handler reads the same copied list, which keeps the row position and the
 * task index in step.
 */
package com.melsadex.join.homed.mobile.pingyao.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.DownloadTask;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_Local;
import com.melsadex.join.homed.playback.DownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线缓存 (MyHomeActivity type 103): the downloads the DownloadManager keeps; a finished one
 * plays from its file in VideoView_Local.
 */
public class OfflineListFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_list, container, false);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		TextView empty = (TextView) view.findViewById(R.id.empty_text);
		// Copying the manager's list here means that row n and tasks.get(n) in the click handler
		// refer to the same task, even if the manager's own list changes afterwards.
		final List<DownloadTask> tasks = new ArrayList<DownloadTask>(DownloadManager.getInstance().getTasks());
		// A row is the name parsed from the task's JSON content (as VideoDetail when type is 2,
		// otherwise as EventDetail) plus a suffix. State 2 adds nothing, state 1 adds "  下载中" and
		// any other state adds "  等待", so failed tasks also read as waiting. For example, a type 2
		// task in state 1 named X shows as "X  下载中".
		List<String> rows = new ArrayList<String>();
		// state: 1 downloading, 2 finished, 0 failed or waiting
		for (DownloadTask task : tasks)
			rows.add((task.type == 2 ? new Gson().fromJson(task.content, VideoDetail.class).getVideo_name()
					: new Gson().fromJson(task.content, EventDetail.class).getEvent_name()) + (task.state == 2 ? "" : task.state == 1 ? "  下载中" : "  等待"));
		// The empty text shows only when the manager has no tasks at all.
		empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				DownloadTask task = tasks.get(position);
				// Taps on unfinished tasks do nothing.
				if (task.state != 2)
					return;
				Intent intent = new Intent(getActivity(), VideoView_Local.class);
				// VideoView_Local gets the file to play and the raw content JSON, so it can parse
				// the same detail object; programId is passed under the key "video_id".
				intent.putExtra("filePath", task.filePath);
				intent.putExtra("content", task.content);
				intent.putExtra("type", task.type);
				intent.putExtra("video_id", task.programId);
				startActivity(intent);
			}
		});
		return view;
	}
}
