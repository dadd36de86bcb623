/*
 * Used as a doOnSubscribe callback: it shows the helper's loading dialog when a request
 * subscribes, and does nothing if the helper is null or showLoading is false.
 */
package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LoadingDisposableConsumer<T : Any>(
    private val helper: RequestHelper?,
    private val showLoading: Boolean
) :
    Consumer<Disposable> {
    override fun accept(t: Disposable) {
        if (helper == null || !showLoading) {
            return
        }
        helper.showLoadDialog()
    }
}
