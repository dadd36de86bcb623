/*
 * Starts a fresh recording from the edit screen inside the block handed to rxPermissions with the
 * microphone and storage permissions, then swaps the finished panel for the in-progress one.
 */
package com.torvero.wzx.ui.home

import android.Manifest
import android.view.View
import com.cytevia.just.utlis.kt.rxPermissions
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class EditActivityInitAudioInlinedClickClosure<T>(private val view: View,
                                                  private val activity: EditActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.rxPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            // A true isAudioPause marks recording as running, and the pause toggle reads it to
            // choose between pausing and resuming.
            activity.isAudioPause = true
            activity.mp3Record!!.startRecord()
            activity.time = 0L
            activity.timeTotal = 0L

            activity.visibility(R.id.layout_finish, false)
            activity.visibility(R.id.layout_ing, true)
        }
    }
}
