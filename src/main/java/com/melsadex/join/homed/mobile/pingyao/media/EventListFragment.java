/*
 * Shows a channel's programme guide as 31 swipeable day tabs, from 30 days ago through today, each
 * holding a grid of that day's events. onCreateView fills dayOffsets, then initViews builds the
 * tab titles, binds the ViewPager to the TabPageIndicator and opens on today. Each page the pager
 * instantiates starts a background thread that runs showEvents. showEvents fetches and filters the
 * day's events through loadEvents and posts an EventListAdapter onto the page's ListView. Tapping
 * an event whose status is "-1" opens VideoView_TV and finishes the host activity.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.utils.TimeFormatter;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.EventListObject.EventListItem;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class EventListFragment extends BaseFragment {
	public static String TAG = "EventListFragment";
	public ViewPager pager;
	public TabPageIndicator indicator;
	String channelId;
	String[] titles;
	/**
	 * One offset from today per tab, filled with -30 to 0 in onCreateView, so index 30 is today
	 * and index 0 is thirty days back.
	 */
	int[] dayOffsets = new int[31];

	private void initViews(final View v) {
		channelId = this.getArguments().getString("id");
		titles = new String[dayOffsets.length];
		for (int i = 0; i < dayOffsets.length; i++) {
			// Offsets -1, 0 and -2 get a relative-day prefix before the TimeFormatter label; e.g.
			// i = 29 holds -1, so titles[29] is "昨天" plus yesterday's label, while i = 10 holds
			// -20 and gets the label alone.
			if (dayOffsets[i] == -1)
				titles[i] = "昨天" + TimeFormatter.getDayLabel(dayOffsets[i]);
			else if (dayOffsets[i] == 0)
				titles[i] = "今天" + TimeFormatter.getDayLabel(dayOffsets[i]);
			else if (dayOffsets[i] == -2)
				titles[i] = "前天" + TimeFormatter.getDayLabel(dayOffsets[i]);
			else
				titles[i] = TimeFormatter.getDayLabel(dayOffsets[i]);
		}
		indicator = (TabPageIndicator) v.findViewById(R.id.channel__indicator);
		pager = (ViewPager) v.findViewById(R.id.channel_pager);
		pager.setAdapter(new EventPagerAdapter(titles));
		indicator.setViewPager(pager);
		// Selects the last tab, index 30, which is today.
		indicator.setCurrentItem(dayOffsets.length - 1);
	}

	public static EventListFragment newInstance(final String id) {
		final EventListFragment fragment = new EventListFragment();
		final Bundle args = new Bundle();
		args.putString("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	class EventPagerAdapter extends PagerAdapter {
		String[] titles;

		public EventPagerAdapter(final String[] titles) {
			this.titles = titles;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position,
				final Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			return titles[position];
		}

		@Override
		public Object instantiateItem(final ViewGroup container,
				final int position) {
			// Each time the pager instantiates a position it builds a fresh page and starts a
			// fresh fetch for that day, so a day scrolled away from and back to is requested
			// again.
			final View v = LayoutInflater.from(container.getContext()).inflate(
					R.layout.homed_listview, container, false);
			final ListView listView = (ListView) v.findViewById(R.id.list);
			listView.setDividerHeight(0);
			// load the day's events off the UI thread
			new Thread() {
				@Override
				public void run() {
					showEvents(position, listView);
				}
			}.start();

			// The page is added while still empty and fills in once showEvents posts its adapter.
			container.addView(v);
			return v;
		}

		@Override
		public boolean isViewFromObject(final View view, final Object object) {
			return view == object;
		}
	}

	/**
	 * Sends a one-page request for the channel's events from the start of the chosen day to the
	 * start of the next, calls the API synchronously and parses the JSON with Gson. Returns null
	 * when the response is null, the event list is missing or anything throws. It blocks on the
	 * network; in this file it is called only from showEvents on the page thread.
	 */
	public List<EventListItem> loadEvents(final int pos) {
		final String URL = AppConfig.serverUrl
				+ "media/event/get_list";
		final Long starttime = TimeFormatter
				.getDayStart(dayOffsets[pos]);
		// For pos 29 (offset -1), starttime is getDayStart(-1) and endtime is getDayStart(0), the
		// start of today.
		final Long endtime = TimeFormatter
				.getDayStart(dayOffsets[pos] + 1);
		System.out.println("11111,starttime=" + starttime + ",endtime="
				+ endtime);
		final RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("postersize", "246x138");
		params.put("pageidx", "1");
		params.put("pagenum", "200");
		params.put("chnlid", channelId);
		params.put("repeat", "1");
		params.put("starttime", starttime + "");
		params.put("endtime", endtime + "");
		try {
			final String result = cn.melsadex.android.net.cache.JSONApiHelper
					.syncCallJSONAPI(MobileApplication.app, URL, params);
			if (result != null) {
				final EventListObject events = new GsonBuilder().create()
						.fromJson(result, EventListObject.class);
				if (events.getEvent_list() != null) {
					final List<EventListItem> list = events.getEvent_list();
					final List<EventListItem> dropped = new ArrayList<EventListItem>();
					// keep only events whose status is neither "1" nor "0" and that start within the day
					for (final EventListItem e : list) {
						// Matching items fall through the empty branch; the rest are collected and
						// removed after the loop, because removing inside the for-each would break
						// its iteration. Both time bounds are inclusive, so an event starting
						// exactly at endtime is kept.
						if (!e.getStatus().equals("1")
								&& !e.getStatus().equals("0")
								&& e.getStart_time() >= starttime
								&& e.getStart_time() <= endtime) {
						} else {
							dropped.add(e);
						}
					}
					list.removeAll(dropped);

					return list;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The pager argument is a page position into dayOffsets. If loadEvents returns null the
	 * ListView is left without an adapter; otherwise the adapter is built here and only setAdapter
	 * is posted to the view's UI thread.
	 */
	public void showEvents(final int pager, final ListView listView) {
		final List<EventListItem> list = loadEvents(pager);
		if (list != null) {
			final EventListAdapter adapter = new EventListAdapter(
					getActivity(), list);
			listView.post(new Runnable() {

				@Override
				public void run() {
					listView.setAdapter(adapter);
				}
			});
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.frag_channellist, container,
				false);
		// offsets from 30 days ago up to today
		for (int i = 0; i <= 30; i++)
			dayOffsets[i] = i - 30;
		// Must follow the loop above: with the array still all zero, every tab would be titled and
		// queried as today.
		initViews(v);
		return v;
	}

	/**
	 * Grid adapter over one day's events; each cell shows the poster, the event name and a
	 * start-end time range.
	 */
	class EventListAdapter extends
			cn.melsadex.android.widget.BaseGridAdapter<EventListObject.EventListItem> {
		public EventListAdapter(final Activity context,
				final List<EventListItem> list) {
			super(context, 2);
			setItems(list);
		}

		@Override
		protected View getItemView(final View convertView, final int index,
				final EventListObject.EventListItem item, final ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.grid_item_recommend, parent, false);
			}
			final RatioImageView img = (RatioImageView) v.findViewById(R.id.img);
			// Events without a poster list start no image load for this cell.
			if (item.getPoster_list() != null)
				ImageLoader3.with(img.getContext()).displayImage(item.getPoster_list().getPostUrl(), img);
			final TextView name = (TextView) v.findViewById(R.id.name);
			name.setText(item.getEvent_name());
			final TextView title = (TextView) v.findViewById(R.id.title);
			title.setText(TimeFormatter.formatTime(item.getStart_time()) + "-"
					+ TimeFormatter.formatTime(item.getEnd_time()));
			final TextView icon = (TextView) v.findViewById(R.id.icon);
			icon.setVisibility(View.GONE);
			ViewStyler.apply(icon);
			name.setTextColor(EventListFragment.this.getResources().getColor(R.color.black));
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Only status "-1" events react to taps; the intent carries the channel, event
					// id and start time as a string, and the host activity finishes after
					// launching.
					if (item.getStatus().equals("-1")) {
						final Intent intent = new Intent(EventListFragment.this.getActivity(),
								VideoView_TV.class);
						intent.putExtra("channelid", channelId);
						intent.putExtra("eventid", item.getEvent_id());
						intent.putExtra("starttime", "" + item.getStart_time());
						intent.putExtra("type", 5);
						intent.putExtra("action_param", 4L);
						intent.putExtra("label", item.getLabels());
						EventListFragment.this.startActivity(intent);
						EventListFragment.this.getActivity().finish();
					}
				}
			});

			return v;
		}
	}
}
