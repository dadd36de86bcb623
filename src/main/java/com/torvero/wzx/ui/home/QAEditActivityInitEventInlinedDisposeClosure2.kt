/*
 * Observes an integer result and closes the edit activity on any emitted value, whatever the
 * number is.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class QAEditActivityInitEventInlinedDisposeClosure2(
    private val helper: RequestHelper,
    private val activity: QAEditActivity
) : Observer<Int> {
    var disposable: Disposable? = null

    /**
     * Stores the subscription and hands it to the helper when the stream starts.
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(value: Int) {
        activity.finish()
    }

    /**
     * On failure the activity stays open, and the error message is only logged.
     */
    override fun onError(e: Throwable) {
        e.message.loge()
    }

    override fun onComplete() {
    }
}
