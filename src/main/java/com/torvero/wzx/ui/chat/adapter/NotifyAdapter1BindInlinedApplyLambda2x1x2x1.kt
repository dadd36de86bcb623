package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class NotifyAdapter1BindInlinedApplyLambda2x1x2x1<T>(private val helper: RequestHelper?, private val show: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable) {
        if (helper != null && show) {
            helper.showLoadDialog()
        }
    }
}
