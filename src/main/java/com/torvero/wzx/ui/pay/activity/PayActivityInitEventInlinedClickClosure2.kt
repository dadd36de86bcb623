/*
 * Click handler that calls select(1) on PayActivity for every event, ignoring the event value.
 */
package com.torvero.wzx.ui.pay.activity

import android.view.View

import io.reactivex.functions.Consumer

class PayActivityInitEventInlinedClickClosure2<T>(private val view: View,private val activity: PayActivity) : Consumer<Any> {
    override fun accept(o: Any) {
        activity.select(1)
    }
}
