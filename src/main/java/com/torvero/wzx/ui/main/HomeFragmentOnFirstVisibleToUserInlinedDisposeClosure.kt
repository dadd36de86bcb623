/*
 * Observer that, for each emitted item, asks the fragment for page 1 of its data; the subscription
 * is kept and handed to the helper's cancelRequest, and errors are only logged.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomeFragmentOnFirstVisibleToUserInlinedDisposeClosure(private val helper: RequestHelper, private val fragment: HomeFragment) : Observer<Any> {
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        (t as Number).toInt()
        fragment.getData(1)
    }
}
