package com.melsadex.join.homed.mobile.pingyao;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.widget.HeaderAdapter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.action.UserActionPoster;
import com.melsadex.join.homed.entity.AdListResp;
import com.melsadex.join.homed.entity.EventDetail;
import com.melsadex.join.homed.entity.MarkInfo;
import com.melsadex.join.homed.entity.SeriesInfoListObject;
import com.melsadex.join.homed.entity.VideoDetail;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameThumbnail;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MediaControllerView;
import com.melsadex.join.homed.mobile.pingyao.widget.OrientationHelper;
import com.melsadex.join.homed.mobile.pingyao.widget.ToastHelper;
import com.melsadex.join.homed.mobile.pingyao.videoviewfragment.MoreListener;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.NetworkUtil;
import com.melsadex.join.mediaplayer.Player;
import com.melsadex.join.mediaplayer.VideoSurface;
import com.melsadex.join.mobile.application.MobileApplication;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoView_Movie extends BasePageIndicatorActivity {
    public static String TAG = "VideoView_Movie";

    /**
     * 播放类型，默认为 2（点播），3 时按节目（event）处理
     */
    int playMode = 2;
    /**
     * orientation : 当前屏幕方向，取值为 ActivityInfo 中的屏幕方向
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    VideoSurface videoSurface;
    MediaControllerView mediaController;
    ToastHelper loadingHelper;

    TextView favoriteButton;
    TextView titleView;
    TextView infoView;
    TextView fullPortalText;

    long offTime = 0;

    SharedPreferences prefs;

    int retryCount = 0;

    /**
     * 播放的视频ID
     */
    String videoId = null;
    String seriesId;
    private String pendingVideoId;
    VideoDetail videoDetail = null;
    EventDetail eventDetail = null;

    private MarkInfo markInfo;

    String rate = "normal";
    List<String> rateList = null;
    boolean isFavourite = false;

    // resume when connect network
    boolean autoResume = true;

    /**
     * 广告列表
     */
    AdListResp adList;
    private int adIndex = 0;
    // 当前播放器状态：正片或广告
    STATE playState = STATE.movie;
    private int originalVolume = -1;
    private AudioManager audioManager;

    long actionParam = -1;

    TextView adTimerView;
    PopupWindow popupWindow;
    HFreeListView listView;
    SeriesInfoListObject seriesInfo;
    HeaderAdapter blockAdapter;

    TextView subtitleView;
    TextView contentView;
    TextView episodeView;

    private enum STATE {
        movie, ad_before, ad_middle, ad_after
    }

    FrameThumbnail adControlPanel;

    View.OnClickListener volumeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (adTimerView.getTag().toString().equals("0")) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                adTimerView.setText(getResources().getString(R.string.icon_videoview_novoice));
                adTimerView.setTag("1");
            } else {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                adTimerView.setText(getResources().getString(R.string.icon_videoview_voice));
                adTimerView.setTag("0");
            }
        }
    };

    View.OnClickListener controlClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mediaController.show2();
            showFragment(7);
        }
    };

    View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    View.OnClickListener episodeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mediaController.show2();
            showFragment(2);
        }
    };

    CommentPopupWindow2.ReloadListener refreshListener = new CommentPopupWindow2.ReloadListener() {

        @Override
        public void onReload() {
            loadHistoryComments(videoId);
        }
    };

    Player.OnPreparedListener preparedListener = new Player.OnPreparedListener() {

        @SuppressLint("ShowToast")
        @Override
        public void onPrepared(Player mp) {
            hideLoading();
            playState = STATE.movie;
            videoSurface.start();
            reportEnter();

            boolean passStart = prefs.getBoolean("jumpstart", false);
            System.out.println("passStart=" + passStart);

            if (offTime > 0) {
                videoSurface.seekTo(offTime * 1000);
            } else if (passStart) {
                // 跳过片头
                if (playMode != 2 && playMode != 98) {
                    if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                        long mark_time = Long.parseLong(markInfo.getMark_list().get(0).getStart_time());
                        long left_time = mark_time - eventDetail.getStart_time();
                        videoSurface.seekTo(left_time * 1000);
                        Toast.makeText(VideoView_Movie.this, "已经跳过片头", Toast.LENGTH_SHORT).show();
                    }
                } else if (markInfo.getMark_list() != null && markInfo.getMark_list().size() > 0) {
                    videoSurface.seekTo(Long.parseLong(markInfo.getMark_list().get(0).getStart_time()) * 1000);
                    Toast.makeText(VideoView_Movie.this, "已经跳过片头", Toast.LENGTH_SHORT).show();
                }
            }
            offTime = 0;

            postAction(0);

        }
    };

    Player.OnErrorListener errorListener = new Player.OnErrorListener() {

        @Override
        public boolean onError(Player mp, int what, int extra) {
            Log.i(TAG, "onError:what=" + what + "   extra=" + extra);

            reportExit();
            postAction(9);
            if (extra == 404) {
                Toast.makeText(VideoView_Movie.this, "资源已被删除", Toast.LENGTH_SHORT).show();
            } else if (extra == 401) {
                System.out.println("鉴权失败");
                // 未购买
                if (playMode != 3 && videoDetail.getIs_purchased() == 0) {
                    if (videoSurface != null) {
                        videoSurface.stopPlayback(0);
                    }
                    showRemind(3);
                    offTime = videoDetail.getFree_trial_time();
                }
            } else if (extra == 0) {
                if (NetworkUtil.getNetworkType(VideoView_Movie.this) == 0) {
                    showRemind(4);
                }
            }

            return true;
        }
    };

    Player.OnCompletionListener completionListener = new Player.OnCompletionListener() {

        @Override
        public void onCompletion(Player mp) {
            Log.i(TAG, "onCompletion");
            reportExit();
            videoSurface.stopPlayback(0);
            String ad_id = "";
            if (adList != null && adList.list != null && adList.list.size() > 0) {
                for (int i = 0; i < adList.list.size(); i++) {
                    if (adList.list.get(i).insert_time.equals("-1")) {
                        ad_id = adList.list.get(i).adid;
                        adIndex = i;
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(ad_id)) {
                //连续播放。
                playNextEpisode2();
            } else {
                showAdPlayer();
                loadAdDetail(STATE.ad_after, ad_id);
            }
        }
    };

    OrientationHelper.OrientationCallback panelListener = new OrientationHelper.OrientationCallback() {

        @Override
        public void onOtherOrientation() {

        }

        @Override
        public void onPortrait() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                exitFullScreen();
            }
        }

        @Override
        public void onReverseLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }

        @Override
        public void onLandscape() {
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                enterFullScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    };

    BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                NetworkInfo mobInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (!mobInfo.isConnected()) {
                    savePlayback();
                } else if (mobInfo.isConnected()) {
                    boolean resume = autoResume;
                }
            }
        }
    };

    MoreListener playbackCallback = new MoreListener() {

        @Override
        public void onSeriesItemClick(String name, String videoId, String seriesId) {
            reportExit();
            postUserAction(19, null, 7);

            if (seriesId == null) {
                {
                    VideoView_Movie.this.videoId = videoId;
                    pendingVideoId = null;

                    if (VideoView_Movie.this.playMode == 3) {
                        loadEvent(true);
                    } else {
                        loadInfo(true);
                    }

                    if (VideoView_Movie.this.playMode != 3) {
                        postUserAction(1, "19", 0);
                    }
                }
            } else {
                VideoView_Movie.this.videoId = videoId;
                VideoView_Movie.this.seriesId = seriesId;
                pendingVideoId = null;
                if (VideoView_Movie.this.playMode == 3) {
                    loadSeriesInfo();
                } else {
                    loadSeriesInfoCompact();
                }
                actionParam = 9;
                if (!TextUtils.isEmpty(VideoView_Movie.this.videoId) && VideoView_Movie.this.playMode != 3) {
                    postUserAction(1, "9", 0);
                }
            }
        }

        @Override
        public void onSeek(boolean playing) {
            postUserAction(playing ? 15 : 16, null, playing ? 3 : 4);
        }

        @Override
        public void onDetailClick() {
            mediaController.show2();
            showFragment(5);
        }

        @Override
        public void onFavoriteClick() {
            toggleFavorite();
        }

        @Override
        public void onScreenChanged() {
            exitFullScreen();
        }

        @Override
        public void onPause() {
            postUserAction(28, null, 0);
        }

        @Override
        public void onCloseSeekHelpFragment() {
            mediaController.togglePlayPause();
        }

        @Override
        public void goTSPlay(long jumpTime) {

        }

        @Override
        public void onStartLoading() {
            if (NetworkUtil.getNetworkType(VideoView_Movie.this) == 0) {
                showRemind(4);
            }
        }

        @Override
        public void onPlayAd(String adid) {
            offTime = videoSurface.getCurrentPosition() / 1000;
            System.out.println("00000000000000000onPlayAd,offtime:  " + offTime);
            mediaController.togglePlayPause();
            showAdPlayer();
            for (int i = 0; i < adList.list.size(); i++) {
                if (adList.list.get(i).adid.equals(adid)) {
                    adIndex = i;
                    break;
                }
            }
            loadAdDetail(STATE.ad_middle, adid);
        }

        @Override
        public void onStart() {
            postUserAction(18, null, 6);
        }

        @Override
        public void onRecomendClick() {
            mediaController.show2();
            showFragment(3);
        }

        @Override
        public void onStopLoading() {
            hideLoading();
        }

        @Override
        public void onTryWatchEnd() { // try watch end

            Log.i(TAG, "onTryWatchEnd");
            if (videoSurface != null) {
                videoSurface.stopPlayback(0);
            }
            showRemind(3);
            offTime = videoDetail.getFree_trial_time();
        }

        @Override
        public void onNextClick(boolean hasNext) { //广告结束
            String ad_id = "";
            if (hasNext) {
                if (adList != null && adList.list != null && adList.list.size() > 0) {
                    for (int i = 0; i < adList.list.size(); i++) {
                        if (adList.list.get(i).insert_time.equals("-1")) {
                            ad_id = adList.list.get(i).adid;
                            adIndex++;
                            break;
                        }
                    }
                }
            }
            if (!hasNext || TextUtils.isEmpty(ad_id)) {
                playNextEpisode2();
            } else {
                showAdPlayer();
                loadAdDetail(STATE.ad_after, ad_id);
            }
        }

        @Override
        public void onShareClick() {
        }

        @Override
        public void onChannelSwitch(boolean isNext) {
        }

        @Override
        public void onOfflineClick() {
        }
    };


    private void stopAndHideVideo() {

        videoSurface.stopPlayback(0);
        videoSurface.setVisibility(View.INVISIBLE);
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            showFragment(3);
        }
    }


    private void playNextEpisode() {
        reportExit();
        postUserAction(19, null, 7);
        List<SeriesInfoListObject.SeriesInfoListItem> listItems = seriesInfo.getVideo_list();
        int index = 0;
        for (; index < listItems.size(); index++) {
            if (listItems.get(index).getVideo_id().equals(videoId)) {
                break;
            }
        }
        videoId = listItems.get(index + 1).getVideo_id();
        pendingVideoId = null;
        if (playMode == 3) {
            loadEvent(true);
        } else if (playMode == 98) {
            loadInfo(true);
        }

        if (playMode != 3) {
            postUserAction(1, "19", 0);
        }
        postUserAction(10, videoId, 0);
    }

    private void toggleFavorite() {
        favoriteButton.setEnabled(false);
        episodeView.setEnabled(false);
        String url = isFavourite ? playMode == 3 ? AppConfig.SERVER_URL + "favorite/cancel?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + eventDetail.getSeries_id() : AppConfig.SERVER_URL + "favorite/cancel?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + videoId
                : playMode == 3 ? AppConfig.SERVER_URL + "favorite/set?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + eventDetail.getSeries_id() : AppConfig.SERVER_URL + "favorite/set?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + videoId;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {

            @Override
            public void onResponse(String str) {
                if (str != null) {
                    try {
                        JSONObject jobj = new JSONObject(str);
                        int ret = jobj.getInt("ret");
                        if (ret == 0) {
                            isFavourite = !isFavourite;
                            postUserAction(isFavourite ? 2 : 3, null, 0);
                            if (isFavourite) {
                                favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                                favoriteButton.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                                episodeView.setText(getResources().getString(R.string.icon_detail_favorite_selected));
                                episodeView.setTextColor(getResources().getColor(AppConfig.THEME_COLOR));
                            } else {
                                favoriteButton.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                                favoriteButton.setTextColor(Color.parseColor("#323232"));
                                episodeView.setText(getResources().getString(R.string.icon_detail_favorite_unselected));
                                episodeView.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            favoriteButton.setEnabled(true);
                            episodeView.setEnabled(true);
                            return;
                        }
                        Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (JSONException e) {
                    }
                }
                Toast.makeText(VideoView_Movie.this, "操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private View createHeader(String title, final int type, boolean showMore) {
        View header = LayoutInflater.from(this).inflate(R.layout.home_header, listView, false);

        ((TextView) header.findViewById(R.id.name)).setText(title);

        switch (type) {
            case 0:
            case 104:
            case 103:
                ((TextView) header.findViewById(R.id.more)).setVisibility(View.GONE);
                break;
            case 102:
                TextView expandButton = (TextView) header.findViewById(R.id.more);
                expandButton.setText(R.string.icon_down);
                ViewStyler.applyIconFont(expandButton);
                break;
            default:
                ((TextView) header.findViewById(R.id.more)).setText(R.string.more_1);
                break;

        }

        if (!showMore) {
            header.findViewById(R.id.more).setVisibility(View.GONE);
        }

        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 101) {
                    Intent intent = new Intent(VideoView_Movie.this, MyHomeActivity.class);
                    intent.putExtra("type", 109);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", playMode);
                    bundle.putString("video_id", videoId);
                    bundle.putString("series_id", seriesId);
                    bundle.putSerializable("seriesData", seriesInfo);
                    intent.putExtra("datas", bundle);
                    startActivity(intent);
                }
            }
        });

        blockAdapter.addHeader(header);
        return header;
    }

    private void postUserAction(int actionType, String alias, int number) {
        Log.d(TAG, "postUserAction:" + actionType);
        String labelStr = getIntent().getStringExtra("label");
        if ((TextUtils.isEmpty(labelStr) || labelStr.equals("0")) && MobileApplication.instance.defaultLabel != null) {
            labelStr = MobileApplication.instance.defaultLabel.getId() + "";

        }
        if (playMode == 3) {
            UserActionPoster
                    .getInstance(this)
                    .postUserAction(videoId, rate, labelStr, actionType + "", eventDetail == null ? "" : eventDetail.getStart_time() + "",
                            eventDetail == null ? "" : eventDetail.getEnd_time() + "", alias, number + "", eventDetail == null ? "" : eventDetail.chnl_id);
        } else {
            UserActionPoster.getInstance(this).postUserAction(videoId, rate, labelStr, actionType + "", alias, number + "");
        }
    }
}
