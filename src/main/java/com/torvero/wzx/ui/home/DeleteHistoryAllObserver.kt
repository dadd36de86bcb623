/*
 * Handles the response to a request that clears the whole search history of a
 * SearchHistoryActivity. onNext, onError and onComplete each close the loading dialog through
 * helper, and onComplete also disposes the Disposable that onSubscribe saved.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class DeleteHistoryAllObserver(private val helper: RequestHelper,
                            private val requestHelper: RequestHelper,
                            private val activity: SearchHistoryActivity):Observer<Any>{

    /**
     * The Disposable is kept for onComplete to dispose and is also passed to helper.cancelRequest.
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var errorMsg = t.message
        // Parse, connection, timeout and HTTP failures get fixed user messages, and any other
        // throwable keeps its own message, which may be null.
        when (t) {
            is JsonSyntaxException -> errorMsg = "数据解析出错！"
            is ConnectException -> errorMsg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> errorMsg = "网络异常，请检查您的网络状态！"
            is HttpException -> errorMsg = "服务器异常，请稍后重试！"
        }
        helper.showToast(errorMsg)
        t.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        // Skips the dispose when onSubscribe never ran or the subscription is already disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onNext(resultData: Any) {
        helper.dismissLoadDialog()
        val result : ResultData<*>? = resultData as ResultData<*>?
        if (result != null && !interceptResultData(result.code)){
            // This is reached only for a non-null result whose code interceptResultData does not
            // flag.
            when (result.code) {
                succeedCode -> {
                    activity.historyDataAdapter.removeAll()
                    activity.visibility(R.id.layout_history_record, false)
                }
                else -> requestHelper.showToast(result.msg)
            }
        }
    }

    var disposable: Disposable? = null
}
