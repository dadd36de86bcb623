/*
 * Takes the attached video off the screen: layout_remove hides, tv_add_video shows again so
 * another video can be picked, and GSYVideoManager releases every player.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.visibility
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class EditActivityInitSpecialViewInlinedClickClosure2<T>(private val view: View,
                                                         private val activity: EditActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.visibility(R.id.layout_remove, false)
        activity.visibility(R.id.tv_add_video, true)
        GSYVideoManager.releaseAllVideos()
    }
}
