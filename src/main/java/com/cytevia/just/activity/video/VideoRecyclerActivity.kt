/*
 * A video activity whose list, looked up with setRecyclerViewRes, releases all players when the
 * playing row scrolls out of view. VideoRecyclerFragment uses the same releaseVideoOffScreen.
 */
package com.cytevia.just.activity.video

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 列表中有播放器的界面：正在播放的一项滑出屏幕时释放播放器；列表为 [setRecyclerViewRes]
 */
abstract class VideoRecyclerActivity : VideoActivity() {

    abstract fun setRecyclerViewRes(): Int

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(setRecyclerViewRes())?.releaseVideoOffScreen()
    }
}

/**
 * 正在播放的一项（播放器的 playPosition）滑出屏幕时释放播放器
 */
internal fun RecyclerView.releaseVideoOffScreen() {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Only linear layouts are checked, since the visible range comes from
            // LinearLayoutManager.
            val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val position = GSYVideoManager.instance().playPosition
            // A negative playPosition is treated as nothing playing.
            if (position < 0) return
            // With rows 4 to 9 visible, a player at position 2 or 12 is released, while one at 6
            // keeps playing.
            if (position < manager.findFirstVisibleItemPosition() || position > manager.findLastVisibleItemPosition()) {
                GSYVideoManager.releaseAllVideos()
            }
        }
    })
}
