/*
 * Forwards every click to GroupMassageActivity.disturbing, ignoring the emitted value.
 */
package com.torvero.wzx.ui.chat

import android.view.View
import io.reactivex.functions.Consumer

class GroupMassageActivityInitViewInlinedClickClosure6<T>(private val view: View, private val activity: GroupMassageActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.disturbing()
    }
}
