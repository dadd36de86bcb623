/*
 * Observes a request response and, in nearly every outcome, marks the bound notification read and
 * posts a message count of zero on RxBus under messageNum. A null response, an intercepted code,
 * code 1 and any other code all take that step, and the last case first shows the server message
 * as a toast. onError does the same after mapping the exception to a text, but only when helper is
 * non-null. onComplete only dismisses the dialog and disposes of the subscription.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class NotifyAdapter1BindInlinedApplyLambda2x3(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper?,
    private val outer: BindLambda
) : Observer<Any> {
    /**
     * Stored by onSubscribe and disposed of in onComplete if it has not been disposed of already.
     */
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        this.disposable = d

        // Throws when helper is null, as does the dismissLoadDialog call in onNext.
        this.helper!!.cancelRequest(d)
    }

    override fun onNext(resultData: Any) {
        helper!!.dismissLoadDialog()
        val resultData = resultData as ResultData<*>?
        if (resultData == null) {
            outer.data.isRead = 1
            RxBus.getInstance().post("messageNum", 0)
        }
        else {
            if (!interceptResultData.invoke(resultData.code)) {
                if (resultData.code == 1) {
                    resultData.data
                    outer.data.isRead = 1
                    RxBus.getInstance().post("messageNum", 0)
                }
                else {
                    toastHelper!!.showToast(resultData.msg)
                    outer.data.isRead = 1
                    RxBus.getInstance().post("messageNum", 0)
                }
            }
            else {
                outer.data.isRead = 1
                RxBus.getInstance().post("messageNum", 0)
            }
        }
    }

    override fun onError(e: Throwable) {
        if (helper == null) {
            return
        }

        helper.dismissLoadDialog()
        var errMsg = e.message
        // JSON, connection, timeout and HTTP failures get fixed texts, and other exceptions keep
        // their own message.
        when (e) {
            is JsonSyntaxException -> errMsg = "数据解析出错！"

            is ConnectException -> errMsg = "网络异常，请检查您的网络状态！"

            is SocketTimeoutException -> errMsg = "网络异常，请检查您的网络状态！"

            is HttpException -> errMsg = "服务器异常，请稍后重试！"
        }

        outer.data.isRead = 1
        RxBus.getInstance().post("messageNum", 0)
        helper.showToast(errMsg)
        e.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }

        helper.dismissLoadDialog()
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
