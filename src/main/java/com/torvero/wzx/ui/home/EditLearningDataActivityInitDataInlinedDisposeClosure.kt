/*
 * Observes a request for EditLearningDataActivity: the subscription is kept and passed to
 * helper.cancelRequest, and an emitted value finishes the activity. The value must be a Number, or
 * the cast throws before finish(). An error only logs its message.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

internal class EditLearningDataActivityInitDataInlinedDisposeClosure(
    private val helper: RequestHelper,
    private val activity: EditLearningDataActivity
) : Observer<Any> {
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(o: Any) {
        (o as Number).toInt()
        activity.finish()
    }

    override fun onError(e: Throwable) {
        e.message.loge()
    }

    override fun onComplete() {}
}
