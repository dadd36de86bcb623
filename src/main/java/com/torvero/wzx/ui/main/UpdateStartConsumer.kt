/*
 * Runs when a request is subscribed and shows the helper's loading dialog, but only when a helper
 * is given and loading was asked for.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class UpdateStartConsumer<T>(val helper: RequestHelper?,val showLoading: Boolean) : Consumer<Disposable> {
    @Throws(Exception::class)
    override fun accept(disposable: Disposable) {
        if (helper != null) {
            if (showLoading) {
                helper.showLoadDialog()
            }
        }
    }
}
