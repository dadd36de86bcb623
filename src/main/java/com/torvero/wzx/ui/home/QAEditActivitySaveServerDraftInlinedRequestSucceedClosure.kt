/*
 * Runs at subscribe time and shows the loading dialog only when a helper exists and show is true.
 * The disposable itself is ignored.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class QAEditActivitySaveServerDraftInlinedRequestSucceedClosure(private val helper: RequestHelper?, private val show: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        if (helper != null && show)
            helper.showLoadDialog()
    }
}
