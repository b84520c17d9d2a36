/*
 * Turns media-button broadcasts into music player commands. onReceive keeps only key-up events,
 * measures how long the key was held and posts the key code and hold time to mediaHandler. On a
 * short press, next, previous and play/pause (including the headset hook) call MusicPlayerManager.
 * Long presses, and rewind, fast-forward and stop, are only logged.
 */
package com.melsadex.join.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.melsadex.join.homed.mobile.pingyao.music.MusicPlayerManager;

public class MediaButtonEventReceiver extends BroadcastReceiver {  
    @Override  
    public void onReceive(Context context,Intent intent) {  
        if (!intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON))   
            return;  
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);  
        if (event == null) { 
            return;
        }  
        int action = event.getAction();  
        // Only the release is handled, so each press acts once and its full hold time is known.
        if(action != KeyEvent.ACTION_UP){
            return;
        }
        Log.i("MediaButtonEventReceiver","onEvent:" + event.getKeyCode());
        int keyCode = event.getKeyCode(); 
        // Both times are uptime milliseconds. A key down at 5000 and up at 5400 gives 400, a short
        // press, so KEYCODE_MEDIA_NEXT calls playNext.
        long holdTime = event.getEventTime() - event.getDownTime();

    	Message msg = Message.obtain();
    	// Tag checked in handleMessage; any other what value goes straight to super.
    	msg.what = 100;
    	Bundle data = new Bundle();
		data.putInt("key_code", keyCode);
		data.putLong("event_time", holdTime);
		msg.setData(data);
		mediaHandler.sendMessage(msg);
    }  
    
    /**
     * Created without a Looper, so messages run on the looper of the thread that creates the
     * receiver.
     */
    Handler mediaHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 100){
				int code = msg.getData().getInt("key_code");
				// a press held longer than one second counts as a long press
				boolean islong = msg.getData().getLong("event_time") > 1000;
	            switch (code) {
	            case KeyEvent.KEYCODE_MEDIA_REWIND:  
	            	Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_REWIND");
	                break;  
	            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:  
	            	Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_FAST_FORWARD");
	                break;  
	            case KeyEvent.KEYCODE_MEDIA_NEXT:
	            	if(islong){
	            		Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_NEXT,LONG");
	            	}else{
	            		Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_NEXT,TEMP");
	            		MusicPlayerManager.getInstance().playNext();
	            	}
	                break;  
	            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
	            	if(islong){
	            		Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_PREVIOUS,LONG");
	            	}else{
	            		Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_PREVIOUS,TEMP");
	            		MusicPlayerManager.getInstance().playPrevious();
	            	}
	                break;  
	            case KeyEvent.KEYCODE_MEDIA_STOP:  
	            	Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_STOP");
	                break;  
	            // The headset hook falls through to play/pause, so it follows the same short and
	            // long rule.
	            case KeyEvent.KEYCODE_HEADSETHOOK:  
	            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:  
	            	if(islong){
	            		Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_PLAY_PAUSE,LONG");
	            	}else{
	            		Log.i("MediaButtonEventReceiver","KEYCODE_MEDIA_PLAY_PAUSE,TEMP");
	            		MusicPlayerManager.getInstance().switchMode();
	            	}
	                break;  
	            }  
			}
				super.handleMessage(msg);
		}};


}
