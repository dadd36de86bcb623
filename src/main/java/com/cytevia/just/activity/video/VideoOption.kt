/*
 * An extension that sets the cover and returns a GSY option builder with the URL and a callback
 * that calls startPlay when preparation starts. With an empty cover, the video URL itself is
 * passed to loadCoverImage, which grabs a frame from it.
 */
package com.cytevia.just.activity.video

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * 播放器的默认设置：播放地址 [url]，封面 [cover]（为空时用视频的画面），开始播放时调用 [startPlay]；
 * 返回的设置可再补充，最后 build 到播放器上
 */
fun SampleCoverVideo.defaultVideoOption(url: String, cover: String = "", startPlay: () -> Unit = {}): GSYVideoOptionBuilder {
    loadCoverImage(if (cover.isEmpty()) url else cover)
    return GSYVideoOptionBuilder()
            .setUrl(url)
            .setVideoAllCallBack(object : VideoAllCallBack {
                override fun onStartPrepared(url: String?, vararg objects: Any?) = startPlay()
            })
}
