/*
 * The lazy-fragment counterpart of VideoRecyclerActivity. Its layout comes from getLayoutRes, and
 * its list gets the same off-screen release. Playback pauses in onPause or when the fragment is
 * hidden, and all players are released along with the view.
 */
package com.cytevia.just.activity.video

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.base.LazyFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 列表中有播放器的界面片段：布局为 [getLayoutRes]，列表为 [setRecyclerViewRes]；
 * 正在播放的一项滑出屏幕时释放播放器，离开或隐藏时暂停，销毁时释放
 */
abstract class VideoRecyclerFragment : LazyFragment() {

    abstract fun getLayoutRes(): Int

    abstract fun setRecyclerViewRes(): Int

    override fun getLayoutId(): Int = getLayoutRes()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(setRecyclerViewRes())?.releaseVideoOffScreen()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding a fragment through a transaction does not trigger onPause, so playback is paused
        // here as well.
        if (hidden) GSYVideoManager.onPause()
    }

    override fun onDestroyView() {
        GSYVideoManager.releaseAllVideos()
        super.onDestroyView()
    }
}
