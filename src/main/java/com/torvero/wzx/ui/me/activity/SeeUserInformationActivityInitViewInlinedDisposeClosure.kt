/*
 * Observes numeric events for SeeUserInformationActivity. It registers its subscription through
 * the RequestHelper's cancelRequest and only logs errors through loge.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class SeeUserInformationActivityInitViewInlinedDisposeClosure(
    private val helper: RequestHelper,
    private val activity: SeeUserInformationActivity
) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(disposable!!)
    }

    override fun onNext(t: Any) {
        val value = (t as Number).toInt()
        // Each item is cast to Number, so a non-numeric item throws. With type 0, a value of 2
        // calls getPostByUserId(1), and a value of 3 does nothing.
        if (activity.type == 0 && value != 3) {
            activity.getPostByUserId(1)
        }
    }

    override fun onComplete() {
    }

}
