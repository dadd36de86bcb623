package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SeeUserInformationActivityInitEventInlinedClickLambda3x1x1(private val helper: RequestHelper?, private val flag: Boolean) : Consumer<Disposable> {

    override fun accept(t: Disposable) {
        if (helper != null && flag) {
            helper.showLoadDialog()
        }
    }
}
