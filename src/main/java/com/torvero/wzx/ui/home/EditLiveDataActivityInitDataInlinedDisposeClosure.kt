/*
 * Observer for the "EditType" bus event on EditLiveDataActivity. On subscribe it hands its
 * subscription to helper.cancelRequest. Each value it receives, which must be a Number, closes the
 * activity. Errors are only logged.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 收到 "EditType" 事件（又打开了一个编辑页）时关闭直播编辑页
 */
class EditLiveDataActivityInitDataInlinedDisposeClosure(private val helper: RequestHelper,
                                                        private val activity: EditLiveDataActivity) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(o: Any) {
        (o as Number).toInt()
        // Any event closes the editor, whatever the number is.
        activity.finish()
    }

    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onComplete() {
    }
}
