// Stand-in for the vendor's proxy player (native, not available): plays through the system MediaPlayer.
package com.melsadex.join.homed.proxy;

import com.melsadex.join.mediaplayer.SystemMediaPlayer;

public class HomedProxyPlayer extends SystemMediaPlayer {
}
