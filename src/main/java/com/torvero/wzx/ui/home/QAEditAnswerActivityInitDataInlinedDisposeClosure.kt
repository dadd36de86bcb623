/*
 * Observer that finishes the given activity when a value arrives, logs the message of any error
 * and does nothing on completion.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class QAEditAnswerActivityInitDataInlinedDisposeClosure(
    private val helper: RequestHelper,
    private val activity: QAEditAnswerActivity
) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // The subscription is passed to the helper's cancelRequest as soon as it starts.
        helper.cancelRequest(d)
    }

    override fun onNext(o: Any) {
        (o as Number).toInt()
        // Any numeric value closes the activity; a non-Number value throws ClassCastException at
        // the cast above, so finish is not reached.
        activity.finish()
    }

    override fun onComplete() {
    }
}
