/*
 * Forwards each emitted click to the activity's praise(), ignoring the emitted value.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

class BodyLetterActivityInitEventInlinedClickClosure6<T>(val view: View, val activity: BodyLetterActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.praise()
    }
}
