/*
 * Shows the loading dialog through the helper when a subscription starts, but only if a helper is
 * given and loading is true.
 */
package com.torvero.wzx.ui.window

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 加载动画监听器
 */
class LoadingDialogConsumer<T>(val helper: RequestHelper?, val loading: Boolean) : Consumer<Disposable> {

    override fun accept(t: Disposable?) {
        if (helper != null && loading) {
            helper!!.showLoadDialog()
        }
    }

}
