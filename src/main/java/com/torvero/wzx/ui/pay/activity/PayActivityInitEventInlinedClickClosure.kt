/*
 * Click handler for paying: payType 1 or 2 submits at once; any other payType first shows a
 * MessageWindow confirmation and submits only when its callback receives true.
 */
package com.torvero.wzx.ui.pay.activity

import android.view.View

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.MessageWindow

import io.reactivex.functions.Consumer

class PayActivityInitEventInlinedClickClosure<T>(private val view: View,private val activity: PayActivity) : Consumer<Any> {
    override fun accept(o: Any) {
            when (activity.payType){
                1,2-> activity.submit()
                else -> activity.showPopupWindow(MessageWindow(activity).setMassage("确认支付"){if (it) activity.submit()})
            }

    }
}
