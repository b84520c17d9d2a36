/*
 * Full-screen player that shows the current track from the MusicPlayerManager singleton, with
 * lyrics, a progress bar and transport controls. onResume calls startPlayback, which either
 * redraws the track already loaded or passes the intent's track id, offset and playlist to the
 * manager and starts MusicService. update() receives EventNotifier notifications that carry the
 * manager, and state 1004 calls showMusic. showMusic fills the views, binds MusicService, restarts
 * a 200 ms progress task on a single-thread scheduler and loads lyrics on a background thread.
 * That thread posts message 0 to the UI handler, which parses and shows them. The service is
 * unbound in onPause and the scheduler is shut down in onDestroy.
 */
package com.melsadex.join.homed.mobile.pingyao.music;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.event.EventNotifier;
import com.melsadex.join.homed.mobile.pingyao.widget.CircleView;
import com.melsadex.join.homed.mobile.pingyao.widget.HProgressBar;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.LrcParser;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.LrcView;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.LrcLine;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.LrcViewListeners;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.PlaylistPopup;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.service.MusicService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicPlayerActivity extends BaseActivity implements Observer {
    public static String TAG = "MusicPlayerActivity";

    private ImageView posterView;
    private TextView musicTitleText;
    private TextView singerText;
    private TextView albumText;
    private LrcView lrcView;
    private CircleView fontButton;
    private CircleView pauseButton;
    private CircleView nextButton;
    private TextView backButton;
    private TextView titleText;
    private TextView sortButton;
    private View titleBar;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView downloadButton;
    private TextView favoriteText;
    /**
     * Created in initViews on the UI thread; loadLyric checks it for null before posting message
     * 0.
     */
    private Handler handler;
    /**
     * Has one worker thread; it runs each ProgressUpdater tick.
     */
    private ScheduledThreadPoolExecutor scheduler;
    /**
     * Holds the current periodic progress task so showMusic can cancel it before scheduling a new
     * one.
     */
    private ScheduledFuture<?> progressTask;

    /**
     * Holds either the tip text or the downloaded lyric text; the lyric thread writes it and
     * message 0 reads it on the UI thread.
     */
    private String lyric = "";

    private PlaylistPopup playlistPopup;

    private HProgressBar seekBar;

    /**
     * Null until the binding connects and after a disconnect; ProgressUpdater does nothing while
     * it is null.
     */
    private MusicService musicService;

    /**
     * Gates only the previous and next clicks; disableControls and enableControls set it.
     */
    private Boolean controlsDisabled = true;

    /**
     * Track length in milliseconds (detail duration × 1000); the seek bar maps it onto progress
     * 0..1000.
     */
    long duration = 0;

    /**
     * 0 means not a favorite and any other value means a favorite; a successful toggle flips it
     * between 0 and 1.
     */
    int favoriteState = 0;

    /**
     * Set by onNewIntent and read once by startPlayback, which clears it at the end.
     */
    private boolean resumeFromIntent = false;

    /**
     * Keeps bindService and unbindService paired so the activity never binds twice or unbinds
     * without binding.
     */
    private boolean serviceBound = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the reference stops ProgressUpdater from polling a dead service.
            musicService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.MusicBinder) service).getService();
            Log.i(TAG, "service connect");
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right:
                List<MusicPlayObject.MusicPlayItem> playlist = MusicPlayerManager.getInstance().getPlaylist();
                if (playlist != null) {
                    // With an empty playlist no popup is shown; a null playlist also does nothing.
                    if (playlist.size() == 0) return;
                    playlistPopup = new PlaylistPopup(MusicPlayerActivity.this, playlist, MusicPlayerManager.getInstance().getCurrentId());
                    playlistPopup.showAtLocation((View) findViewById(R.id.musicplay), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    playlistPopup.setOnItemSelectListener(new PlaylistPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(String id) {
                            // The chosen track always starts from offset 0, and the service is
                            // started so playback continues in the background.
                            MusicPlayerManager.getInstance().play(id, 0);
                            MusicService.start(MusicPlayerActivity.this);
                        }
                    });
                }
                break;
            case R.id.music_pause:
                // Unlike previous and next, this does not check controlsDisabled.
                MusicPlayerManager.getInstance().switchMode();
                break;

            case R.id.music_font:
                // Clicks are ignored until showMusic has enabled the controls.
                if (controlsDisabled) return;
                MusicPlayerManager.getInstance().playPrevious();
                break;

            case R.id.music_next:
                if (controlsDisabled) return;
                MusicPlayerManager.getInstance().playNext();

                break;
            case R.id.music_download:
                break;
            case R.id.music_favorite:
                String url;
                // State 0 calls the set endpoint and any other state calls the cancel endpoint,
                // both with the current track id.
                if (favoriteState == 0) url = AppConfig.SERVER_URL + "favorite/set?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + MusicPlayerManager.getInstance().getCurrentId();
                else url = AppConfig.SERVER_URL + "favorite/cancel?accesstoken=" + AppConfig.ACCESS_TOKEN + "&id=" + MusicPlayerManager.getInstance().getCurrentId();

                JSONApiHelper.callJSONAPI(MobileApplication.context, JSONApiHelper.CallbackType.NoCache, url,
                        null,
                        new JSONApiHelper.StringResponseListener() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                        JSONObject json = new JSONObject(response);
                                        // Only ret_msg "success" toggles the state, for example 0
                                        // → 1 → 1 and 1 → 2 → 0 after the increment and modulo.
                                        if (json.getString("ret_msg").equals("success")) {
                                            favoriteState ++;
                                            favoriteState %= 2;
                                            updateFavoriteColor();
                                            return;
                                        }
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }
                                // Reached on any other ret_msg, on malformed JSON or on a missing
                                // ret_msg key, so the failure toast shows in each of these cases.
                                Toast.makeText(MobileApplication.context, "操作失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                );
                break;
            default:
                return;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress runs from 0 to 1000, so the extra /1000 gives seconds for formatDuration.
            // For example, duration 240000 and progress 500 give 240000*500/1000/1000 = 120.
            long newPosition = duration * progress / 1000 / 1000;
            startTimeText.setText(TimeFormatter.formatDuration(newPosition));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The result here stays in milliseconds for the seek, so progress 500 of 240000 seeks
            // to 120000.
            long newPosition = duration * seekBar.getProgress() / 1000;
            MusicPlayerManager.getInstance().seek((int) newPosition);
        }
    };

    /**
     * Shows a track and restarts progress polling and lyric loading; both startPlayback (via
     * refreshPlayState) and event state 1004 call it.
     */
    private void showMusic(MusicDetail detail, String tip) {
        // Multiplied by 1000 to give milliseconds; for example, 240 becomes 240000, and the end
        // label shows 240000/1000 = 240.
        duration = detail.getDuration() * 1000;
        enableControls();
        endTimeText.setText(TimeFormatter.formatDuration(duration / 1000));
        musicTitleText.setText(detail.getMusic_name());
        singerText.setText("演唱：" + detail.getSinger_name());
        albumText.setText("专辑：" + detail.getAlbum_name());
        titleText.setText(detail.getMusic_name());
        pauseButton.setText(R.string.icon_videoview_pause);
        favoriteState = detail.getIs_favorite();
        updateFavoriteColor();
        // Binds at most once per resume; onPause unbinds, and the next showMusic binds again.
        if (!serviceBound) {
            bindService(new Intent(this, MusicService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            serviceBound = true;
        }
        // getPoster_list() must be non-null; the poster is loaded only when its URL is non-empty.
        if (!TextUtils.isEmpty(detail.getPoster_list().getPostUrl())) {
            ImageLoader3.getInstance(MusicPlayerActivity.this).loadImage(detail.getPoster_list().getPostUrl(), posterView);
        }

        // Without this cancel, each showMusic call would add another periodic task. cancel(false)
        // lets a tick that is already running finish.
        if (progressTask != null)
            progressTask.cancel(false);
        // The first tick runs after 1 s and the rest every 200 ms.
        progressTask = scheduler.scheduleAtFixedRate(new ProgressUpdater(), 1000, 200, TimeUnit.MILLISECONDS);
        // The format checks in loadLyric use contains(), so the appended query does not hide the
        // .krc/.lrc/.lyc extension.
        loadLyric(detail.getLyric_url() + "?decode=1", tip);
    }

    /**
     * A non-empty tip means no download. The tip is copied into the lyric field and message 0
     * renders it.
     */
    private void loadLyric(String url, String tip) {
        if (!TextUtils.isEmpty(tip)) {
            lyric = tip;
            if (handler != null)
                handler.sendEmptyMessage(0);
            return;
        }
        final String lyricUrl = url;

        Log.i(TAG, "getLyric:" + lyricUrl);

        // Runs on a new thread so the network read stays off the UI thread; only the handler
        // message touches views.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer();
                BufferedReader br;

                try {
                    URL url = new URL(lyricUrl);
                    BufferedInputStream bis = new BufferedInputStream(url.openStream());
                    // .krc and .lrc are read as UTF-8; .lyc and every other URL are read as GBK.
                    if (lyricUrl.contains(".krc") || lyricUrl.contains(".lrc"))
                        br = new BufferedReader(new InputStreamReader(bis, "UTF-8"));
                    else if (lyricUrl.contains(".lyc"))
                        br = new BufferedReader(new InputStreamReader(bis, "GBK"));

                    else br = new BufferedReader(new InputStreamReader(bis, "GBK"));

                    Log.i(TAG, "br.toString:" + br.toString());
                    String s = "";
                    while ((s = br.readLine()) != null) {
                        // krc/lyc lines: drop per-word timings and prefix the line start as an lrc timestamp
                        if (lyricUrl.contains(".krc") || lyricUrl.contains(".lyc")) {
                            String startTime = "";
                            // The first pattern matches a header such as "[1000,2500]". Its
                            // group(1) is only the first number, so the split gives that number
                            // back and it becomes startTime. If there are several headers, the
                            // last one wins and each is removed from the line.
                            Pattern patternstart = Pattern.compile("\\[(\\d+),(\\d+)\\]");
                            Pattern patterntime = Pattern.compile("<(.*?)>");
                            Matcher matcherstart = patternstart.matcher(s);
                            while (matcherstart.find()) {

                                String mstr = matcherstart.group(1);
                                String[] start = mstr.split(",");
                                if (start != null && start.length > 0) {
                                    startTime = start[0];
                                }
                                s = s.replace(matcherstart.group(0), "");
                            }
                            Matcher matchertime = patterntime.matcher(s);
                            // Each match removes every copy of that tag, so
                            // "<0,300,0>He<300,200,0>llo" becomes "Hello". Together with the
                            // header step, "[1000,2500]<0,300,0>Hello" becomes "[" +
                            // formatLrcTime(1000) + "]Hello".
                            while (!matchertime.hitEnd() && matchertime.find()) {
                                s = s.replace("<" + matchertime.group(1) + ">", "").trim();
                            }
                            // A line with no numeric start is kept as cleaned text without a
                            // timestamp.
                            if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
                                s = "[" + TimeFormatter.formatLrcTime(Long.parseLong(startTime)) + "]" + s;
                            }
                        }
                        // Each line, converted or not, ends with CRLF so LrcParser gets one entry
                        // per line.
                        buffer.append(s + "\r\n");
                    }
                    lyric = buffer.toString();
                    Log.i(TAG, "lyric:" + lyric);
                    bis.close();

                    // Message 0 is posted only after a full successful read; on an exception the
                    // old lyric text stays and nothing is redrawn.
                    if (handler != null)
                        handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    Log.i("TAG", "Exception:" + e.getMessage().toString());
                }
            }
        };
        new Thread(run).start();
    }

    private void initViews() {
        posterView = (ImageView) findViewById(R.id.music_poster);
        musicTitleText = (TextView) findViewById(R.id.music_title);
        lrcView = (LrcView) findViewById(R.id.music_lrc);
        pauseButton = (CircleView) findViewById(R.id.music_pause);
        ViewStyler.style(pauseButton);
        fontButton = (CircleView) findViewById(R.id.music_font);
        ViewStyler.style(fontButton);
        nextButton = (CircleView) findViewById(R.id.music_next);
        ViewStyler.style(nextButton);
        singerText = (TextView) findViewById(R.id.music_singer);
        albumText = (TextView) findViewById(R.id.music_album);

        backButton = (TextView) findViewById(R.id.title_back);
        ViewStyler.style(backButton);
        titleText = (TextView) findViewById(R.id.title_text);
        sortButton = (TextView) findViewById(R.id.title_right);
        ViewStyler.style(sortButton);
        sortButton.setVisibility(View.VISIBLE);
        sortButton.setText(R.string.icon_sort);
        titleBar = findViewById(R.id.newtitle1);
        titleBar.setBackgroundColor(Color.TRANSPARENT);

        startTimeText = (TextView) findViewById(R.id.music_starttime);
        endTimeText = (TextView) findViewById(R.id.music_sendtime);
        downloadButton = (TextView) findViewById(R.id.music_download);
        favoriteText = (TextView) findViewById(R.id.music_favorite);
        ViewStyler.style(downloadButton);
        ViewStyler.style(favoriteText);

        seekBar = (HProgressBar) findViewById(R.id.music_seek);
        // disableControls below disables the bar again right away, so it stays off until showMusic
        // calls enableControls.
        seekBar.setEnabled(true);
        seekBar.setOnSeekBarChangeListener(seekListener);

        backButton.setOnClickListener(clickListener);
        pauseButton.setOnClickListener(clickListener);
        fontButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        favoriteText.setOnClickListener(clickListener);
        sortButton.setOnClickListener(clickListener);

        disableControls();

        // One thread is enough because only one progress task is kept at a time.
        scheduler = new ScheduledThreadPoolExecutor(1);

        // Created without an explicit looper during onCreate, so it binds to the main thread, and
        // handleMessage can update lrcView.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // The lyric text is passed back to the manager's setTip. refreshPlayState
                    // later passes getTip() to showMusic, and a non-empty tip makes loadLyric skip
                    // the download.
                    MusicPlayerManager.getInstance().setTip(lyric);
                    LrcParser lp = new LrcParser();
                    List<LrcLine> lines = lp.parse(lyric);
                    lrcView.setLrc(lines);
                    lrcView.scrollToLine(0, false);
                }

                super.handleMessage(msg);
            }
        };

        lrcView.setListener(new LrcViewListeners.OnLrcSeekListener() {
            @Override
            public void onLrcSeeked(int newPosition, LrcLine line) {
                Log.d(TAG, "onLrcSeeked:" + line.time + ",newPosition=" + newPosition);
                // Seeks to the dragged lyric line's time, passed to the same seek call the seek
                // bar uses.
                MusicPlayerManager.getInstance().seek((int) line.time);
            }
        });

        // Registered here and removed in onDestroy; update() reacts only to notifications whose
        // data is a MusicPlayerManager.
        EventNotifier.getInstance().addObserver(this);
    }

    private void startPlayback() {
        String last = MusicPlayerManager.getInstance().getCurrentId();
        String current = getIntent().getStringExtra("musicid");

        // && binds tighter than ||, so the service check is one term. The screen only redraws when
        // a current id exists and either the activity came via onNewIntent, no musicid extra was
        // given, or the service is running and the extra ends with the current id (for example,
        // "A123" with "123").
        if (last != null && !last.equals("") && (resumeFromIntent || current == null ||
                MusicService.running && current.endsWith(last))) {
            refreshPlayState();
        } else {
            // Otherwise the manager plays the extra id from "offtime" (default 0). It first
            // replaces the playlist when a "musicobject" extra is present.
            int ofTime = getIntent().getIntExtra("offtime", 0);
            MusicPlayObject playlist = (MusicPlayObject) getIntent().getSerializableExtra("musicobject");
            if (playlist != null)
                MusicPlayerManager.getInstance().setPlaylist(playlist.getList());
            MusicPlayerManager.getInstance().play(current, ofTime);
            MusicService.start(this);
        }

        // Cleared so a later onResume without a new intent uses the id check again.
        resumeFromIntent = false;
    }

    private void refreshPlayState() {
        Log.i(TAG, "resume");
        MusicPlayerManager instance = MusicPlayerManager.getInstance();
        // Mode 1 shows the pause glyph and other modes show the play glyph; showMusic then sets
        // the pause glyph again.
        pauseButton.setText(instance.getMode() == 1 ? R.string.icon_videoview_pause : R.string.icon_videoview_play);
        showMusic(instance.getDetail(), instance.getTip());
    }

    /**
     * Greys the transport and sort buttons and turns off the seek bar; only previous and next also
     * ignore clicks through controlsDisabled.
     */
    private void disableControls() {
        controlsDisabled = true;
        fontButton.setTextColor(getResources().getColor(R.color.bg_search));
        pauseButton.setTextColor(getResources().getColor(R.color.bg_search));
        nextButton.setTextColor(getResources().getColor(R.color.bg_search));
        sortButton.setTextColor(getResources().getColor(R.color.bg_search));
        seekBar.setEnabled(false);
    }

    private void enableControls() {
        controlsDisabled = false;
        fontButton.setTextColor(getResources().getColor(R.color.white));
        pauseButton.setTextColor(getResources().getColor(R.color.white));
        nextButton.setTextColor(getResources().getColor(R.color.white));
        sortButton.setTextColor(getResources().getColor(R.color.white));
        seekBar.setEnabled(true);
    }

    /**
     * Any non-zero state uses the favorite colour and 0 uses the plain colour.
     */
    void updateFavoriteColor() {
        favoriteText.setTextColor(favoriteState != 0 ? getResources().getColor(R.color.channel_manage_item_love_color) : getResources().getColor(R.color.lightpick));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        Log.i(TAG, "onCreate");

        super.onCreate(bundle);
        setContentView(R.layout.activity_music_player);

        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // getIntent() is not replaced here, so startPlayback would still see the old extras. This
        // flag makes it redraw the loaded track instead of starting the old one again.
        resumeFromIntent = true;
    }

    @Override
    protected void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        // shutdownNow also stops the periodic progress task, so ProgressUpdater no longer touches
        // views after the activity is destroyed.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        if (serviceBound) {
            // The service is rebound the next time showMusic runs after the activity resumes.
            unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        startPlayback();
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {

        if (data instanceof MusicPlayerManager) {
            MusicPlayerManager update = (MusicPlayerManager) data;

            Log.i(TAG, "type:" + update.getState() + ",status:" + update.getMode());

            // State 1000 means a mode change: 0 disables the controls, 1 shows the pause glyph and
            // 2 shows the play glyph. States 1001–1003 are ignored, and 1004 means new track
            // details are ready.
            switch (update.getState()) {
            case 1000:
                if (update.getMode() == 0)
                    disableControls();
                else if (update.getMode() == 1)
                    pauseButton.setText(R.string.icon_videoview_pause);
                else if (update.getMode() == 2)
                    pauseButton.setText(R.string.icon_videoview_play);
                break;
            case 1001:
            case 1002:
            case 1003:
                break;
            case 1004:
                MusicDetail detail = update.getDetail();

                showMusic(detail, update.getTip());
                break;
            default:
                break;
            }


        }
    }

    /**
     * The scheduler runs this as a Runnable, so run() executes on the scheduler thread and no
     * thread is started; view updates are sent back through runOnUiThread.
     */
    class ProgressUpdater extends Thread {
        @Override
        public void run() {
            if (musicService != null) {
                // Polls only in mode 1, so while paused or stopped the bar and lyrics stay frozen.
                if (MusicPlayerManager.getInstance().getMode() != 1)
                {
                    return;
                }

                final long time = musicService.getCurrentPosition();

                // Positions below 0 or past the service's duration are logged and never shown.
                if (time >= 0 && time <= musicService.getDuration()) {
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    lrcView.updateTime(time);
                                    // A zero duration would divide by zero below, so the bar is
                                    // reset instead.
                                    if (duration == 0) {
                                        seekBar.setProgress(0);
                                        return;
                                    }
                                    // A time at or past the duration leaves the bar and label
                                    // unchanged. Otherwise, for example, 60000 of 240000 gives
                                    // progress 250 and the label shows 60.
                                    if (time < duration) {
                                        seekBar.setProgress((int) (time * 1000 / duration));
                                        startTimeText.setText(TimeFormatter.formatDuration(time / 1000));
                                    }
                                }
                            }
                    );
                }
                else
                    Log.i(TAG, "timePassed:" + time);
            }
        }
    }
}
