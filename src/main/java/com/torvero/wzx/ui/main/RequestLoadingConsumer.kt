/*
 * Used as doOnSubscribe, it shows the helper's loading dialog when a request starts, but only if a
 * helper exists and showLoading is true.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class RequestLoadingConsumer(private val helper: RequestHelper?, private val showLoading: Boolean) : Consumer<Disposable> {
    override fun accept(t: Disposable?) {
        if(helper != null && showLoading ) helper.showLoadDialog()
    }
}
