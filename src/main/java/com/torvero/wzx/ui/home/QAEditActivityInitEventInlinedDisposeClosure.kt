/*
 * Observes a JSON string response and copies three of its fields onto the edit activity: the
 * answer content, the answer images and the price.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.json.JSONObject

class QAEditActivityInitEventInlinedDisposeClosure(
    private val helper: RequestHelper,
    private val activity: QAEditActivity
) : Observer<String> {
    var disposable: Disposable? = null

    /**
     * Keeps the subscription and hands it to the helper before any value arrives.
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(value: String) {
        // JSONObject and getString throw on malformed text or a missing key, so fields assigned
        // before the failure keep their new values.
        val result = JSONObject(value)
        activity.mAnswerContent = result.getString("aContent")
        activity.mAnswerImages = result.getString("aImages")
        activity.mPrice = result.getString("mPrice")
    }

    /**
     * Errors are only logged, and the activity fields keep their previous values.
     */
    override fun onError(e: Throwable) {
        e.message.loge()
    }

    override fun onComplete() {
    }
}
