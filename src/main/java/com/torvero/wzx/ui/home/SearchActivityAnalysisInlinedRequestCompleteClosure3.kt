/*
 * Receives a subscription's Disposable and shows the loading dialog only when a helper is present
 * and showLoading is true.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SearchActivityAnalysisInlinedRequestCompleteClosure3<T>(
    private val helper: RequestHelper?,
    private val showLoading: Boolean
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        if (helper != null && showLoading) {
            helper.showLoadDialog()
        }
    }
}
