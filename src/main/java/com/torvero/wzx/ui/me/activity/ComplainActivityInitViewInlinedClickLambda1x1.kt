package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/** Shows the loading dialog when the request is subscribed, if asked to. */
class ComplainActivityInitViewInlinedClickLambda1x1<T>(private val requestHelper: RequestHelper?, private val showLoading: Boolean) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (requestHelper != null && showLoading) {
            requestHelper.showLoadDialog()
        }

    }
}
