/*
 * Passes each numeric item, truncated to an Int, to the activity's new-count refresh, and only
 * logs errors.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class MainActivityInitDataInlinedDisposeClosure3(private val helper: RequestHelper,private val activity:MainActivity)
    : Observer<Any> {
    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(o: Any) {
        // A non-Number item throws ClassCastException here, and a fractional value such as 2.7
        // becomes 2.
        val type =(o as Number).toInt()
        activity.refreshNewCount(type)
    }

    override fun onComplete() {
    }
}
