/*
 * Consumer that ignores the emitted value and restarts the activity's search from page 1.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

class SearchActivityInitEventInlinedClickClosure<T>(private val view: View,
                                              private val activity: SearchActivity): Consumer<Any>{
    override fun accept(t: Any) {
        activity.search(1)
    }
}
