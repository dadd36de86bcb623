/*
 * Calls activity.praise() once for each item this Consumer receives, whatever that item is.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

class LearningDataDetailsActivityInitEventInlinedClickClosure5<T>(private val view: View, private val activity:LearningDataDetailsActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        activity.praise()
    }
}
