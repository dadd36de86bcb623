/*
 * Receives a new subscription's Disposable as a Consumer and shows helper's loading dialog;
 * nothing happens when helper is null or showLoading is false.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class NotifyAdapter1BindInlinedApplyLambda2x4(
    private val helper: RequestHelper?,
    private val showLoading: Boolean
): Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (this.helper != null && this.showLoading) {
            this.helper.showLoadDialog()
        }
    }
}
