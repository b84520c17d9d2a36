package com.melsadex.join.homed.mobile.pingyao;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.util.ScreenInfo;
import cn.melsadex.android.widget.HeaderAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.playback.DownloadManager;
import com.melsadex.join.homed.playback.PlayUrlLoader;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.widget.AdImageSwitcher;
import com.melsadex.join.homed.mobile.pingyao.widget.CirclePageIndicator;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.MessageDialog;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.mediaplayer.VideoSurface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Detail and playback screen for one program: a video when playMode is not 3, an event otherwise.
 * It switches between a portrait layout (player above the detail list) and fullscreen.
 */
public class VideoView_Movie extends BasePageIndicatorActivity {

	public static String TAG = "VideoView_Movie";

	/**
	 * Only movie is told apart in the layout code here; all three ad states get the same ad-mode
	 * controller handling.
	 */
	private static enum STATE {
		movie, ad_before, ad_middle, ad_after
	}

	boolean autoPlayNext;

	HFreeListView listView;
	VideoSurface videoSurface;
	MediaControllerView mediaController;
	FrameThumbnail adControlPanel;
	HeaderAdapter headerAdapter;
	SeriesAdapter seriesAdapter;
	TextView contentView, favoriteButton, shareView, downloadView, homedSeeView,
			upIconView, rateLabelView, downIconView, downCountView;
	TextView fullPortalText, durationText, subtitleView, rateView, episodeText,
			infoView;
	TextView adBackText;
	ImageView adImageView;
	AdImageSwitcher adImageSwitcher;
	ImageView adCloseImage, adIconSecond;

	View contentPanel, floatToTopView, bottomBar, bottomController,
			recommendView;

	PopupWindow popupWindow;

	SharedPreferences prefs;

	// 3: event playback (eventDetail), otherwise video playback (videoDetail)
	int playMode = 2;
	int adSkipCount = 0;
	/**
	 * Last break point in seconds, written by savePlayback.
	 */
	long offTime = 0L;

	int retryCount = 0;
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	String videoId = null;
	String seriesId;
	String rate = "normal";
	// 超清、高清、标清
	List<String> rateList = null;
	VideoDetail videoDetail = null;
	EventDetail eventDetail = null;
	SeriesInfoListObject seriesInfo;

	DownloadManager dataManager;
	List<DownloadTask> episodeItems;
	List<DownloadTask> extraItems;

	boolean isFavourite = false;
	boolean playing = true;
	STATE playState = STATE.movie;
	private View adOverlay;

	private TextView adTipView;
	/**
	 * Empty means no enter report has been confirmed, so reportExit sends nothing.
	 */
	private String enteredProgramId = "";

