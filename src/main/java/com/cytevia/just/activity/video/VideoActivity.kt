/*
 * A base activity for screens with GSY players. It pauses playback in onPause, releases every
 * player before the base onDestroy, and lets back leave full-screen playback first.
 */
package com.cytevia.just.activity.video

import com.cytevia.just.base.BaseJustActivity
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 有播放器的界面：离开时暂停播放，销毁时释放播放器；全屏播放时返回键先退出全屏
 */
abstract class VideoActivity : BaseJustActivity() {

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onDestroy() {
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (GSYVideoManager.backFromWindowFull(this)) return
        super.onBackPressed()
    }
}
