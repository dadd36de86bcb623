/*
 * Toggles an active recording between paused and running, reading isAudioPause as the current
 * state and relabelling tv_pause to match.
 */
package com.torvero.wzx.ui.home

import android.view.View
import android.widget.TextView
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class EditActivityInitAudioInlinedClickClosure4<T>(private val view: View,
                                                   private val activity: EditActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        if (activity.isAudioPause) {
            // The elapsed time at the moment of pausing is kept in timeTotal before the recorder
            // stops.
            activity.timeTotal = activity.time
            activity.isAudioPause = false
            activity.mp3Record!!.pauseRecord()
            activity.findViewById<TextView>(R.id.tv_pause).text = "继续"
        } else {
            activity.isAudioPause = true
            activity.mp3Record!!.startRecord()
            activity.findViewById<TextView>(R.id.tv_pause).text = "暂停"
        }
    }
}
