/*
 * Used as a doOnSubscribe action: when a subscription starts, it shows the helper's loading
 * dialog, but only if a helper was given and showDialog is true.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ComplainActivityInitViewInlinedRequestSucceedClosure<T> 
constructor(private val helper: RequestHelper?, private val showDialog: Boolean) : Consumer<Disposable> {
    /**
     * Consume the given value.
     *
     * @param t the value
     */
    override fun accept(t: Disposable) {
        if (helper != null && showDialog) {
            helper.showLoadDialog()
        }
    }
}
