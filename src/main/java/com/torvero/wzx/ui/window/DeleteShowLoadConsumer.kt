/*
 * Shows the helper's loading dialog at subscription time, only when a helper is present and
 * showLoading is true.
 */
package com.torvero.wzx.ui.window

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class DeleteShowLoadConsumer(val helper: RequestHelper?, val showLoading: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable) {

        if (helper != null && showLoading) {
            helper.showLoadDialog()
        }

    }
}
