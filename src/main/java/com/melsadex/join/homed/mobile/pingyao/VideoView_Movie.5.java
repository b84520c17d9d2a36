package com.melsadex.join.homed.mobile.pingyao;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.CommentChild;
import com.melsadex.join.homed.entity.CommentListObject;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.protocol.a7.ServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoView_Movie extends BasePageIndicatorActivity {
	public static String TAG = "VideoView_Movie";

	String seriesId;
	int retryCount = 0;
	String videoId = null;
	// 3 plays an event, other values play a video
	int playMode = 2;
	VideoSurface videoSurface;
	MediaControllerView mediaController;
	SeriesInfoListObject seriesInfo;
	VideoDetail videoDetail = null;
	EventDetail eventDetail = null;

	FrameThumbnail adControlPanel;
	HFreeListView listView;
	HeaderAdapter blockAdapter;
	private CommentAdapter commentAdapter;
	RecommendAdapter recommendAdapter;

	TextView titleView;
	TextView subtitleView;
	TextView introView;
	TextView nameView;
	TextView episodeText;
	TextView extraInfoView;
	PopupWindow popupWindow;
	boolean firstPlay = true;

	private CommentListObject commentList = null;

	// variables needed when played ad as pre, middle, post
	private enum STATE {
		movie, ad_before, ad_middle, ad_after;
	};

	STATE playState = STATE.movie;
	private int adIndex = 0;
	private long adOffTime = 0;
	View adContainer;
	AdImageSwitcher adImageSwitcher;
	ImageView adCloseImage;
	ImageView adIconSecond;
	TextView skipAdView;
	VideoSurface adPlayer;
	ImageView backImage;
	AdListResp adList;
	long offTime = 0;
	private boolean adSkipReady = false;

	int episodeIndex = 0;
	long actionParam = -1;
	int adSkipCount = 0;

	GifView loadingGif;

	private void loadAdList() {
		RequestParams params = new RequestParams();
		params.put("accesstoken", AppConfig.accessToken);
		params.put("adslotid", "3022");
		if (!TextUtils.isEmpty(getIntent().getStringExtra("label")))
			params.put("label", getIntent().getStringExtra("label"));
		params.put("project", "2");

		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setRootUrl(AppConfig.apiBaseUrl + "ad/get_list?");
		helper.setSerializerType(ServiceHelper.SerializerType.JSON);
		helper.callServiceAsync(this, params, AdListResp.class,
				new ServiceHelper.ResponseCallback<AdListResp>() {

					@Override
					public void onResponse(boolean success, AdListResp response) {
						// Only the first ad's ad_url is checked before the whole list is handed to
						// the image switcher.
						if (response != null && response.list != null
								&& response.list.size() > 0) {
							if (!TextUtils.isEmpty(response.list.get(0).ad_url)) {
								adImageSwitcher.setImageUrls(response.list, 2);
								mediaController.setAdViews(adImageSwitcher,
										adCloseImage, adIconSecond);
							}
						}
					}

				});
	}

	private void loadSeriesInfo() {
		showLoading();
		// An empty seriesId only shows a toast; the request is still sent.
		if (TextUtils.isEmpty(seriesId)) {
			Toast.makeText(this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
		}
		String url = AppConfig.apiBaseUrl + "media/series/get_info";
		RequestParams p = new RequestParams();
		p.put("accesstoken", AppConfig.accessToken);
		p.put("seriesid", seriesId);
		p.put("pageidx", "1");
		p.put("pagenum", "1000");
		p.put("postersize", 246 + "x" + 138);
		p.put("deviceid", "" + AppConfig.deviceId);
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate,
				url, p, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						Log.d(TAG, "series content:" + content);
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							seriesInfo = gson.fromJson(content,
									SeriesInfoListObject.class);

							List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo
									.getVideo_list();
							if (list != null && list.size() > 0) {
								// A list whose first index is shorter than 8 characters, or which
								// has one item, is never reordered. Otherwise an ascending list
								// (e.g. 10000001 before 10000002) is reversed so the larger index
								// comes first. Long.parseLong throws on a non-numeric index.
								if (list.get(0).getSeries_idx().length() >= 8
										&& list.size() > 1
										&& Long.parseLong(list.get(0)
												.getSeries_idx()) < Long
												.parseLong(list.get(1)
														.getSeries_idx())) {

									Collections.reverse(list);
								}
							}

							if (list != null && list.size() >= 2) {
								for (int i = 1; i < list.size(); i++) {
									if (list.get(i).getPlayShowEvent_idx()
											.equals(list.get(i - 1)
													.getPlayShowEvent_idx())) {
										// Only neighbouring items with equal PlayShowEvent_idx are
										// merged, keeping the first (A, A, B becomes A, B).
										// Stepping i back re-checks the item that shifted into
										// slot i, so runs of three or more also collapse.
										list.remove(i);
										i--;
									}
								}

								// There is no break, so the last item matching the last-viewed
								// index wins. With no match, episodeIndex keeps its earlier value
								// (0 at start). It indexes the list after duplicates are removed.
								for (SeriesInfoListObject.SeriesInfoListItem item : list) {
									if (item.getSeries_idx()
											.equals(seriesInfo
													.getLast_viewed_idx())) {
										episodeIndex = list.indexOf(item);
									}
								}

							}
							// The tag "1" marks a series with more than one episode and "0" a
							// single one. Both views are always tagged alike.
							if (seriesInfo != null
									&& seriesInfo.getSeries_num() > 1) {
								nameView.setTag("1");
								episodeText.setTag("1");
							} else {
								nameView.setTag("0");
								episodeText.setTag("0");
							}
							selectCurrentVideo();
						} else {
							Toast.makeText(VideoView_Movie.this, "获取电影剧集失败",
									Toast.LENGTH_SHORT).show();
							showRemind(4);
						}
					}

				});
	}

	private void selectCurrentVideo() {
		if (!TextUtils.isEmpty(videoId)) {
			loadEvent(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo.getVideo_list();
			if (list == null || list.size() <= 0) {
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
				return;
			}

			// episodeIndex must lie inside the list as it stands after the duplicate removal
			// above.
			videoId = list.get(episodeIndex).getVideo_id();
			loadEvent(true);
		}
	}

	private void loadHistoryComments(String Id) {

		String urlPath = AppConfig.apiBaseUrl
				+ "score/get_history_comment?accesstoken=" + AppConfig.accessToken
				+ "&id=" + Id + "&deleteflag=2&pageidx=1&pagenum=500&asc=0";

		JSONApiHelper.callJSONAPI(MobileApplication.appContext,
				JSONApiHelper.CallbackType.ForceUpdate, urlPath, null,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							List<CommentChild> comments = new ArrayList<CommentChild>();
							List<CommentChild> levelOnelist = new ArrayList<CommentChild>();
							List<CommentChild> levelTwolist = new ArrayList<CommentChild>();

							commentList = gson.fromJson(content,
									CommentListObject.class);
							if (commentList.getComment_list() != null) {
								for (CommentListObject.CommentListItem item : commentList
										.getComment_list()) {
									CommentChild child = new CommentChild();
									child.setCommentInfo(item);
									// Nesting depth comes from the number of "|"-separated parts
									// in quote_comment. No quote means top level, one part means
									// second level, and two parts means third level. Items with
									// more parts are not shown.
									if (TextUtils
											.isEmpty(item.getQuote_comment())) {
										// get level one comment
										comments.add(child);
										child.setParent(null);
									} else {
										String quote_comments[] = item
												.getQuote_comment().split("\\|");
										if (quote_comments.length == 1) {
											// get level two comment
											levelOnelist.add(child);
										} else if (quote_comments.length == 2) {
											// get level three comment
											levelTwolist.add(child);
										}
									}
								}
								// Each child attaches to the first candidate whose comment_id is a
								// prefix of its quote string, and the break limits it to one
								// parent. A child with no matching parent never reaches the
								// adapter, because only top-level comments are passed on.
								for (CommentChild threeLevelcomment : levelTwolist) {
									for (CommentChild twoLevelComment : levelOnelist) {
										if (threeLevelcomment
												.getCommentInfo()
												.getQuote_comment()
												.startsWith(
														twoLevelComment
																.getCommentInfo()
																.getComment_id()
																+ "")) {
											if (twoLevelComment.getChildren() == null) {
												twoLevelComment
														.setChildren(new ArrayList<CommentChild>());
											}
											twoLevelComment.getChildren().add(
													threeLevelcomment);
											threeLevelcomment
													.setParent(twoLevelComment);
											break;
										}
									}
								}

								for (CommentChild twoLevelComment : levelOnelist) {
									for (CommentChild oneLevelComment : comments) {

										if (twoLevelComment
												.getCommentInfo()
												.getQuote_comment()
												.startsWith(
														oneLevelComment
																.getCommentInfo()
																.getComment_id()
																+ "")) {
											if (oneLevelComment.getChildren() == null) {
												oneLevelComment
														.setChildren(new ArrayList<CommentChild>());
											}
											oneLevelComment.getChildren().add(
													twoLevelComment);
											twoLevelComment
													.setParent(oneLevelComment);
											break;
										}
									}
								}

								commentAdapter.setComments(comments);
								TextView textView = (TextView) findViewById(R.id.input_comment);
								// The prompt numbers the next comment, e.g. a total of 4 gives
								// "发表第5条评论".
								textView.setText("发表第"
										+ (commentList.getTotal() + 1) + "条评论");
							}

						}
					}
				});

	}


	private void loadAdByProgram() {
		String url = AppConfig.apiBaseUrl + "ad/get_list?";
		String label = getIntent().getStringExtra("label");
		RequestParams p = new RequestParams();
		p.put("accesstoken", AppConfig.accessToken);
		p.put("programid", videoId);
		p.put("project", "2");
		if (!TextUtils.isEmpty(label)) {
			p.put("label", label);
		}
		Log.i(TAG, "getAdListByProgramId-params:" + ((Object) p.getParams()).toString());
		ServiceHelper helper = ServiceHelper.getHelper();
		helper.setSerializerType(ServiceHelper.SerializerType.JSON);
		helper.setRootUrl(url);
		helper.callServiceAsync(this, p, AdListResp.class,
				new ServiceHelper.ResponseCallback<AdListResp>() {
					@Override
					public void onResponse(boolean success, AdListResp ads) {
						if (!success) {
							showRemind(4);
							return;
						}
						if (ads != null && ads.list != null
								&& ads.list.size() > 0) {

							// Only the response-level is_vip flag decides whether a logged-in user
							// may skip non-VIP ads.
							if (ads.is_vip == 1) {
								adSkipReady = true;
							} else {
								adSkipReady = false;
							}

							adList = ads;
							// After sorting by insert time, pre-roll ads ("0") come first. That is
							// why only adIndex is checked for "0" before starting them.
							adList.sortAdByInsertTime();
							mediaController.setAdList(adList.list);
							System.out.println("mVideoAdList.list.size:  "
									+ adList.list.size());
							System.out.println("currentAdIndex: " + adIndex);
							System.out.println("adofftime: " + adOffTime);
							if(adList.list.get(adIndex).insert_time.equals("0")){
								String adid = adList.list.get(adIndex).adid;
								showAdPlayer();
								loadAdDetail(STATE.ad_before, adid);
							} else {
								if (playMode == 3) {
									loadEventDetail(true, true);
								} else {
									fetchMovieInfo(true, true);
								}
							}

						} else {
							if (playMode == 3) {
								loadEventDetail(true, true);
							} else {
								fetchMovieInfo(true, true);
							}
						}
					}
				});

	}

	private void bindSkipAd() {
		adSkipCount = 0;

		skipAdView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// For a VIP ad, jumping adIndex to the last entry makes onAdCompleted find no next
				// ad in any state. The whole ad chain ends and content starts at once.
				if (adList.list.get(adIndex).is_vip == 1) {
					hideAdPlayer();
					adOffTime = 0;
					adIndex = adList.list.size() - 1;

				} else {

					if (AppConfig.userId > 0) {
						// The position is kept in seconds (e.g. 12500 ms gives 12) so a later
						// prepare can seek back with adOffTime * 1000.
						adOffTime = adPlayer.getCurrentPosition() / 1000;
						adPlayer.stopPlayback(0);

						Log.i(TAG, "adOfftime:  " + adOffTime);

						System.out.println("adSecond ,adOfftime:" + adOffTime);
						// Returning here leaves the ad player stopped, with its position saved in
						// adOffTime.
						if (!adSkipReady) {
							showRemind(6);
							return;
						}
					} else {
						showAutoTip("登录会员才能跳过广告！");
						return;
					}

				}

				onAdCompleted();
			}

		});

		// Message 2 is scheduled only for ads with several urls, after the first entry of
		// url_times.
		if (adList.list.get(adIndex).urls != null
				&& adList.list.get(adIndex).urls.length > 1) {
			adHandler.sendEmptyMessageDelayed(2,
					adList.list.get(adIndex).url_times[0]);
		}
	}

	private void showAdPlayer() {

		if (adPlayer != null) {
			adPlayer.stopPlayback(0);
		}
		adPlayer.setOnPreparedListener(new Player.OnPreparedListener() {

			@Override
			public void onPrepared(Player mp) {

				// Seeking happens only when a skip attempt left an offset. The offset is then
				// cleared so the next ad starts from its beginning.
				if (adOffTime != 0) {
					adPlayer.seekTo(adOffTime * 1000);
				}

				adOffTime = 0;
				// Message 0 is first posted one second after the ad is prepared.
				adHandler.sendEmptyMessageDelayed(0, 1000);

			}

		});

		adPlayer.setOnErrorListener(new Player.OnErrorListener() {

			@Override
			public boolean onError(Player m, int w, int e) {
				Toast.makeText(VideoView_Movie.this, "广告播放出错", Toast.LENGTH_LONG)
						.show();
				return true;
			}
		});

		if (playMode == 3) {
			// Events whose index has at least 8 characters also show their PlayShowEvent index
			// beside the name.
			if (eventDetail.getEvent_idx().length() >= 8) {
				((TextView) findViewById(R.id.ad_name)).setText(eventDetail
						.getEvent_name()
						+ "  "
						+ eventDetail.getPlayShowEvent_idx());
			} else {
				((TextView) findViewById(R.id.ad_name)).setText(eventDetail
						.getEvent_name());
			}
		} else {
			((TextView) findViewById(R.id.ad_name)).setText(videoDetail
					.getVideo_name());
		}

		if (videoSurface.getVisibility() == View.VISIBLE) {
			videoSurface.setVisibility(View.INVISIBLE);
		}
		if (adContainer.getVisibility() != View.VISIBLE) {
			adContainer.setVisibility(View.VISIBLE);
		}

		// The back button appears only when skipping is allowed and a user is logged in.
		if (adSkipReady && AppConfig.userId > 0) {
			backImage.setVisibility(View.VISIBLE);
		} else {
			backImage.setVisibility(View.GONE);
		}

		if (adPlayer.getVisibility() != View.VISIBLE) {
			adPlayer.setVisibility(View.VISIBLE);
		}

		showLoading();
	}

	private void hideAdPlayer() {

		skipAdView.setText("");
		if (adContainer.getVisibility() == View.VISIBLE) {
			adContainer.setVisibility(View.GONE);
		}
		if (videoSurface.getVisibility() != View.VISIBLE) {
			videoSurface.setVisibility(View.VISIBLE);
		}

		adPlayer.stopPlayback(0);
		if (adPlayer.getVisibility() != View.GONE) {
			adPlayer.setVisibility(View.GONE);
		}

		// The pending ad messages 0 and 2 are dropped so no ad timer fires after the ad view is
		// hidden.
		adHandler.removeMessages(0);
		adHandler.removeMessages(2);
	}

	/**
	 * Consecutive ads of the same kind play back to back. Pre-rolls continue while the next
	 * insert_time is "0", post-rolls while it is "-1", and mid-rolls while it equals the current
	 * ad's insert_time. After that, playback moves on to content or the next episode.
	 */
	private void onAdCompleted() {
		System.out.println("adplayer,onCompletion:" + playState);
		if (playState == STATE.ad_before) {
			if (adIndex < adList.list.size() - 1
					&& adList.list.get(adIndex + 1).insert_time.equals("0")) {
				String adid = adList.list.get(adIndex + 1).adid;
				adIndex += 1;
				loadAdDetail(STATE.ad_before, adid);
			} else {
				hideAdPlayer();
				if (playMode == 3) {
					loadEventDetail(true, true);
				} else {
					fetchMovieInfo(true, true);
				}
			}
		} else if (playState == STATE.ad_after) {
			if (adIndex < adList.list.size() - 1
					&& adList.list.get(adIndex + 1).insert_time.equals("-1")) {
				String adid = adList.list.get(adIndex + 1).adid;
				adIndex += 1;
				loadAdDetail(STATE.ad_after, adid);
			} else {
				hideAdPlayer();
				playNextEpisode2();
			}
		} else if (playState == STATE.ad_middle) {
			System.out.println("ooooooooooooooonAdComplete,offtime:  "
					+ offTime);
			String insert_time = adList.list.get(adIndex).insert_time;
			if (adIndex < adList.list.size() - 1
					&& adList.list.get(adIndex + 1).insert_time
							.equals(insert_time)) {
				String adid = adList.list.get(adIndex + 1).adid;
				adIndex += 1;
				loadAdDetail(STATE.ad_middle, adid);
			} else {
				hideAdPlayer();
				// Playback that was paused for the mid-roll is toggled back on before the content
				// details are reloaded.
				mediaController.togglePlayPause();
				if (playMode == 3) {
					loadEventDetail(true, true);
				} else {
					fetchMovieInfo(true, true);
				}
			}
		}
	}

	// loads the series with a page size of 300
	private void loadSeriesInfoCompact() {
		showLoading();
		if (TextUtils.isEmpty(seriesId)) {
			Toast.makeText(this, "获取电影剧集失败", Toast.LENGTH_SHORT).show();
		}
		String url = AppConfig.apiBaseUrl + "media/series/get_info";
		RequestParams p = new RequestParams();
		p.put("accesstoken", AppConfig.accessToken);
		p.put("seriesid", seriesId);
		p.put("pageidx", "1");
		p.put("pagenum", "300");
		p.put("postersize", 246 + "x" + 138);
		p.put("deviceid", "" + AppConfig.deviceId);
		JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate,
				url, p, new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String content) {
						if (content != null) {
							Gson gson = new GsonBuilder().create();
							seriesInfo = gson.fromJson(content,
									SeriesInfoListObject.class);

							List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo
									.getVideo_list();
							if (list != null && list.size() > 0) {
								if (list.get(0).getSeries_idx().length() >= 8
										&& list.size() > 1
										&& Long.parseLong(list.get(0)
												.getSeries_idx()) < Long
												.parseLong(list.get(1)
														.getSeries_idx())) {
									Collections.reverse(list);
								}
							}
							if (list != null && list.size() >= 2) {
								for (int i = 1; i < list.size(); i++) {
									if (list.get(i).getPlayShowEvent_idx()
											.equals(list.get(i - 1)
													.getPlayShowEvent_idx())) {
										list.remove(i);
										i--;
									}
								}
								for (SeriesInfoListObject.SeriesInfoListItem item : list) {
									if (item.getSeries_idx()
											.equals(seriesInfo
													.getLast_viewed_idx())) {
										episodeIndex = list.indexOf(item);
									}
								}

							}
							if (seriesInfo != null
									&& seriesInfo.getSeries_num() > 1) {
								nameView.setTag("1");
								episodeText.setTag("1");
							} else {
								nameView.setTag("0");
								episodeText.setTag("0");
							}
							// Unlike loadSeriesInfo, this path gives no toast when the response is
							// null and continues through selectSeriesVideo and loadInfo.
							selectSeriesVideo();
						} else {
							showRemind(4);

						}
					}

				});
	}

	private void selectSeriesVideo() {
		showLoading();
		if (!TextUtils.isEmpty(videoId)) {
			loadInfo(true);
		} else {
			List<SeriesInfoListObject.SeriesInfoListItem> list = seriesInfo.getVideo_list();
			if (list == null || list.size() <= 0) {
				Toast.makeText(this, "电影剧集未发现该电影", Toast.LENGTH_SHORT).show();
				return;
			}

			videoId = list.get(episodeIndex).getVideo_id();

			// An actionParam of -1 means no user action is reported.
			if (actionParam != -1) {
				postUserAction(1, actionParam + "", 0);
			}

			loadInfo(true);
		}
	}

	private void initViews2() {

		loadingGif.setHide();
		blockAdapter = new HeaderAdapter();

		setupDetailButtons();

		showSeriesPicker();

		if (playMode == 3) {
			// Play mode 3 shows a plot block for events, and other modes show a detail block for
			// videos.
			addPlotBlock(videoId);
		} else {

			addDetailBlock(videoId);
		}

		createHeaderView("推荐", 103, false);
		recommendAdapter = new RecommendAdapter(this, new ArrayList<>());
		blockAdapter.addAdapter(recommendAdapter);
		loadRecommendations(videoId);

		// The adapter is set on the list only after every block has been added to blockAdapter.
		listView.setAdapter(blockAdapter);
	}

}
