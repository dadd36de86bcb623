/*
 * Serves as an RxJava subscription callback that shows the helper's loading dialog when a request
 * starts.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class ReplySecretMsgActivityUpUIInlinedRequestSucceedClosure<T> : Consumer<Disposable> {

    private val requestHelper : RequestHelper?
    private val showLoadDialog : Boolean

    constructor(requestHelper: RequestHelper?, showLoadDialog: Boolean) {
        this.requestHelper = requestHelper
        this.showLoadDialog = showLoadDialog
    }

    override fun accept(t: Disposable?) {
        // The Disposable is unused, and no dialog appears if the helper is null or the flag is
        // false.
        if (requestHelper != null && showLoadDialog)
            requestHelper.showLoadDialog()
    }

}
