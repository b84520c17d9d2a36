/*
 * Plays music on behalf of MusicPlayerManager as an Android service. It observes EventNotifier,
 * and update() turns each published state code into a player action: 1000 prepares the player or
 * applies play/pause by mode, 1001 opens and starts a track, 1002 shows the notification, and 1005
 * seeks. Mode 1 is treated as playing and mode 2 as paused. Screen, headset-unplug, audio-focus,
 * ringing and notification-button events change that mode through switchMode or step through the
 * playlist. onCreate registers the receivers and the observer, and onDestroy removes them and
 * calls release(), which reports the playback offset to the server and frees the MediaPlayer.
 */
package com.melsadex.join.mobile.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.MusicDetail;
import com.melsadex.join.homed.mobile.pingyao.event.EventNotifier;
import com.melsadex.join.homed.mobile.pingyao.music.MusicLockActivity;
import com.melsadex.join.homed.mobile.pingyao.music.MusicNotificationManager;
import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerManager;
import com.melsadex.join.mobile.application.MobileApplication;
import com.melsadex.join.mobile.receiver.MediaButtonEventReceiver;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicService extends Service implements Observer {
    private static final String TAG = "MusicService";

    /**
     * Static flag that other code can read without binding: it is set true in onCreate and false
     * in onDestroy.
     */
    public static boolean running = false;
    private MediaPlayer mediaPlayer = null;
    /**
     * Becomes true only at the end of a successful openMedia. While it is false, getDuration and
     * getCurrentPosition return 0 instead of touching the player.
     */
    private boolean prepared = false;
    /**
     * Records that a duckable focus loss lowered the music stream by one step, so a later focus
     * gain raises it exactly once.
     */
    private boolean ducked = false;
    private MusicNotificationManager notifier;
    private AudioManager audioManager;
    private ComponentName mediaButtonComponent;

    /**
     * Lets in-process clients that bind to the service call its public methods, such as seekTo and
     * getDuration, directly.
     */
    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }
    
    /**
     * Uses an implicit action limited to this app's package by setPackage, so the action must
     * resolve to this service inside the app. stop() builds the same intent so that it stops the
     * same service.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.melsadex.join.mobile.service.MusicService");
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    public static void stop(Context context) {
        Log.i(TAG, "service stop");
        Intent intent = new Intent();
        intent.setAction("com.melsadex.join.mobile.service.MusicService");
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }
    
    BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    /**
     * Screen on clears the loading flag and opens the lock-screen controller, and screen off sets
     * the loading flag. Becoming noisy pauses playback only when the mode is 1, so a paused player
     * is not toggled back on.
     */
    protected void handleBroadcast(Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            MusicPlayerManager.getInstance().setLoading(false);

            Intent lockIntent = new Intent(this, MusicLockActivity.class);
            // A Service has no task of its own, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lockIntent);
        } 
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            MusicPlayerManager.getInstance().setLoading(true);
        }
        else if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Log.i(TAG,AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            // 通常为拔出耳机时
            if (MusicPlayerManager.getInstance().getMode() == 1) {
                MusicPlayerManager.getInstance().switchMode();
            }
        }
        else if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
        }
    }
    
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(TAG, "onAudioFocusChange:" + focusChange);
            //音频焦点被其他程序抢走或普拨放录音
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                // Both permanent and transient losses pause by switching mode 1 to mode 2. The
                // mode check keeps an already paused player from being toggled back on.
                if (MusicPlayerManager.getInstance().getMode() == 1)
                    MusicPlayerManager.getInstance().switchMode();
            } 
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (MusicPlayerManager.getInstance().getMode() == 1)
                    MusicPlayerManager.getInstance().switchMode();
            } 
            else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                // Ducking lowers the system music stream by one step instead of pausing. Gain
                // raises it again.
                if (MusicPlayerManager.getInstance().getMode() == 1 && !ducked) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_ALLOW_RINGER_MODES);
                    ducked = true;
                }
            } 
            else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                if (ducked) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_ALLOW_RINGER_MODES);
                    ducked = false;
                }
                // Focus gain resumes playback whenever the mode is 2, whichever event caused the
                // pause.
                if (MusicPlayerManager.getInstance().getMode() == 2)
                    MusicPlayerManager.getInstance().switchMode();
            }
        }

    };
    
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "onClickNotifiReceiver:" + intent.getAction());
            // The pause button toggles the mode, so the same notification action both pauses and
            // resumes.
            if (intent.getAction().equals("com.notification.app.pausemusic")) {
                MusicPlayerManager.getInstance().switchMode();
            } 
            else if (intent.getAction().equals("com.notification.app.nextmusic")) {
                MusicPlayerManager.getInstance().playNext();
            } 
            else if (intent.getAction().equals("com.notification.app.premusic")) {
                MusicPlayerManager.getInstance().playPrevious();
            }
        }
    };
    
    private class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                // Only ringing acts here. The offhook and idle states change nothing, so ending a
                // call does not itself resume playback.
                case TelephonyManager.CALL_STATE_RINGING:
                    // 来电响铃时暂停播放
                    if (MusicPlayerManager.getInstance().getMode() == 1) {
                        MusicPlayerManager.getInstance().switchMode();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }
    }

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };

    /**
     * This method also assigns audioManager, which openMedia, applyPlayState, the focus listener
     * and release all use. It must therefore run before any of them.
     */
    private void registerReceivers() {
        //1、注册电话状态监听器(来电响应)-如果来电，则暂停音乐播放
        //2、注册屏幕状态监听器(屏幕解锁后显示锁屏controller)
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(screenReceiver, filter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.notification.app.pausemusic");
        intentFilter.addAction("com.notification.app.nextmusic");
        intentFilter.addAction("com.notification.app.premusic");
        registerReceiver(notificationReceiver, intentFilter);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        CallStateListener phoneStateListener = new CallStateListener();
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // 注册Multimedia Button监听器(耳机控制按钮)
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus is first requested when the service is created and again whenever playback starts.
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Routes hardware media-button presses to MediaButtonEventReceiver. release unregisters
        // this same component.
        mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonEventReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);

    }

    public MusicService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        running = true;
        // Receivers are registered before the observer is added, so audioManager is already set
        // when the first event can reach openMedia or applyPlayState.
        registerReceivers();
        EventNotifier.getInstance().addObserver(this);
        if(notifier == null)
            notifier = new MusicNotificationManager(this);
    }

    /**
     * Reuses an existing player by calling reset(), which puts it back in the idle state so
     * setDataSource can run again. Only a newly created player gets the completion and error
     * listeners attached here.
     */
    private void prepareMediaPlayer() {
        prepared = false;
        if(mediaPlayer != null)
        {
            mediaPlayer.reset();
            return;
        }

        mediaPlayer = new MediaPlayer();
        
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "onCompletion");
                
                // When a track ends, playback moves to the next track through MusicPlayerManager
                // instead of stopping.
                MusicPlayerManager.getInstance().playNext();
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i(TAG, "onError,what:" + what + "   extra:" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion and skip to the next track.
                return true;
            }
        });
    }

    /**
     * Plays the first URL in the track's attribute_info. prepare() is synchronous, so it blocks
     * whatever thread delivered the 1001 event until the source is ready. Any exception is logged
     * and swallowed, which leaves prepared false.
     */
    private void openMedia(MusicDetail detail) {
        Log.i(TAG, "openMediaPlayer:" + detail.getAttribute_info().get(0).getUrl());
        prepared = false;
        try {
            prepareMediaPlayer();
            mediaPlayer.setDataSource(detail.getAttribute_info().get(0).getUrl());
            mediaPlayer.prepare();
            if (MusicPlayerManager.getInstance().getStartPosition() != 0) {
                // The start position is kept in seconds and MediaPlayer seeks in milliseconds, so
                // a start position of 90 becomes seekTo(90000).
                mediaPlayer.seekTo(MusicPlayerManager.getInstance().getStartPosition() * 1000);
            }
            // Focus is requested before start() so the listener is in place for any loss during
            // this track.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();
            notifier.show();
            
            MusicPlayerManager.getInstance().setMode(1);
            MusicPlayerManager.getInstance().setState(1004);
            // Publishes state 1004 with mode 1 to announce playback. 1004 has no case in update,
            // so this service ignores its own event.
            EventNotifier.getInstance().publish(MusicPlayerManager.getInstance());
            
            // Set last, so any failure above leaves the position and duration queries returning 0.
            prepared = true;
        } catch (IOException e) {
            Log.i(TAG, "IOException:" + e.toString());
        } catch (Exception e) {
            Log.i(TAG, "Exception:" + e.toString());
        }
    }

    /**
     * Mode 1 requests focus and starts, mode 2 pauses, and any other mode leaves the player as it
     * is. The notification is refreshed in every case except a missing player.
     */
    private void applyPlayState() {
        if (mediaPlayer == null)
            return;
        if (MusicPlayerManager.getInstance().getMode() == 1) {
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            mediaPlayer.start();
        } 
        else if (MusicPlayerManager.getInstance().getMode() == 2) {
            mediaPlayer.pause();
        }
        
        notifier.show();
    }

    private void reportPlayPosition() {
        if (mediaPlayer == null)
            return;
        // Integer division turns milliseconds into whole seconds, so 125432 ms is reported as
        // offtime=125.
        final int currentPos = mediaPlayer.getCurrentPosition() / 1000;

        // Without a current music id there is nothing to attach the offset to, so no request is
        // sent.
        if(!TextUtils.isEmpty(MusicPlayerManager.getInstance().getCurrentId()))
        {
            String url = AppConfig.serverUrl + "media/music/set_offtime?accesstoken=" + AppConfig.accessToken 
                              + "&musicid=" + MusicPlayerManager.getInstance().getCurrentId() + "&offtime=" + currentPos;

            JSONApiHelper.callJSONAPI(MobileApplication.instance,
                    JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
                        @Override
                        public void onResponse(String result) {
                            if (result != null) {
                                Log.i(TAG, "set offtime: " + result);
                                try {
                                    JSONObject res = new JSONObject(result);
                                    // A ret of 0 is logged as success and any other ret as
                                    // failure. A null result or a parse error falls through to the
                                    // failure log below.
                                    String desc = (res.getInt("ret") == 0) ? "播放记录同步成功" : "播放记录同步失败";
                                    Log.i(TAG, desc);
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            Log.i(TAG, "播放记录同步" + "失败");
                        }
                    });
        }
    }
    
    public void release() {
        // 上报播放进度
        reportPlayPosition();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // After release() the player object cannot be reused, so the field is nulled and the
            // next prepareMediaPlayer creates a fresh one.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        
        //取消通知栏状态
        notifier.cancelNotification();
        
        //注销所有监听器
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        //注销媒体按钮监听器
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    public void seekTo(int position) {
        // The position is passed through unchanged, and MediaPlayer treats it as milliseconds,
        // unlike the seconds used by openMedia.
        mediaPlayer.seekTo(position);
    }

    /**
     * Returns the length in milliseconds, or 0 when no track is prepared or the player throws. The
     * int value is widened to long.
     */
    public long getDuration() {
        int duration = 0;
        if(prepared == false) return duration;
        try {
            duration =  mediaPlayer.getDuration();
        } catch (Exception e) {
            Log.i(TAG, "getDuration," + e.toString());
        }
        return duration;
    }

    /**
     * Returns the playback position in milliseconds, with the same 0 fallback as getDuration.
     */
    public long getCurrentPosition() {
        int currentPosition = 0;
        if(prepared == false) return currentPosition;   
        try {
            currentPosition =  mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            Log.i(TAG, "getCurrentPosition," + e.toString());
        }
        return currentPosition;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind");
        return new MusicService.MusicBinder();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        running = false;
        // The observer is removed before release(), so no further events reach a player that is
        // being torn down.
        EventNotifier.getInstance().deleteObserver(this);
        release();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        // Under START_STICKY the system may restart a killed service with a null intent. In that
        // case the service stops itself instead of running with no track.
        if (intent == null) {
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only MusicPlayerManager payloads are handled. Other notifications on the same
        // EventNotifier are ignored.
        if (!(arg instanceof MusicPlayerManager))
            return;
        MusicPlayerManager msg = (MusicPlayerManager) arg;

        Log.i(TAG, "type:" + msg.getState() + "," + "status:" + msg.getMode());
        switch (msg.getState()) {
            case 1000: {
                // At state 1000, mode 0 only resets or creates the player, while modes 1 and 2
                // push play or pause onto the existing player.
                if(msg.getMode() == 0)
                    prepareMediaPlayer();
                else if (msg.getMode() == 2 ||
                        msg.getMode() == 1)
                    applyPlayState();
                break;
            }
            case 1001: {
                openMedia(msg.getDetail());
                break;
            }
            case 1002: {
                notifier.showNotification(true);
                break;
            }
            case 1005: {
                seekTo(msg.getPosition());
                break;
            }
        }
    }
    
}