	/**
	 * Needs infoView and headerAdapter to be set, and the detail object matching playMode
	 * (eventDetail for 3, videoDetail otherwise) to be non-null.
	 */
	private void setupDetailButtons() {
		View detailView = LayoutInflater.from(this).inflate(
				R.layout.block_details_buttons, listView, false);

		favoriteButton = (TextView) detailView.findViewById(R.id.add_favorite);
		ViewStyler.setIconFont(favoriteButton);
		favoriteButton.setOnClickListener(actionClickListener);

		shareView = (TextView) detailView.findViewById(R.id.add_share);
		ViewStyler.setIconFont(shareView);
		shareView.setOnClickListener(actionClickListener);

		downloadView = (TextView) detailView.findViewById(R.id.add_download);
		ViewStyler.setIconFont(downloadView);
		downloadView.setVisibility(View.GONE);
		downloadView.setOnClickListener(actionClickListener);

		homedSeeView = (TextView) detailView.findViewById(R.id.add_homedsee);
		ViewStyler.setIconFont(homedSeeView);
		homedSeeView.setVisibility(View.GONE);
		homedSeeView.setOnClickListener(actionClickListener);

		if (isFavourite) {
			favoriteButton.setText(getResources().getString(
					R.string.icon_detail_favorite_selected));
			favoriteButton.setTextColor(getResources().getColor(
					AppConfig.themeColor));
		} else {
			favoriteButton.setText(getResources().getString(
					R.string.icon_detail_favorite_unselected));
			favoriteButton.setTextColor(Color.parseColor("#323232"));
		}

		if (playMode == 3) {
			// Uses the same 8-character threshold as showSeriesList: long idx values get their
			// display form appended to the name.
			if (eventDetail.getEvent_idx().length() >= 8) {
				infoView.setText(eventDetail.getEvent_name() + "  "
						+ eventDetail.getPlayShowEvent_idx());
				((TextView) detailView.findViewById(R.id.add_name))
						.setText(eventDetail.getEvent_name()
								+ "  "
								+ eventDetail.getPlayShowEvent_idx());
			} else {
				infoView.setText(eventDetail.getEvent_name());
				((TextView) detailView.findViewById(R.id.add_name))
						.setText(eventDetail.getEvent_name());
			}

		} else {
			infoView.setText(videoDetail.getVideo_name());
			((TextView) detailView.findViewById(R.id.add_name))
					.setText(videoDetail.getVideo_name());
		}

		headerAdapter.addView(detailView);
	}

