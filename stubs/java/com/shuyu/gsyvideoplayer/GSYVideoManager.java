// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: a player, so a plain
// one that keeps the address and state and shows the cover; no decoding.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Knows the one player that plays (started last): pauses and releases it.
 */
public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private StandardGSYVideoPlayer currentPlayer;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) sInstance = new GSYVideoManager();
        return sInstance;
    }

    /**
     * The player now playing; the one before it is released.
     */
    public void setCurrentPlayer(StandardGSYVideoPlayer player) {
        StandardGSYVideoPlayer before = currentPlayer;
        currentPlayer = player;
        if (before != null && before != player) before.release();
    }

    public void clearCurrentPlayer(StandardGSYVideoPlayer player) {
        if (currentPlayer == player) currentPlayer = null;
    }

    /**
     * List position of the player now playing, -22 when none plays.
     */
    public int getPlayPosition() {
        return currentPlayer == null ? -22 : currentPlayer.getPlayPosition();
    }

    public static void releaseAllVideos() {
        StandardGSYVideoPlayer player = instance().currentPlayer;
        if (player != null) player.release();
    }

    public static void onPause() {
        StandardGSYVideoPlayer player = instance().currentPlayer;
        if (player != null) player.onVideoPause();
    }

    /**
     * Leaves full screen if a player shows it; the stand-in has no full screen, so never.
     */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
