/*
 * Called with the Disposable when an RxJava subscription starts, it may open the helper's loading
 * dialog.
 */
package com.torvero.wzx.ui.account

import com.cytevia.just.interfaces.RequestHelper

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

// 订阅时显示加载框
class ForgetOrRegisterActivityInitViewInlinedClickLambda3x1<T>(
    private val helper: RequestHelper?,
    private val show: Boolean
) : Consumer<Disposable> {
    override fun accept(disposable: Disposable?) {
        // Nothing happens if helper is null or show is false.
        if (helper != null && show == true) {
            helper.showLoadDialog()
        }
    }
}
