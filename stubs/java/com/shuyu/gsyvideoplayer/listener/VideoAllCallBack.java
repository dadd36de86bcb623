// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: a player, so a plain
// one that keeps the address and state and shows the cover; no decoding.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Callbacks of a player; the stand-in reports only the start of playing.
 */
public interface VideoAllCallBack {

    /**
     * Playing was asked for (start button pressed); objects hold the player.
     */
    void onStartPrepared(String url, Object... objects);
}
