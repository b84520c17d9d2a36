/*
 * Plays a stream through two stacked video surfaces, index 1 for an http source and index 0 for a
 * dvb source, and switches the visible picture between them. A source string of type 5 that holds
 * both URLs starts the http surface first, then starts dvb muted after a delay. Once dvb reports
 * info code 3, the http view is hidden and dvb is unmuted. Hiding shrinks a surface to one pixel,
 * pauses it and mutes it. An http error brings the dvb start forward. The switch handler carries
 * both steps as delayed messages keyed by arg1, and a new source cancels any that are still
 * pending.
 */
package com.melsadex.join.mediaplayer;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.melsadex.join.mediaplayer.Player.OnCompletionListener;
import com.melsadex.join.mediaplayer.Player.OnErrorListener;
import com.melsadex.join.mediaplayer.Player.OnInfoListener;
import com.melsadex.join.mediaplayer.Player.OnPreparedListener;

public class MySurfaceViewSwitcher extends FrameLayout {
    static final String TAG = MySurfaceViewSwitcher.class.getSimpleName();
    private int videoWidth;
    private int videoHeight;
    private FrameLayout container = null;
    private String httpUrl = null;
    private String dvbUri = null;
    private String previousHttpUrl = null;
    private String previousDvbUri = null;
    private VideoSurface[] surfaces = new VideoSurface[2];
    private boolean[] surfaceShown = new boolean[2];
    private boolean httpError = false;
    private boolean errorOccurred = false;
    /**
     * arg1 256 makes dvb the visible source, and 257 starts the dvb player muted;
     * scheduleSurfaceSwitch and scheduleSourceSwitch post them.
     */
    private Handler switchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 256) {
                Log.w(TAG, "switch to dvb surfaceview!!hide http view,and pause player");
                setViewHide(1);
                surfaces[0].setVolume(1.0f, 1.0f);
                if (infoListener != null && httpUrl != null) {
                    // Outer listeners are told of the surface change only when an http source was
                    // in use.
                    infoListener.onInfo(null, 10101, 0);
                }
            } else if (msg.arg1 == 257) {
                Log.w(TAG, "create dvb live player call in ");
                if (surfaces[0] != null) {
                    surfaces[0].setVideoURI(Uri.parse(dvbUri), 0);
                    surfaces[0].start();
                    surfaces[0].setVolume(0, 0);
                }
            }
        }
    };
    private OnErrorListener httpErrorListener = new OnErrorListener() {

        @Override
        public boolean onError(Player player, int what, int extra) {
            Log.w(TAG, "onError what=" + what + ",extra = " + extra);
            // Pending switch steps are dropped so dvb can be started about 10 ms later rather than
            // at the usual three seconds.
            switchHandler.removeCallbacksAndMessages(null);
            httpError = true;
            errorOccurred = true;
            if (dvbUri != null)
                scheduleSourceSwitch(10);
            return false;
        }

    };
    private OnInfoListener httpInfoListener = new OnInfoListener() {

        @Override
        public boolean onInfo(Player player, int what, int extra) {
            Log.d(TAG, "http onInfo: arg0=" + what + ",arg1=" + extra);
            // The http view becomes full size and audible on info code 3, after starting hidden at
            // one pixel.
            if (what == 3) {
                setViewShow(1);
            }
            return false;
        }

    };
    private OnPreparedListener httpPreparedListener = new OnPreparedListener() {

        @Override
        public void onPrepared(Player player) {
            if (preparedListener != null)
                preparedListener.onPrepared(player);
        }

    };
    private OnErrorListener dvbErrorListener = new OnErrorListener() {

        @Override
        public boolean onError(Player player, int what, int extra) {
            if (errorListener != null)
                return errorListener.onError(player, what, extra);
            return false;
        }

    };
    private OnInfoListener dvbInfoListener = new OnInfoListener() {

        @Override
        public boolean onInfo(Player player, int what, int extra) {
            Log.d(TAG, "dvb onInfo: arg0=" + what + ",arg1=" + extra);
            if (what == 3) {
                if (httpUrl != null) {
                    // switch surfaceview to dvb,hide the http and pause its
                    // player
                    if (errorOccurred)
                        scheduleSurfaceSwitch(1);
                    else
                        scheduleSurfaceSwitch(2000);
                }
                // Hides the http view once dvb reports info code 3, if http failed while that view
                // was visible.
                if (surfaceShown[1] && httpError) {
                    setViewHide(1);
                }
            }
            if (infoListener != null)
                return infoListener.onInfo(player, what, extra);
            return false;
        }

    };
    private OnPreparedListener preparedListener = null;
    private Object generalListener = null;
    private OnCompletionListener completionListener = null;
    private OnErrorListener errorListener = null;
    private OnInfoListener infoListener = null;

    public MySurfaceViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public MySurfaceViewSwitcher(Context context) {
        super(context);
    }



    public void setVideoURI(Uri uri, int type) {
        setVideoURI(uri.toString(), type);
    }

    /**
     * Locks surfaceShown so hide and show calls on the same index do not interleave their layout
     * and flag changes.
     */
    private void setViewHide(int index) {
        synchronized (surfaceShown) {
            LayoutParams p = (LayoutParams) surfaces[index].getLayoutParams();
            p.width = 1;
            p.height = 1;
            surfaces[index].getHolder().setFixedSize(1, 1);
            surfaces[index].pause();
            surfaces[index].setVolume(0, 0);
            surfaceShown[index] = false;
            Log.d(TAG, "setViewHide: id = " + index);
        }
    }

    private void setViewShow(int index) {
        synchronized (surfaceShown) {
            LayoutParams p = (LayoutParams) surfaces[index].getLayoutParams();
            // A width and height of -1 are MATCH_PARENT for layout params, so the surface fills
            // its parent again.
            p.width = -1;
            p.height = -1;
            surfaces[index].getHolder().setFixedSize(-1, -1);
            if (!surfaces[index].isPlaying())
                surfaces[index].start();
            surfaces[index].setVolume(1.0f, 1.0f);
            surfaceShown[index] = true;
            Log.d(TAG, "setViewShow: id = " + index);
        }
    }

    public void scheduleSourceSwitch(int delay) {
        Log.w(TAG, "create source switch task!delay = " + delay);
        Message msg = new Message();
        msg.arg1 = 256 + 1;
        msg.arg2 = 0;
        switchHandler.sendMessageDelayed(msg, delay);
    }

    public void scheduleSurfaceSwitch(int delay) {
        Log.w(TAG, "create surfaceview switch task!delay = " + delay);
        Message msg = new Message();
        msg.arg1 = 256;
        msg.arg2 = 0;
        switchHandler.sendMessageDelayed(msg, delay);
    }

    public void setVideoURI(String uri) {
        return;
    }

    public void setVideoURI(String url, int type) {
        Log.d(TAG, "setVideoURI:" + url + ",flag=" + type);
        previousHttpUrl = this.httpUrl;
        previousDvbUri = this.dvbUri;
        if (switchHandler != null)
            switchHandler.removeCallbacksAndMessages(null);
        httpError = false;
        errorOccurred = false;
        this.httpUrl = null;
        this.dvbUri = url;
        // indexOf greater than 0 requires some text before the separator, so a string that starts
        // with "@@" is not split.
        if (type == 5 && url.indexOf("@@") > 0) {
            String[] mix_url = url.split("@@");
            if (mix_url != null) {
                this.httpUrl = mix_url[0];
                this.dvbUri = mix_url[1];
            }
        }
        // Both surfaces are created only on the first call and reused afterwards; http is placed
        // in front but starts hidden.
        for (int i = 0; i < 2; i++) {
            if (surfaces[i] == null) {
                surfaces[i] = new VideoSurface(getContext());
                if (container != null)
                    container.addView(surfaces[i]);
                else
                    this.addView(surfaces[i]);
                surfaces[i].setVideoSize(videoWidth, videoHeight);
                if (i == 1) {
                    surfaces[1].setOnErrorListener(httpErrorListener);
                    surfaces[1].setOnInfoListener(httpInfoListener);
                    surfaces[1].bringToFront();
                    surfaces[1].setUseSoftDecoder(true);
                    setViewHide(1);
                } else {
                    // Listeners set after the surfaces exist are not passed on, because they are
                    // wired only when the surfaces are created.
                    if (completionListener != null)
                        surfaces[0].setOnCompletionListener(completionListener);
                    surfaces[0].setOnPreparedListener(httpPreparedListener);
                    surfaces[0].setOnInfoListener(dvbInfoListener);
                    surfaces[0].setOnErrorListener(dvbErrorListener);

                    if (generalListener != null)
                        surfaces[0].setGeneralListener(generalListener);

                }
            }
        }
        if (this.httpUrl == null) {
            // With no http source, httpError is set so the later dvb info event still hides the
            // http view if it is shown.
            httpError = true;
            surfaces[0].setVideoURI(Uri.parse(this.dvbUri), 0);
            surfaces[0].start();
            return;
        } else {
            if (surfaces[0] != null)
                surfaces[0].pause();
            surfaces[1].setVideoURI(Uri.parse(this.httpUrl + "&4Ktest=1"), 0);
            surfaces[1].start();
            // Starts dvb in three seconds in the background; its info event then triggers the
            // surface switch.
            if (dvbUri != null)
                scheduleSourceSwitch(3000);
            return;
        }
    }

    public void setKeepLastFrame(boolean keep) {

    }

    public void setSameVideoSwitch(boolean sameVideoSwitch, int delay) {

    }

    public void setVideoBoundsOffset(Rect vb) {

    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnInfoListener(OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setGeneralListener(Object generalListener) {
        this.generalListener = generalListener;
    }

}
