/*
 * Plays the recorded audio through the shared player singleton and counts the remaining time down
 * into tv_finish_time; with no audioUrl it only shows a toast.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.AudioManager
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.isLocalPath
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeString
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class EditActivityInitAudioInlinedClickClosure5<T>(private val view: View,
                                                   private val activity: EditActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        if (activity.audioUrl.isEmpty()) {
            activity.showToast("播放失败")
        } else {
            val instance = AudioManager.AudioPlayHelper1.getInstance()
            instance.init(object : AudioManager.AudioPlayHelper1.ProgressCallBack {

                override fun onProgress(position: Int, total: Int) {
                    // Division by 1000 truncates; for example, a total of 65000 gives a playTime
                    // of 65.
                    val time = total / 1000
                    activity.playTime = time
                    var min = (total - position) / 1000
                    // Once less than 1000 remains (total 65000 and position 64500 give 500 / 1000
                    // = 0), playback stops and the label falls back to the full length, 65.
                    if (min <= 0) {
                        instance.stop()
                        min = time
                    }
                    activity.setText(R.id.tv_finish_time, min.toTimeString())
                }

                override fun onFinish() {
                    TODO("not implemented")
                }
            })
            // A local path plays as it is; any other value has addPrefixPath applied first.
            if (activity.audioUrl.isLocalPath())
                instance.playUrl(activity.audioUrl)
            else
                instance.playUrl(activity.audioUrl.addPrefixPath())
        }
    }
}
