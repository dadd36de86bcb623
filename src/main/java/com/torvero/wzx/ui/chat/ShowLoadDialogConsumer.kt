/*
 * Used as a doOnSubscribe hook to show the helper's loading dialog when showDialog is true;
 * GetDataObserver dismisses it later. The Disposable argument is not used.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ShowLoadDialogConsumer(private val helper: RequestHelper,
                                      private val showDialog: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        if (helper != null && showDialog) {
            helper.showLoadDialog()
        }
    }
}
