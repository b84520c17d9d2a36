/*
 * Shows a list of message rows that can be swiped open and deleted, filled from fixed sample
 * entries. Each onResume calls loadMessages. On the first call it copies the samples into
 * messageList and creates the adapter; later calls attach that adapter again and refresh it. The
 * adapter is built on messageList, so the toolbar's clear action and the per-row delete both
 * change that shared list.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.melsadex.join.homed.mobile.pingyao.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.style.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class MessageListFragment extends BaseFragment {
	/**
	 * An immutable row value; color is a hex string that Color.parseColor reads when the row is
	 * drawn.
	 */
	private static class MessageEntry {
		public MessageEntry(String icon, String title, String summary, String time, String color) {
			super();
			this.icon = icon;
			this.title = title;
			this.summary = summary;
			this.time = time;
			this.color = color;
		}
		private final String icon, title, summary, time;
		private final String color;
	}
	
	/**
	 * Seeds the list on the first load and also supplies the icon colour for each row position.
	 */
	private static final MessageEntry[] defaultMessages = {
		new MessageEntry("\u4e93", "系统消息", "你的帐号已经余额不足，请在本月底之前 ...", "14:54", "#9cdf6e"), 
		new MessageEntry("五", "关联申请", "晴天小白云请求加入您的家庭", "13:50", "#f28300"), 
		new MessageEntry("井", "资费提醒", "你购买的《高清优惠套餐》还有一天到期，是...", "星期五", "#fe5438"), 
		new MessageEntry("\u4e93", "系统消息", "你已成功修改密码,请牢记", "星期四", "#9cdf6e"), 
		};
	ListView listView;
	MessageAdapter adapter;
	List<MessageEntry> messageList = new ArrayList<MessageEntry>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_messagelist, container, false);
		initViews(view);
		return view;
	}

	private void initViews(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.message_listview);
		TextView leftView = (TextView) rootView.findViewById(R.id.toolbar_left);
		ViewStyler.apply(leftView);
		TextView titleView = (TextView) rootView.findViewById(R.id.toolbar_center);
		titleView.setText("消息列表");
		TextView rightView = (TextView) rootView.findViewById(R.id.toolbar_right);
		rightView.setText("清空");
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearMessages();
			}
		});

	}
	
	private void loadMessages() {
		if (adapter == null) {
			for (MessageEntry e : defaultMessages) {
				messageList.add(e);
			}

			adapter = new MessageAdapter(getActivity(), messageList);
			listView.setAdapter(adapter);
		} else {
			// A ListView inflated again by onCreateView starts with no adapter, so the existing
			// adapter is set on it again.
			if (listView.getAdapter() != adapter) {
				listView.setAdapter(adapter);
			}
			adapter.replaceMessages(messageList);
		}
	}

	/**
	 * Assumes loadMessages has already created the adapter; the now-empty list is passed on so the
	 * rows redraw.
	 */
	private void clearMessages() {
		messageList.clear();
		adapter.replaceMessages(messageList);
	}

	public class MessageAdapter extends ArraySwipeAdapter<MessageEntry> {
		/**
		 * Tracks which rows are swiped open; initialize is used for new row views and
		 * updateConvertView for recycled ones.
		 */
		private final SwipeItemAdapterMangerImpl itemManager = new SwipeItemAdapterMangerImpl(this);

		public MessageAdapter(Context context, List<MessageEntry> objects) {
			// Resource id 0 is never inflated by the base class because getView inflates the row
			// layout itself.
			super(context, 0, objects);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		public void replaceMessages(List<MessageEntry> entries) {
			// entries may be the adapter's own list, so it is copied before clear() empties it
			List<MessageEntry> copy = new ArrayList<MessageEntry>(entries);
			clear();
			addAll(copy);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MessageItemHolder holder;
			final boolean needsSetup;
			View view;
			if (convertView == null) {
				needsSetup = true;
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_message, parent, false);
				holder = new MessageItemHolder();
				holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
				holder.iconView = (TextView) view.findViewById(R.id.icon);
				ViewStyler.apply(holder.iconView);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.timeView = (TextView) view.findViewById(R.id.time);
				holder.messageView = (TextView) view.findViewById(R.id.message);
				// The holder of each new row listens to that row's delete button, so a click uses
				// the entry and position last bound to the holder.
				view.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
				view.setTag(holder);// 设置tag，下次可以直接用
			} else {
				needsSetup = false;
				view = convertView;
				holder = (MessageItemHolder) view.getTag();
			}
			MessageEntry entry = (MessageEntry) getItem(position);
			// 执行初始化操作
			holder.swipeLayout.setVisibility(View.VISIBLE);
			holder.entry = entry;
			holder.position = position;
			
			holder.iconView.setText(entry.icon);
			// Colours cycle by position modulo the four samples: position 5 gives 5 % 4 = 1, the
			// second colour.
			holder.iconView.setTextColor(Color.parseColor(defaultMessages[position % defaultMessages.length].color));
			holder.nameView.setText(entry.title);
			holder.timeView.setText(entry.time);
			holder.messageView.setText(entry.summary);

			if (needsSetup) {
				itemManager.initialize(view, position);
			} else {
				itemManager.updateConvertView(view, position);
			}
			return view;
		}

		class MessageItemHolder implements View.OnClickListener {
			TextView iconView;
			TextView nameView;
			TextView timeView;
			TextView messageView;
			SwipeLayout swipeLayout;
			MessageEntry entry;
			int position;
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.listview_sure_delete:
					// When the animation ends the row is hidden, its size restored and the entry
					// removed by value, so the stored position does not need to be current.
					final LayoutSizeAnimation collapse = new LayoutSizeAnimation(swipeLayout, -1, 0);
					collapse.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							swipeLayout.setVisibility(View.GONE);
							collapse.resumeSize();
							MessageListFragment.this.adapter.remove(entry);
						}
					});// 执行删除消息的动画
					collapse.setDuration(50);
					// The swipe is closed first so the row collapses from its closed state over 50
					// ms.
					itemManager.closeItem(position);// 改变SwipeLayout的状态
					swipeLayout.startAnimation(collapse);// 执行收回动画
					break;
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		// Runs before super.onResume, on every resume.
		loadMessages();
		super.onResume();
	}
}
