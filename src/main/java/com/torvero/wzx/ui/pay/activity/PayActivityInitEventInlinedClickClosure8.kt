/*
 * Click handler that opens an IntegralUseRuleWindow popup over PayActivity through showPopupWindow
 * each time the event fires.
 */
package com.torvero.wzx.ui.pay.activity

import android.view.View

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.IntegralUseRuleWindow

import io.reactivex.functions.Consumer

class PayActivityInitEventInlinedClickClosure8<T>(private val view: View,private val activity: PayActivity) : Consumer<Any> {
    override fun accept(o: Any) {
        activity.showPopupWindow(IntegralUseRuleWindow(activity))
    }
}
