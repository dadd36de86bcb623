/*
 * Takes the subscription's Disposable and shows the helper's loading dialog only when helper is
 * non-null and showLoading is true; otherwise it does nothing, and the Disposable is unused.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class EditLearningDataActivitySubmitInlinedRequestSucceedClosure(
    private val helper: RequestHelper?,
    private val showLoading: Boolean
) : Consumer<Disposable> {
    @Throws(Exception::class)
    override fun accept(disposable: Disposable) {
        val h = helper
        if (h != null && showLoading) h.showLoadDialog()
    }
}
