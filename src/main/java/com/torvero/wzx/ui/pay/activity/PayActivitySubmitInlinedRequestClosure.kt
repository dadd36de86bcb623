/*
 * Runs when the request is subscribed and shows the loading dialog only when a helper exists and
 * showLoading is true.
 */
package com.torvero.wzx.ui.pay.activity

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PayActivitySubmitInlinedRequestClosure<T>(private  val helper:RequestHelper?, private val showLoading:Boolean):
    Consumer<Disposable> {
    override fun accept(t: Disposable) {
        helper?.run {
            if (showLoading) showLoadDialog()
        }

    }
}
