/*
 * Wraps VideoView so that a MediaControl overlay gets every MediaPlayer info event and is shown or
 * hidden on touch. The view keeps its own info listener installed on the superclass;
 * setOnInfoListener only stores the caller's listener, which the internal one calls after the
 * control.
 */
package cn.melsadex.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * A VideoView driven by a MediaControl overlay: a touch shows or hides the controls and buffering
 * info reaches the control.
 */
public class VideoSurface extends VideoView
{
    private MediaControl controller;
    private MediaPlayer.OnInfoListener infoListener;

    public VideoSurface(Context context)
    {
        super(context);
        init();
    }

    public VideoSurface(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public VideoSurface(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        // Calls super because the override below only stores the listener and would not install
        // this one.
        super.setOnInfoListener(new MediaPlayer.OnInfoListener()
        {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra)
            {
                if (controller != null)
                    controller.onInfo(what, extra);
                // The caller's listener decides whether the event is handled; without one it is
                // reported as not handled.
                return infoListener != null && infoListener.onInfo(mp, what, extra);
            }
        });
    }

    public void setMediaController(MediaControl controller)
    {
        this.controller = controller;
        // The control is given this view as the player it drives.
        controller.setMediaPlayer(this);
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener l)
    {
        infoListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Only the first touch of a gesture toggles the controls, so a drag doesn't flip them
        // several times.
        if (controller != null && ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            if (controller.isShowing())
                controller.hide();
            else
                controller.show();
        }
        // Every touch is consumed, even when no controller is set.
        return true;
    }
}
