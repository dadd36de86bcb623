/*
 * Closes SeeUserInformationActivity by calling finish on each click, ignoring the emitted value.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import io.reactivex.functions.Consumer

class SeeUserInformationActivityInitViewInlinedClickClosure<T>(
    private val view: View,
    private val activity: SeeUserInformationActivity
) : Consumer<Any> {
    override fun accept(t: Any) {
        activity.finish()
    }
}
