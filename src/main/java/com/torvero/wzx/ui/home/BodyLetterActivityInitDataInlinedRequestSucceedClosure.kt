/*
 * Consumer for a request's Disposable that shows the loading dialog when the request is
 * subscribed, but only if a helper exists and showLoading is true.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BodyLetterActivityInitDataInlinedRequestSucceedClosure<T>(helper: RequestHelper?, showLoading: Boolean) : Consumer<Disposable> {

    private val helper: RequestHelper? = helper

    private val showLoading: Boolean = showLoading

    override fun accept(disposable: Disposable) {
        // With no helper there is no dialog; the disposable itself is never used.
        if (helper == null) return
        if (showLoading) {
            helper.showLoadDialog()
        }
    }

}
