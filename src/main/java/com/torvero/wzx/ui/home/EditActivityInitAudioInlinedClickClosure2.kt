/*
 * Throws away the current recording and returns the screen to its start state: both recording
 * panels hide, tv_start shows, and the shared player stops.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.AudioManager
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class EditActivityInitAudioInlinedClickClosure2<T>(private val view: View,
                                                   private val activity: EditActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.visibility(R.id.layout_finish, false)
        activity.visibility(R.id.layout_ing, false)
        activity.visibility(R.id.tv_start, true)
        activity.mp3Record!!.cancelRecord()
        // An empty audioUrl is what makes the play button show a toast instead of playing.
        activity.audioUrl = ""
        activity.duration = 0
        AudioManager.AudioPlayHelper1.getInstance().stop()
    }
}
