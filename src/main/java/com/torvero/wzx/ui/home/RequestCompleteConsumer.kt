/*
 * Shows the helper's load dialog whenever it receives a Disposable, but only if a helper exists
 * and loading is true.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class RequestCompleteConsumer<T>(private val helper: RequestHelper?, private val loading: Boolean) : Consumer<Disposable> {

    override fun accept(disposable: Disposable?) {
        // The disposable itself is ignored, so a null helper or a false loading flag makes accept
        // do nothing.
        if (helper != null && loading) {
            helper.showLoadDialog()
        }
    }
}
