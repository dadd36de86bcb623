/*
 * Runs when the request is subscribed, and shows the loading dialog only if a helper was given and
 * showLoadDialog is true.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ReplyQuestionActivityUpUIInlinedRequestSucceedClosure(private val requestHelper: RequestHelper?,  val showLoadDialog: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        if (requestHelper != null && showLoadDialog)
            requestHelper.showLoadDialog()
    }
}