	/**
	 * An existing PlayLoadingFragment is reused. commitAllowingStateLoss lets this run after the
	 * activity state has been saved.
	 */
	private void showLoading() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.remind_fragmentholder);
		adOverlay.setVisibility(View.VISIBLE);
		mediaController.show();
		PlayLoadingFragment remindFragment;
		if (fragment == null || !(fragment instanceof PlayLoadingFragment)) {
			remindFragment = new PlayLoadingFragment();
		} else {
			remindFragment = (PlayLoadingFragment) fragment;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.remind_fragmentholder, remindFragment)
				.commitAllowingStateLoss();
	}

	private void hideLoading() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.remind_fragmentholder);

		// Acts only when both the loading fragment and the overlay are showing, so a second call
		// does nothing.
		if (fragment != null && (fragment instanceof PlayLoadingFragment)
				&& adOverlay.getVisibility() == View.VISIBLE) {
			getSupportFragmentManager().beginTransaction().remove(fragment)
					.commitAllowingStateLoss();
			adOverlay.setVisibility(View.INVISIBLE);
			mediaController.show();
		}
	}

	/**
	 * enteredProgramId is set only once the server answers, so an exit is reported only for an
	 * enter that got a response.
	 */
	private void reportEnter() {
		System.out.println("~~~~~setEnter~~~~~");
		ApiClient.getInstance().programEnter(videoId,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "setEnter:" + response);
						enteredProgramId = videoId;
					}
				});

	}

	/**
	 * Clears enteredProgramId on response, so a second call after that sends nothing.
	 */
	private void reportExit() {
		System.out.println("~~~~~setExit~~~~~");

		if (TextUtils.isEmpty(enteredProgramId)) {
			return;
		}

		String exitUrl = AppConfig.serverUrl + "homed/program/exit?accesstoken="
				+ AppConfig.accessToken + "&programid=" + enteredProgramId;
		ApiClient.getInstance().programExit(enteredProgramId,
				new JSONApiHelper.StringResponseListener() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "setExit:" + response);
						enteredProgramId = "";
					}
				});
	}

	/**
	 * A record of 1 marks "up" as selected and 0 marks "down". Any other value leaves both icons
	 * as they are.
	 */
	private void updatePraiseState() {

		int my_praise_record = -1;

		if (playMode == 3) {
			rateLabelView.setText(eventDetail.getShowPraise_num());
			downCountView.setText(eventDetail.getShowDegrade_num());

			my_praise_record = eventDetail.getMy_praise_record();

		} else {
			rateLabelView.setText(videoDetail.getShowPraise_num());
			downCountView.setText(videoDetail.getShowDegrade_num());

			my_praise_record = videoDetail.getMy_praise_record();

		}
		switch (my_praise_record) {
		case 0:
			downIconView.setText(getResources().getString(
					R.string.icon_detail_down_selected));
			downIconView.setTextColor(getResources().getColor(
					AppConfig.themeColor));
			break;
		case 1:
			upIconView.setText(getResources().getString(
					R.string.icon_detail_up_selected));
			upIconView.setTextColor(getResources().getColor(
					AppConfig.themeColor));
			break;
		default:
			break;
		}
	}

	/**
	 * Any rate not listed, including the initial "normal", is shown as 原画.
	 */
	private void updateQualityText() {
		if (rate.equals("shd")) {
			subtitleView.setText("超清");
		} else if (rate.equals("hd")) {
			subtitleView.setText("高清");
		} else if (rate.equals("sd")) {
			subtitleView.setText("标清");
		} else if (rate.equals("ld")) {
			subtitleView.setText("流畅");
		} else {
			subtitleView.setText("原画");
		}

		if (rateList == null || rateList.size() == 0) {
			subtitleView.setClickable(false);
			subtitleView.setTextColor(getResources().getColor(R.color.gray));
		} else {
			subtitleView.setClickable(true);
		}
	}

	/**
	 * Moves status 1 tasks into episodeItems and status 0 tasks into extraItems, removing them
	 * from dataManager. Both lists are always recreated, so with two or fewer tasks they stay
	 * empty and nothing is moved.
	 */
	private void splitEpisodesByType() {
		episodeItems = new ArrayList<DownloadTask>();
		extraItems = new ArrayList<DownloadTask>();

		if (dataManager == null || dataManager.getTasks() == null)
			return;

		if (dataManager.getTasks().size() <= 2)
			return;

		for (DownloadTask item : dataManager.getTasks()) {
			if (item.status == 1) {
				episodeItems.add(item);
				dataManager.removeTask(item);
			} else if (item.status == 0) {
				extraItems.add(item);
				dataManager.removeTask(item);
			}
		}
	}

	/**
	 * Episode tasks are re-added before extra tasks. After that, every task still at status -1
	 * gets its play URL fetched.
	 */
	private void restoreEpisodes() {
		if (episodeItems != null && episodeItems.size() > 0) {
			for (DownloadTask task : episodeItems) {
				dataManager.addTask(task);
			}
		}

		if (extraItems != null && extraItems.size() > 0) {
			for (DownloadTask task : extraItems) {
				dataManager.addTask(task);
			}
		}

		if (dataManager == null || dataManager.getTasks() == null)
			return;

		if (dataManager.getTasks().size() <= 0)
			return;

		for (DownloadTask task : dataManager.getTasks()) {
			if (task.status == -1) {
				PlayUrlLoader.getInstance().fetchPlayUrl(task);
			}
		}
	}

	/**
	 * The break point is stored in seconds. For example, a position of 125400 ms gives 125.
	 */
	private void savePlayback() {
		playing = false;

		long breakPoint = videoSurface.getCurrentPosition() / 1000L;
		System.out.println("doPause,breakPoint:" + breakPoint);

		offTime = breakPoint;
		// Removing the completion listener stops an end-of-play callback from firing after this
		// pause.
		videoSurface.setOnCompletionListener(null);
	}

	/**
	 * The fullscreen flag and the tip dialog tagged "9" are cleared before the seeking and locked
	 * checks. This means they are removed even when the layout stays in fullscreen.
	 */
	void exitFullScreen() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (autoPlayNext) {
			DialogFragment tip = (DialogFragment) getSupportFragmentManager()
					.findFragmentByTag(9 + "");
			if (tip != null) {
				tip.dismiss();
				autoPlayNext = false;
			}
		}
		if (mediaController.isSeeking()) {
			return;
		}

		if (mediaController.isLocked()) {
			return;
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		orientation = Configuration.ORIENTATION_PORTRAIT;

		mediaController.setScreenMode(MediaControllerView.SCREEN_PORTAL);

		listView.setVisibility(View.VISIBLE);

		// The dimension value is overwritten just below; only the 16:9 height takes effect.
		View videoWrap = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(
						R.dimen.frag_sub_program_list_video_height);

		// 16:9 height for the portrait screen width
		params.height = (int) (Math.min(ScreenInfo.get(this).getWidth(),
				ScreenInfo.get(this).getHeight()) * 0.5625);
		videoWrap.setLayoutParams(params);

		ViewGroup.LayoutParams paramsC = bottomController.getLayoutParams();
		paramsC.height = getResources().getDimensionPixelSize(
				R.dimen.videoview_control_bottom);

		bottomController.setLayoutParams(paramsC);

		// In movie state the controller ends up hidden; during ads it stays shown.
		if (playState == STATE.movie) {
			mediaController.show();
			mediaController.hide();
		} else {
			mediaController.show();
			adBackText.setVisibility(View.GONE);
		}

		// dismiss every visible dialog
		if (getSupportFragmentManager().getFragments() != null) {
			int DialogFragmentsize = getSupportFragmentManager().getFragments()
					.size();
			System.out.println("DialogFragmentsize:" + DialogFragmentsize);
			// The size is read once, but each fragment is fetched again from the live list.
			for (int i = 0; i < DialogFragmentsize; i++) {
				Fragment tag = getSupportFragmentManager().getFragments().get(i);
				if (tag != null) {
					if (tag instanceof DialogFragment) {
						DialogFragment tag2 = (DialogFragment) tag;
						if (tag2 != null) {
							if (tag2.isVisible()) {
								DialogFragment dialog = (DialogFragment) tag2;
								dialog.dismiss();
								System.out.println("count:" + i + "   tag:"
										+ tag2.getTag());
							}
						}
					}
				}
			}
		}

		fullPortalText.setVisibility(View.VISIBLE);

		contentView.setVisibility(View.GONE);
		durationText.setVisibility(View.GONE);
		subtitleView.setVisibility(View.GONE);

		bottomBar.setVisibility(View.GONE);
		adTipView.setVisibility(View.GONE);
		// A visibility of 0 is View.VISIBLE.
		if (adImageSwitcher.getVisibility() == 0) {

			adImageSwitcher.setVisibility(View.GONE);
			adCloseImage.setVisibility(View.GONE);
			adIconSecond.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike exitFullScreen, nothing changes while the user is seeking. The rotation is passed
	 * straight to setRequestedOrientation and kept in orientation.
	 */
	void enterFullScreen(int rotation) {
		if (mediaController.isSeeking()) {
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setRequestedOrientation(rotation);
		orientation = rotation;

		listView.setVisibility(View.GONE);

		View videoWrap = findViewById(R.id.video_wrap);
		ViewGroup.LayoutParams params = videoWrap.getLayoutParams();
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		videoWrap.setLayoutParams(params);

		mediaController.setScreenMode(MediaControllerView.SCREEN_FULL);

		ViewGroup.LayoutParams paramsC = bottomController.getLayoutParams();
		paramsC.height = getResources().getDimensionPixelSize(
				R.dimen.videoview_control_bottom_fullscreen);
		bottomController.setLayoutParams(paramsC);

		if (playState == STATE.movie) {
			mediaController.show();
			mediaController.hide();
			if (adOverlay.getVisibility() == View.VISIBLE) {
				mediaController.setProgress(36000);
			}

		} else {
			adImageView.setVisibility(View.GONE);
			mediaController.show();
			adBackText.setVisibility(View.VISIBLE);
		}
		fullPortalText.setVisibility(View.GONE);
		durationText.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		subtitleView.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		// episodeText must already carry a tag, or toString throws; a tag of "1" shows it.
		if (episodeText.getTag().toString().equals("1")) {
			episodeText.setVisibility(View.VISIBLE);
		} else {
			episodeText.setVisibility(View.GONE);
		}
		// The preference defaults to true. While autoPlayNext is set, exitFullScreen dismisses the
		// fragment tagged "9".
		autoPlayNext = prefs.getBoolean("show_full_screen", true);
		if (autoPlayNext) {
			mediaController.show();
			showFragment(9);
		}

	}

	/**
	 * Praise always goes to videoId: up sends 1, down sends 0, the same codes updatePraiseState
	 * reads. The views are clickable only when AppConfig.userId is 0 or more.
	 */
	void bindPraiseViews(View rB) {
		android.view.View.OnClickListener praiseCl = new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {

				case R.id.up_icon:
				case R.id.up_text:
					setPraise(videoId, 1);
					break;
				case R.id.down_icon:
				case R.id.down_text:
					setPraise(videoId, 0);
					break;

				default:
					break;
				}
			}
		};

		upIconView = (TextView) rB.findViewById(R.id.up_icon);
		rateLabelView = (TextView) rB.findViewById(R.id.up_text);
		downIconView = (TextView) rB.findViewById(R.id.down_icon);
		downCountView = (TextView) rB.findViewById(R.id.down_text);

		ViewStyler.setIconFont(upIconView);
		ViewStyler.setIconFont(downIconView);

		upIconView.setOnClickListener(praiseCl);
		rateLabelView.setOnClickListener(praiseCl);

		downIconView.setOnClickListener(praiseCl);
		downCountView.setOnClickListener(praiseCl);

		upIconView.setClickable(AppConfig.userId >= 0);
		rateLabelView.setClickable(AppConfig.userId >= 0);
		downIconView.setClickable(AppConfig.userId >= 0);
		downCountView.setClickable(AppConfig.userId >= 0);

		updatePraiseState();
	}

	public void showAutoTipDialog(final String id) {
		MessageDialog dialog = MessageDialog.create(106, id);
		dialog.show(getSupportFragmentManager(), "autotipDialog");
	}

	/**
	 * Thumbnail times are (i + 5) percent of the program's length, so frames start at 5%. A count
	 * above 95 runs past the end. Returns an empty list when the detail for the current mode is
	 * missing or count is 0 or less.
	 */
	List<String> getFrameThumbnailUrls(int count) {
		if ((playMode == 3 && eventDetail == null)
				|| (playMode != 3 && videoDetail == null)) {
			return new ArrayList<String>();
		}

		List<String> urls = new ArrayList<String>();
		if (playMode == 3) {
			// Event times are in seconds. For example, start 1000 and end 4600 give 36 per
			// percent, so frame 0 is at 1180 and frame 1 at 1216.
			double mulriple = 1d
					* (eventDetail.getEnd_time() - eventDetail.getStart_time())
					/ 100d;
			String iUrl = eventDetail.getIframe_url();

			for (int i = 0; i < count; i++) {
				long time = (long) (eventDetail.getStart_time() + (i + 5)
						* mulriple);

				// The URL is the iframe base, then the formatted date of that second, then
				// "/<seconds>.jpg".
				urls.add(iUrl + FrameThumbnail.DATE_FORMAT.format(new Date(
						time * 1000L)) + "/" + time + ".jpg");
			}
		} else {

			// With a duration of 3600, frames fall at 180, 216, 252 and so on, giving
			// "<iframe_url>180.jpg".
			double mulriple = 1d * videoDetail.getDuration() / 100d;

			String iUrl = videoDetail.getIframe_url();

			for (int i = 0; i < count; i++) {
				long time = (long) ((i + 5) * mulriple);
				urls.add(iUrl + time + ".jpg");
			}
		}

		return urls.size() > 0 ? urls : new ArrayList<String>();
	}

	/**
	 * Does nothing for a missing list or one with fewer than two items. If the first and last
	 * series_idx are both shorter than 8 characters, the list is shown as numbered episodes;
	 * otherwise it is shown as dated issues.
	 */
	void showSeriesList() {
		if (seriesInfo == null || seriesInfo.getVideo_list() == null) {
			return;
		}

		if (seriesInfo.getVideo_list().size() <= 1) {
			return;
		}

		List<SeriesInfoListObject.SeriesInfoListItem> ls = seriesInfo.getVideo_list();

		View v = null;

		String idStr = ls.get(ls.size() - 1).getSeries_idx();

		if (ls.get(0).getSeries_idx().length() < 8
				&& ls.get(ls.size() - 1).getSeries_idx().length() < 8) {

			createHeaderView("剧集", 104, false);
			if (seriesInfo.getSeries_num() <= 10) {

				seriesAdapter = new SeriesAdapter(this, ls);
				headerAdapter.addAdapter(seriesAdapter);
			} else {
				// The paged view is rebuilt only when it is new or was built for a different
				// series. The tag is always the seriesId string set below.
				if (recommendView == null
						|| TextUtils.isEmpty((CharSequence) recommendView.getTag())
						|| !recommendView.getTag().equals(seriesId)) {

					recommendView = (View) LayoutInflater.from(this).inflate(
							R.layout.home_viewpager_with_tab_indicator,
							listView, false);
					ViewPager mDemoPager = (ViewPager) recommendView
							.findViewById(R.id.viewpager);
					TabPageIndicator mDemoIndicator = (TabPageIndicator) recommendView
							.findViewById(R.id.indicator);
					// series_idx and the current idx must be numeric, or parseInt throws
					// NumberFormatException.
					int index = Integer.parseInt(idStr);
					mDemoPager.setAdapter(new SeriesPagerAdapter(ls, index));
					mDemoIndicator.setViewPager(mDemoPager);
					String pageIndex;
					int page = 0;
					// A nonzero idx is taken as 1-based. For example, idx 23 gives 22, which is
					// page 2 of ten per page; idx 0 stays 0.
					if (playMode == 3) {
						if (Integer.parseInt(eventDetail.getEvent_idx()) != 0) {
							pageIndex = eventDetail.getEvent_idx();
							page = Integer.parseInt(pageIndex) - 1;
						} else {
							pageIndex = eventDetail.getEvent_idx();
							page = Integer.parseInt(pageIndex);
						}
					} else {
						if (Integer.parseInt(videoDetail.getVideo_idx()) != 0) {
							pageIndex = videoDetail.getVideo_idx();
							page = Integer.parseInt(pageIndex) - 1;
						} else {
							pageIndex = videoDetail.getVideo_idx();
							page = Integer.parseInt(pageIndex);
						}
					}

					// ten episodes per page
					mDemoPager.setCurrentItem(page / 10);
				}
				recommendView.setTag(seriesId);
				v = recommendView;

				headerAdapter.addView(v);
			}

		} else {
			createHeaderView("选期", 101, true);
			v = LayoutInflater
					.from(this)
					.inflate(R.layout.home_viewpager_with_circle_indicator,
							listView, false);
			ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
			ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
			layoutParams.height = (int) AppConfig.dpToPx(115.0F);
			pager.setLayoutParams(layoutParams);
			CirclePageIndicator indicator = (CirclePageIndicator) v
					.findViewById(R.id.indicator);
			indicator.setVisibility(View.GONE);
			MovieShowAdapter adapter = new MovieShowAdapter(ls);
			pager.setAdapter(adapter);
			int item = 0;
			// If the current event is not in the list, item ends at ls.size() and the pager stays
			// on its first page.
			while (item < ls.size()) {
				if (eventDetail != null
						&& eventDetail.getEvent_idx().equals(
								ls.get(item).getSeries_idx())) {
					break;
				}
				item++;
			}
			if (item >= 0 && item < ls.size()) {
				pager.setCurrentItem(item);
			}
			headerAdapter.addView(v);
		}
	}
}
