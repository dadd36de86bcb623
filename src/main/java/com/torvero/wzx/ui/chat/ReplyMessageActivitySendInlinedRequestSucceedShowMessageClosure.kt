/*
 * Implements an RxJava Consumer of Disposable that, when called, shows the request helper's load
 * dialog.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 回复消息请求订阅时显示加载框
 */
class ReplyMessageActivitySendInlinedRequestSucceedShowMessageClosure<T>(private val requestHelper: RequestHelper?, private val showLoadDialog: Boolean) : Consumer<Disposable> {
    override fun accept(disposable: Disposable) {
        // Nothing happens if the helper is null or the flag is false; the disposable itself is
        // ignored.
        if (requestHelper != null && showLoadDialog)
            requestHelper.showLoadDialog()
    }
}
