/*
 * Each time the click stream emits, this calls the activity's submit(); the event value and the
 * held view are ignored.
 */
package com.torvero.wzx.ui.home

import android.view.View

import io.reactivex.functions.Consumer

internal class EditLearningDataActivityInitEventInlinedClickClosure2(private val view: View, private val activity: EditLearningDataActivity) : Consumer<Any> {
    override fun accept(v: Any) {
        view
        activity.submit()
    }
}
