/*
 * Shows the helper's loading dialog when a request is subscribed, but only if withLoading is true.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SecretLoadingConsumer(private val helper: RequestHelper, private val withLoading: Boolean) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (helper == null || !withLoading) return
        helper.showLoadDialog()
    }
}
