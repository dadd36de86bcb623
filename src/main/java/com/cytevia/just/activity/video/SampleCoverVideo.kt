/*
 * A GSY standard player subclass that uses its own center-cropped ImageView as the thumbnail shown
 * before playback. loadCoverImage fills that ImageView through Glide.
 */
package com.cytevia.just.activity.video

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * 带封面的播放器：播放前显示封面图（[loadCoverImage]）
 */
class SampleCoverVideo @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : StandardGSYVideoPlayer(context, attrs) {

    private val coverImage = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }

    init {
        setThumbImageView(coverImage)
    }

    /**
     * 封面：图片地址，或视频地址（取第 1 秒的画面）；为空时不显示
     */
    fun loadCoverImage(url: String) {
        if (url.isEmpty()) {
            coverImage.setImageDrawable(null)
            return
        }
        // frame takes microseconds, so 1000000 asks for the frame at one second when the URL is a
        // video. The application context keeps the request from being tied to an activity's
        // lifecycle.
        Glide.with(context.applicationContext)
                .load(url)
                .apply(RequestOptions().frame(1000000).centerCrop())
                .into(coverImage)
    }
}
