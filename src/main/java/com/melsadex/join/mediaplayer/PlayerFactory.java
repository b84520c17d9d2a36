/*
 * Chooses and builds a player implementation at run time, based on which native libraries loaded
 * and on public static switches. A static block probes the libraries once, when the class first
 * initializes, and sets private flags. createPlayer then walks a fixed preference order and
 * returns the first candidate that applies.
 */
package com.melsadex.join.mediaplayer;

import android.os.Build;
import android.util.Log;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerFactory {
	final static String TAG = "e";
	
	public static int exoMinApiLevel = 16;
	public static boolean useExoPlayer = true;
	public static boolean useIjkPlayer = true;
	public static boolean useHomedProxyPlayer;
	public static boolean optionFlag;
	
	private static boolean hasHomedPlayer;
	private static boolean hasIjkPlayer;
	
	public static Player createPlayer() {
		Log.d(TAG, "sUseIjkPlayer===" + useIjkPlayer + "---hasIjkPlayer===" + hasIjkPlayer);
    	// If the ijk constructor throws, the Throwable is printed and selection falls through;
    	// with useHomedProxyPlayer set, that lands on HomedProxyPlayer below.
    	if (useIjkPlayer && hasIjkPlayer) {
    		try {
    	    	Log.d(TAG, "sUseHomedProxyPlayer===" + useHomedProxyPlayer);
    			if (useHomedProxyPlayer) {
        			return new com.melsadex.join.mediaplayer.ijk.ProxyPlayer();
    			} else {
    				return new com.melsadex.join.mediaplayer.ijk.IjkPlayer();
    			}
    		} catch (Throwable th) {
    			th.printStackTrace();
    		}
    	}
    	Log.d(TAG, "sUseHomedProxyPlayer===" + useHomedProxyPlayer);
    	if (useHomedProxyPlayer) {
			return new com.melsadex.join.homed.proxy.HomedProxyPlayer();
		}
    	
		int ver = Build.VERSION.SDK_INT;
		Log.d(TAG, "sUseExoPlayerApiLevel===" + exoMinApiLevel + "---sUseExoPlayer===" + useExoPlayer);
		if (ver >= exoMinApiLevel && useExoPlayer) {
			return new com.google.android.exoplayer.b.a.c();
		} else {
	    	Log.d(TAG, "hasHomedPlayer===" + hasHomedPlayer);
	    	// Example: API 15 with default switches and no ijk library gives 15 < 16, so this
	    	// branch returns HomedPlayer if its native library loaded, and SystemMediaPlayer
	    	// otherwise.
	    	if (hasHomedPlayer && ver >= 14) {
	    		return new com.melsadex.join.homed.media.HomedPlayer();
	    	} else {
	    		return new SystemMediaPlayer();
	    	}
    	}
	}
	
    static {
    	try {
    		System.loadLibrary("ipanel_homed_player_jni");
    		hasHomedPlayer = true;
    	} catch (final UnsatisfiedLinkError e) {
    		Log.d(TAG, "No nativemedia player: " + e.getMessage());
    	}
    	Log.d(TAG, "hasHomedPlayer = " + hasHomedPlayer);
    	
    	try {
			IjkMediaPlayer.loadLibrariesOnce(null);
    		hasIjkPlayer = true;
    	} catch (Throwable e) {
    		Log.d(TAG, "No ijk wrapper or lib: " + e.getMessage());
    	}
    }
}
