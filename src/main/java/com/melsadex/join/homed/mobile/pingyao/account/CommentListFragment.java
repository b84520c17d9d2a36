/*
 * Shows the comments on one item. The id from the arguments goes to ApiClient.getHistoryComment
 * for page 1 with 100 per page, and Gson parses the reply into CommentListObject. Each comment
 * then becomes a "nickname: comment" row in a simple text list.
 */
package com.melsadex.join.homed.mobile.pingyao.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情: every comment on one program or news item (score/get_history_comment), newest page
 * first, as "nickname: comment" lines.
 */
public class CommentListFragment extends BaseFragment {

	public static CommentListFragment newInstance(String id) {
		CommentListFragment fragment = new CommentListFragment();
		Bundle args = new Bundle();
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_commentlist, container, false);
		TextView back = (TextView) v.findViewById(R.id.title_back);
		ViewStyler.applyStyle(back);
		((TextView) v.findViewById(R.id.title_text)).setText("评论详情");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		final ListView list = (ListView) v.findViewById(R.id.list);
		// Only page 1 with a size of 100 is asked for, and no further pages are fetched.
		ApiClient.getInstance().getHistoryComment(getArguments().getString("id"), 1, 100, new JSONApiHelper.StringResponseListener() {
			@Override
			public void onResponse(String content) {
				// The reply can arrive after the fragment has left its activity. Without this
				// check, getActivity() would be null when the adapter is built.
				if (content == null || getActivity() == null) {
					return;
				}
				CommentListObject comments = new Gson().fromJson(content, CommentListObject.class);
				List<String> lines = new ArrayList<String>();
				// A reply without a comment list still sets an empty adapter, which clears the
				// list.
				if (comments != null && comments.getComment_list() != null) {
					for (CommentListObject.CommentListItem c : comments.getComment_list()) {
						// For example, nick "Li" and comment "good" give the row "Li: good"; a
						// null field prints as "null".
						lines.add(c.getNick_name() + ": " + c.getComment());
					}
				}
				list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
			}
		});
		return v;
	}
}
