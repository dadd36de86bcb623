/*
 * Shows the helper's loading dialog when a subscription starts, but only when a helper is present
 * and showLoading is true.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DealFragment1OnFirstVisibleToUserSpecialInlinedRequestCompleteClosure2x1<T>(private val helper: RequestHelper?, private val showLoading: Boolean) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        if (helper != null && showLoading) {
            helper.showLoadDialog()
        }
    }
}
