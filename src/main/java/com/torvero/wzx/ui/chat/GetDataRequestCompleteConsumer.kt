/*
 * Shows the load dialog as a request subscribes, but only when a helper is present and showLoad is
 * true.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class GetDataRequestCompleteConsumer(
        private val helper: RequestHelper?,
        private val showLoad: Boolean
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (helper != null && showLoad)
            helper.showLoadDialog()
    }
}
