/*
 * Shows the helper's loading dialog on subscribe, but only when a helper exists and show is true.
 */
package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class TradeListDialogConsumer<T>(val helper: RequestHelper?, val show: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        if (helper != null&&show ){
            helper?.showLoadDialog()
        }
    }

}
