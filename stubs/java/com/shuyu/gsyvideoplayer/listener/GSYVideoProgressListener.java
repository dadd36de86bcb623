// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which is not served: a player, so a plain
// one that keeps the address and state and shows the cover; no decoding.
package com.shuyu.gsyvideoplayer.listener;

/**
 * Progress of the playing video, in milliseconds for the positions.
 */
public interface GSYVideoProgressListener {

    void onProgress(int progress, int secProgress, int currentPosition, int duration);
}
