/*
 * Shows a channel's programme guide as 33 swipeable day pages, from 30 days back to two days
 * ahead, opening on today. When the pager creates a page, loadEventList fetches that day's events,
 * trims them to the day and installs an EventListAdapter. Rows are coloured by status: past rows
 * open playback, live rows open the stream, and upcoming rows book or cancel, offering to replace
 * a booking in the same minute. A shared Handler ticks every two seconds to move the live marker
 * and advance the live row. loadOrderList resets the reminder alarm after booking changes and on
 * resume.
 */
package com.melsadex.join.homed.mobile.pingyao.media;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.TimeFormatter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.EventListObject;
import com.melsadex.join.homed.entity.EventListObject.EventListItem;
import com.melsadex.join.homed.entity.OrderListObject;
import com.melsadex.join.homed.entity.OrderListObject.OrderInfo;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.OnIndexChangedListener;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects arguments from newInstance: initPages reads "channel_id" during onCreateView, and the
 * replace dialog later reads "channel_name".
 */
public class EpgFragment extends BaseFragment {
	public static String TAG = "EpgFragment";
	private String channelId;
	public static EpgFragment newInstance(String channelId, String channelName) {
		EpgFragment fragment = new EpgFragment();
		Bundle bundle = new Bundle();
		bundle.putString("channel_id", channelId);
		bundle.putString("channel_name", channelName);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	private EventListAdapter eventListAdapter;
	
	TabPageIndicator indicator;
	ViewPager pager;
	EpgPagerAdapter pagerAdapter;
	String[] pageTitles;
	private Handler handler;
	/**
	 * The status "0" event found by a page load; the tick handler measures progress against it and
	 * advanceToNextEvent replaces it. It is shared by all pages, so a later load that finds a live
	 * event overwrites it.
	 */
	private EventListItem currentEvent;
	/**
	 * Marker view of the most recently bound live row; the tick handler moves it by changing its
	 * top margin.
	 */
	private TextView angleView;
	/**
	 * Screen density captured in onCreateView, scaling the marker offset to pixels.
	 */
	private float density;
	/**
	 * Filled in onCreateView with offsets -30 to 2, so index 30 is today; that index is the
	 * pager's start page and the one the tick and scroll code treat as today.
	 */
	int[] dayOffsets = new int[33];

	/**
	 * Requests page 1, up to 200 events, for the channel between the start of the day at dayIndex
	 * and the start of the next day. On reply it keeps only events starting inside that span,
	 * records the live event, appends a copy of the last event and installs a new adapter on
	 * listView. A null reply or a null event list leaves the page unchanged.
	 */
	private void loadEventList(final int dayIndex, final ListView listView) {
		String url = AppConfig.serverAddress + "media/event/get_list";
		// For dayIndex 30 the offset is 0, so the window runs from today's start to tomorrow's
		// start; for index 29 it runs from yesterday's start to today's.
		final Long startTime = TimeFormatter.getDayStart(dayOffsets[dayIndex]);
		final Long endTime = TimeFormatter.getDayStart(dayOffsets[dayIndex] + 1);
		RequestParams postParams = new RequestParams();
		postParams.put("accesstoken", AppConfig.accessToken);
		postParams.put("postersize", "162x138");
		postParams.put("pageidx", "1");
		postParams.put("pagenum", "200");
		postParams.put("chnlid", channelId);
		postParams.put("repeat", "1");
		postParams.put("starttime", startTime + "");
		postParams.put("endtime", endTime + "");
		JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, url, postParams, new StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Gson gs = new GsonBuilder().create();
					EventListObject listObject = gs.fromJson(response, EventListObject.class);
					if (listObject.getEvent_list() != null) {
						List<EventListItem> list = listObject.getEvent_list();
						List<EventListItem> removeList = new ArrayList<EventListItem>();
						for (EventListItem eventListItem : list) {
							// Keeps only events whose start is at or after the day start and
							// before the next day start.
							if (eventListItem.getStart_time() >= startTime && eventListItem.getStart_time() < endTime) continue;
							removeList.add(eventListItem);
						}
						// Removals are collected first and applied afterwards, because removing
						// from a list inside a for-each over it throws
						// ConcurrentModificationException.
						list.removeAll(removeList);
						for (EventListItem eventListItem : list) {
							// If several events carry status "0", the last one in the list ends up
							// as currentEvent.
							if (eventListItem.getStatus().equals("0")) {
								currentEvent = eventListItem;
								// Pending ticks for the previous live event are dropped; binding
								// the live row in getView starts them again.
								if (handler != null) handler.removeMessages(1);
							}
						}
						// the last event is repeated so the final row can show its end time
						if (!list.isEmpty())
							list.add(list.get(list.size() - 1));
						// eventListAdapter holds only the adapter of the most recently loaded
						// page.
						eventListAdapter = new EventListAdapter(list);
						if (listView != null)
							listView.setAdapter(eventListAdapter);
						// Only today's page scrolls, placing the live row about four rows below
						// the top: a live event at index 10 gives selection 6, while index 2 gives
						// -2, clamped to 0.
						if (dayIndex == 30 && currentEvent != null) {
							int position = list.indexOf(currentEvent) - 4;
							listView.setSelection(position <= 0 ? 0 : position);
						}
						System.out.println("ProgramListFragment,mEventList:" + list.size());
					}
				}
			}
		});
	}
	
	/**
	 * Rows are bound from the list passed in, which includes the repeated last event, so n events
	 * show as n+1 rows.
	 */
	class EventListAdapter extends BaseAdapter {
		List<EventListItem> events = new ArrayList<EventListObject.EventListItem>();
		/**
		 * Set in getView when the live row is bound; advanceToNextEvent steps forward from it.
		 */
		private EventListItem currentEvent;
		
		public EventListAdapter(List<EventListItem> events) {
			this.events = events;
		}
		
		/**
		 * Moves the live status one row down: the next event becomes "0", the current one becomes
		 * "-1", and the fragment's currentEvent follows. Returns without change on an empty list,
		 * when no live row has been bound, or when the live row is already the last.
		 */
		public void advanceToNextEvent() {
			if (events == null || events.size() <= 0) return;
			if (currentEvent == null) return;
			// With the live event at index 4 of 6 rows, 6 == 5 is false, so the row at index 5
			// becomes live.
			if (events.size() == events.indexOf(currentEvent) + 1) return;
			events.get(events.indexOf(currentEvent) + 1).setStatus("0");
			events.get(events.indexOf(currentEvent)).setStatus("-1");
			EpgFragment.this.currentEvent = events.get(events.indexOf(currentEvent) + 1);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given. Status picks the label icon and colour; the last row
		 * shows the end time instead of the start and hides its info view. Binding the live row
		 * records it, shows its marker and starts ticking. Every call also replaces the shared
		 * tick handler.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sub_program, parent, false);
			}
			final EventListItem item = events.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.event_name);
			tv.setText(item.getEvent_name());
			TextView startTimeText = (TextView) convertView.findViewById(R.id.event_starttime);
			final TextView labelText = (TextView) convertView.findViewById(R.id.event_label);
			ViewStyler.applyIconFont(labelText);
			String time = TimeFormatter.formatTime(item.getStart_time());
			// Status "-1" rows are past and open playback, "0" is live, and any other value is
			// drawn as upcoming.
			if (item.getStatus().equals("-1")) {
				labelText.setText(R.string.icon_lookback);
				labelText.setTextColor(getResources().getColor(R.color.color_9));
			} else if (item.getStatus().equals("0")) {
				labelText.setText(R.string.icon_no_history1);
				labelText.setTextColor(getResources().getColor(AppConfig.highlightColor));
			} else {
				labelText.setText(R.string.icon_unorder);
				// A negative is_order means not booked and is drawn grey; zero or more uses the
				// highlight colour.
				if (item.getIs_order() < 0) {
					labelText.setTextColor(getResources().getColor(R.color.color_9));
				} else {
					labelText.setTextColor(getResources().getColor(AppConfig.highlightColor));
				}
			}
			startTimeText.setText(time);
			ViewStyler.applyIconFont((TextView) convertView.findViewById(R.id.event_angle));
			convertView.findViewById(R.id.event_info).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.event_angle).setVisibility(View.INVISIBLE);
			// The last row is the duplicated last event, so its time column shows that event's
			// end, closing the day's timeline.
			if (position == events.size() - 1) {
				startTimeText.setText(TimeFormatter.formatTime(item.getEnd_time()));
				convertView.findViewById(R.id.event_info).setVisibility(View.GONE);
			}
			// The duplicated last row is excluded, so a live final event binds its marker only on
			// its real row.
			if (item.getStatus().equals("0") && position != events.size() - 1) {
				currentEvent = item;
				tv.setTextColor(getResources().getColor(AppConfig.highlightColor));
				angleView = (TextView) convertView.findViewById(R.id.event_angle);
				angleView.setVisibility(View.VISIBLE);
				// Starts the tick loop; each tick reposts itself every two seconds until a stop
				// condition holds.
				if (handler != null) handler.sendEmptyMessage(1);
			} else {
				tv.setTextColor(getResources().getColor(R.color.black));
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only status "1" rows book or cancel on click; statuses other than "1", "0"
					// and "-1" do nothing.
					if (item.getStatus().equals("1")) {
						if (item.getIs_order() < 0) {
							// Booking is refused (the dialog says the programme is about to play)
							// when the start is no more than AppConfig.minOrderAdvance seconds
							// away.
							if (item.getStart_time() - TimeFormatter.currentTimeSeconds() <= AppConfig.minOrderAdvance) {
								showMessageDialog("节目即将播放，不能预定");
								return;
							}
							final long startTime = item.getStart_time();
							// The start time is truncated to the minute, e.g. 1000 becomes 960, so
							// any booking in the same minute counts as a clash.
							final long minuteStart = (startTime / 60) * 60; 
							// Requests up to ten bookings with starttime set to that minute; only
							// the first returned order is checked.
							String orderListUrl = AppConfig.serverAddress + "media/event/get_order_list?accesstoken=" + AppConfig.accessToken + "&pageidx=1&pagenum=10&starttime=" + minuteStart;
							JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, orderListUrl, null, new StringResponseListener() {
								@Override
								public void onResponse(String response) {
									if (response != null) {
										Gson gs = new GsonBuilder().create();
										final OrderListObject listObject = gs.fromJson(response, OrderListObject.class);
										if (listObject.getOrderInfoList() != null && listObject.getOrderInfoList().size() > 0) {
											// A clash exists when the first order starts in the
											// same minute as this event.
											if ((listObject.getOrderInfoList().get(0).getStart_time() / 60) * 60  == minuteStart) {
												final OrderInfo orderInfo = listObject.getOrderInfoList().get(0);
												// The clashing booking is already this event, so
												// nothing is done.
												if (orderInfo.getEvent_id().equals(item.getEvent_id())) return;
												// executePendingTransactions runs the show
												// transaction at once, so the texts, buttons and
												// listener are set on a shown dialog.
												MessageDialog dialog = MessageDialog.create(100);
												dialog.show(getFragmentManager(), "replace");
												getFragmentManager().executePendingTransactions();
												String event_name = item.getEvent_name();
												String old_event_name = orderInfo.getEvent_name();
												String channel_name = getArguments().getString("channel_name", null);
												String old_channel_name = orderInfo.getChnl_name();
												dialog.setTexts("是否用 " + event_name + "(" + channel_name + ") 替换掉   "+old_event_name +"("+old_channel_name+") ?", "替换", "", "取消");
												dialog.setButtonVisibility(View.VISIBLE, View.VISIBLE, View.GONE, View.VISIBLE);
												dialog.setClickListener(new OnIndexChangedListener() {
													@Override
													public void onIndexChanged(int index) {
														// Only index 102 proceeds. It cancels the old
														// booking and books this event only if the cancel
														// returns ret 0, so a failed cancel leaves the old
														// booking in place.
														if(index == 102) {
															String delUrl = AppConfig.serverAddress + "media/event/cancel_order?accesstoken=" + AppConfig.accessToken + "&chnlid=" + orderInfo.getChnl_id()
																+ "&eventid=" + orderInfo.getEvent_id() + "&ordertime=" + orderInfo.getStart_time();
															JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, delUrl, null, new StringResponseListener() {
																@Override
																public void onResponse(String response) {
																	if (response != null) {
																		try {
																			JSONObject jsonObject = new JSONObject(response);
																			// Non-JSON replies and non-zero ret both end in the
																			// replace-failed message.
																			if (jsonObject.getInt("ret") == 0) {
																				String setOrderUrl = AppConfig.serverAddress + "media/event/set_order?accesstoken=" + AppConfig.accessToken
																							+ "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
																				JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, setOrderUrl, null, new StringResponseListener() {
																					@Override
																					public void onResponse(String response) {
																						if (response != null) {
																							try {
																								JSONObject jsonObject = new JSONObject(response);
																								if(jsonObject.getInt("ret") == 0) {
																									showMessageDialog("替换成功！");
																									// Marks the row as booked locally, redraws it and
																									// refreshes the alarm from the server's list.
																									item.setIs_order(1);
																									notifyDataSetChanged();
																									loadOrderList();
																								} else {
																									showMessageDialog("替换失败！");		
																								}
																							} catch (JSONException e) {
																								showMessageDialog("替换失败！");
																							}
																						} else {
																							showMessageDialog(getResources().getString(R.string.error_no_internet));
																						}		
																					}
																				});
																			} else {
																				showMessageDialog("替换失败！");
																			}
																		} catch (JSONException e) {
																			showMessageDialog("替换失败！");
																		}
																	} else {
																		showMessageDialog(getResources().getString(R.string.error_no_internet));
																	}																	
																}
															});
														}
													}
												});
											} else {
												// The first order is in another minute, so there is
												// no clash and this event is booked directly.
												String setOrderUrl = AppConfig.serverAddress + "media/event/set_order?accesstoken=" + AppConfig.accessToken
														+ "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
												JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, setOrderUrl, null, new StringResponseListener() {
													@Override
													public void onResponse(String response) {
														if (response != null) {
															try {
																JSONObject jsonObject = new JSONObject(response);
																if(jsonObject.getInt("ret") == 0) {
																	item.setIs_order(1);
																	notifyDataSetChanged();
																	loadOrderList();
																} else {
																	showMessageDialog("操作失败！");		
																}
															} catch (JSONException e) {
																showMessageDialog("操作失败！");
															}
														} else {
															showMessageDialog(getResources().getString(R.string.error_no_internet));
														}		
													}
												});
											}
										} else {
											// No bookings were returned at all, so this event is
											// booked directly as well.
											String setOrderUrl = AppConfig.serverAddress + "media/event/set_order?accesstoken=" + AppConfig.accessToken
													+ "&chnlid=" + channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
											JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, setOrderUrl, null, new StringResponseListener() {
												@Override
												public void onResponse(String response) {
													if (response != null) {
														try {
															JSONObject jsonObject = new JSONObject(response);
															if(jsonObject.getInt("ret") == 0) {
																item.setIs_order(1);
																notifyDataSetChanged();
																loadOrderList();
															} else {
																showMessageDialog("操作失败！");		
															}
														} catch (JSONException e) {
															showMessageDialog("操作失败！");
														}
													} else {
														showMessageDialog(getResources().getString(R.string.error_no_internet));
													}		
												}
											});
										}
									} else {
										showMessageDialog(getResources().getString(R.string.error_no_internet));
									}
								}
							});
						} else {
							//取消预定
							String url = AppConfig.serverAddress + "media/event/cancel_order?accesstoken=" + AppConfig.accessToken + "&chnlid="
									+ channelId + "&eventid=" + item.getEvent_id() + "&ordertime=" + item.getStart_time();
							// Cancels this event's booking; on ret 0 it marks it not booked (-1),
							// redraws and refreshes the alarm. Non-JSON or a non-zero ret shows a
							// failure message, and a null reply shows the no-network message.
							JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, url, null, new StringResponseListener() {
								@Override
								public void onResponse(String response) {
									if (response != null) {
										try {
											JSONObject jsonObject = new JSONObject(response);
											if (jsonObject.getInt("ret") == 0) {
												item.setIs_order(-1);
												notifyDataSetChanged();
												loadOrderList();
											} else {
												showMessageDialog("操作失败");
											}
										} catch (JSONException e) {
											showMessageDialog("操作失败");
										}
									} else {
										showMessageDialog(getResources().getString(R.string.error_no_internet));
									}
								}
							});
						}
					} else if(item.getStatus().equals("0")) {
						//直播
						Intent intent = new Intent(getActivity(), VideoView_TV.class);
						// Live playback passes only the channel, with type 1.
						intent.putExtra("channelid", channelId);
						intent.putExtra("type", 1);
						intent.putExtra("action_param", 4L);
						intent.putExtra("label", item.getLabels());
						startActivity(intent);
					} else if (item.getStatus().equals("-1")) {
						//回看
						Intent intent = new Intent(getActivity(), VideoView_TV.class);
						// Playback of a past event passes its id and its start time as a string,
						// with type 5; this activity is then finished, so back does not return to
						// the guide.
						intent.putExtra("channelid", channelId);
						intent.putExtra("eventid", item.getEvent_id());
						intent.putExtra("starttime", item.getStart_time() + "");
						intent.putExtra("type", 5);
						intent.putExtra("action_param", 4L);
						intent.putExtra("label", item.getLabels());
						startActivity(intent);
						getActivity().finish();
					}
				}
			});
			// The handler is rebuilt on every getView call, so the field always points at the one
			// made for the latest bound row. Message 1 is a progress tick and message 2 cancels
			// pending ticks.
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 1:
						long currentTime = System.currentTimeMillis() / 1000;
						// Event times are in seconds, matching currentTimeMillis / 1000. Ticking
						// stops when there is no live event, now is before its start, or now is past
						// its end on a page other than today.
						if (EpgFragment.this.currentEvent == null || currentTime < EpgFragment.this.currentEvent.getStart_time() || (currentTime > EpgFragment.this.currentEvent.getEnd_time() && pager.getCurrentItem() != 30)) {
							handler.removeMessages(1);
							return;
						}
						// Reaching or passing the end second advances the live row.
						if (currentTime >= EpgFragment.this.currentEvent.getEnd_time() && pager.getCurrentItem() == 30) {
							System.out.println("uodate upodate update");
							// On today's page, the end of the event moves live status to the next
							// row; notifyDataSetChanged rebinds it, and its getView posts a new
							// tick.
							EventListAdapter.this.advanceToNextEvent();
							handler.removeMessages(1);
							return;
						}
						// Duration and elapsed time are both in seconds, so only their ratio
						// enters the offset.
						long duration = EpgFragment.this.currentEvent.getEnd_time() - EpgFragment.this.currentEvent.getStart_time();
						ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) angleView.getLayoutParams();
						// Offset = min(fraction*55*density, screen width - half the marker width)
						// - half the marker width, floored at 0. Example: start 1000, end 2800 and
						// now 1900 give 0.5, so at density 2 this is 55 px; minus half of a 20 px
						// marker it is 45 px.
						layoutParams.topMargin = (int) Math.max(0, Math.min(1.0 * (currentTime - EpgFragment.this.currentEvent.getStart_time()) / duration * 55 * density, angleView.getResources().getDisplayMetrics().widthPixels - angleView.getWidth() / 2) - angleView.getWidth() / 2);
						angleView.setLayoutParams(layoutParams);
						// The next tick comes two seconds later.
						handler.sendEmptyMessageDelayed(1, 2000);
						break;
					case 2:
						// Sent from onDestroy; removes the pending tick.
						handler.removeMessages(1);
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			return convertView;
		}
		
	}
	
	
	
	/**
	 * Reads the channel id, builds one HTML title per day and attaches the pager adapter. It must
	 * run after onCreateView has filled dayOffsets and found pager and indicator.
	 */
	public void initPages() {
		channelId = getArguments().getString("channel_id");
		pageTitles = new String[dayOffsets.length];
		for (int i = 0; i < dayOffsets.length; i++) {
			// Offsets 0, 1 and -1 get a full-size 今, 明 or 昨 (today, tomorrow, yesterday) before a
			// small date; other days show only the small date.
			pageTitles[i] = dayOffsets[i] == 0 ? "<font >今</font><font  size='1'>" + TimeFormatter.formatDay(dayOffsets[i]) + "</font>" :
							dayOffsets[i] == 1 ? "<font >明</font><font  size='1'>" + TimeFormatter.formatDay(dayOffsets[i]) + "</font>" :
							dayOffsets[i] == -1 ? "<font >昨</font><font  size='1'>" + TimeFormatter.formatDay(dayOffsets[i]) + "</font>" :
								"<font  size='1'>" + TimeFormatter.formatDay(dayOffsets[i]) + "</font>";
		}
		pager.setAdapter(pagerAdapter = new EpgPagerAdapter(pageTitles));
		indicator.setViewPager(pager);
		// Opens on index 30, today.
		indicator.setCurrentItem(30);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.frag_channellist, container, false);
		indicator = (TabPageIndicator) inflate.findViewById(R.id.channel__indicator);
		pager = (ViewPager) inflate.findViewById(R.id.channel_pager);
		// density is read here, before any page loads, since the tick handler scales by it.
		DisplayMetrics dm = new DisplayMetrics(); 
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		density =  dm.density;
		// day offsets from 30 days ago up to the day after tomorrow
		for (int i = 0; i <= 32; i++) {
			dayOffsets[i] = i - 30;
		}
		// initPages runs last, because it needs the offsets filled above.
		initPages();
		return inflate;
	}
	
	@Override
	public void onDestroy() {
		// Message 2 removes pending ticks, so none keep firing after the fragment is destroyed.
		if (handler != null)
			handler.sendEmptyMessage(2);
		super.onDestroy();
	}
	
	
	/**
	 * One page per title; each page's view is built and loaded when the pager instantiates it, and
	 * removed from the container when destroyed.
	 */
	class EpgPagerAdapter extends PagerAdapter{
		String[] pageTitles;
		
		public EpgPagerAdapter(String[] pageTitles) {
			this.pageTitles = pageTitles;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pageTitles.length;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are HTML, so fromHtml turns the font tags into styled text.
			return Html.fromHtml(pageTitles[position]);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View inflate = LayoutInflater.from(container.getContext()).inflate(R.layout.page_eventlist, container, false);
			final ListView listView = (ListView) inflate.findViewById(R.id.page_eventlist);
			// Each instantiation starts a new request, so a page that is swiped back in after
			// destroyItem loads again.
			loadEventList(position, listView);
			container.addView(inflate);
			return inflate;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its inflated view itself.
			return view == object;
		}
	}
	
	
	
	@Override
	public void onResume() {
		// The alarm is refreshed on every resume.
		loadOrderList();
		super.onResume();
	}
	
	
	/**
	 * Requests page 1 with page size 1 of bookings and sets the application alarm for the first
	 * returned order that starts more than AppConfig.minOrderAdvance seconds from now. A null
	 * reply or a null list changes nothing.
	 */
	private void loadOrderList() {
		String url = AppConfig.serverAddress + "media/event/get_order_list?accesstoken=" + AppConfig.accessToken + "&pageidx=1&pagenum=1";
		JSONApiHelper.callJSONAPI(MobileApplication.instance, CallbackType.NoCache, url, null, new StringResponseListener() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					Gson gs = new GsonBuilder().create();
					final OrderListObject listObject = gs.fromJson(response, OrderListObject.class);
					if (listObject.getOrderInfoList() != null) {
						for (final OrderInfo orderInfo : listObject.getOrderInfoList()) {
							// If minOrderAdvance were 60, an order 300 s away would qualify and
							// one 30 s away would be skipped.
							if ((orderInfo.getStart_time() - TimeFormatter.currentTimeSeconds()) > AppConfig.minOrderAdvance ) {
								// Only the first qualifying order gets an alarm; break stops the
								// scan.
								MobileApplication.instance.setAlarm(orderInfo);
								break;
							}
						}
					}
				}
			}
		});
	}
}
