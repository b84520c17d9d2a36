// Stand-in for the shrunk ExoPlayer v1 engine (not served; decoding is the device's job): plays through the system MediaPlayer.
package com.google.android.exoplayer.b.a;

import com.melsadex.join.mediaplayer.SystemMediaPlayer;

public class c extends SystemMediaPlayer {
}
