/*
 * Reloads the fragment's data on each item of the stream it observes, hands the subscription to
 * the helper on subscribe and only logs errors.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class DealFragmentOnFirstVisibleToUserInlinedDisposeClosure(val helper: RequestHelper,val fragment: DealFragment):Observer<Any>{
    var disposable :Disposable?=null
    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        // Stored in a public field so the subscription stays reachable.
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        (t as Number).toInt()
        fragment.getData()
    }

    override fun onError(e: Throwable) {
        e.message.loge()
    }
}
