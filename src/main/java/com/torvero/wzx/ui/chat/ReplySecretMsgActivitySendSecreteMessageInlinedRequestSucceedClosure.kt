/*
 * Runs when the send request is subscribed. It opens the loading dialog only if a helper exists
 * and showLoadDialog is true; a null helper makes it do nothing.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

internal class ReplySecretMsgActivitySendSecreteMessageInlinedRequestSucceedClosure<T>(
    private val requestHelper: RequestHelper?,
    private val showLoadDialog: Boolean
) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        requestHelper?.also {
            if (showLoadDialog) {
                it.showLoadDialog()
            }
        }
    }
}
