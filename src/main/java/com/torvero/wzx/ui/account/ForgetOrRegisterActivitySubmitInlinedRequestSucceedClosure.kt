/*
 * Subscribe-time hook that shows the helper's loading dialog only when a helper exists and `flag`
 * is true; `T` is unused.
 */
package com.torvero.wzx.ui.account

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure<T>(private val helper: RequestHelper?, private val flag: Boolean) :
    Consumer<Disposable> {

    override fun accept(disposable: Disposable) {
        if (helper != null && flag) helper.showLoadDialog()
    }
}
