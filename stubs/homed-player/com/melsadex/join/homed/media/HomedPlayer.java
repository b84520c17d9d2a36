// Stand-in for the vendor's native player (libipanel_homed_player_jni, not available): plays through the system MediaPlayer.
package com.melsadex.join.homed.media;

import com.melsadex.join.mediaplayer.SystemMediaPlayer;

public class HomedPlayer extends SystemMediaPlayer {
}
