/*
 * Observes the read-status request started by NotifyAdapter1BindInlinedApplyLambda3. Whatever the
 * result, it sets the bean's isRead to 1 and posts "messageNum" with 0 on RxBus. Each callback
 * dismisses the loading dialog first. Errors and codes other than 1 also show a toast.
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

class SecretReadObserver(private val helper: RequestHelper,
                         private val toastHelper: RequestHelper,
                         private val consumer: NotifyAdapter1BindInlinedApplyLambda3
) : Observer<Any> {
    /**
     * Saved in onSubscribe and disposed in onComplete if not already disposed.
     */
    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        // Exceptions outside the four listed keep their own message; connection and timeout
        // failures map to the same text.
        var msg = t.message
        when (t) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        // The bean is marked read even though the request failed, so a later tap on the row skips
        // the read-status call.
        consumer.bean.isRead = 1
        RxBus.getInstance().post("messageNum", 0)
        helper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onNext(t: Any) {
        helper.dismissLoadDialog()
        val data = t as ResultData<*>?
        if (data == null) {
            consumer.bean.isRead = 1
            RxBus.getInstance().post("messageNum", 0)
        } else if (interceptResultData(data.code)) {
            consumer.bean.isRead = 1
            RxBus.getInstance().post("messageNum", 0)
        } else {
            // Reached when interceptResultData returns false. Code 1 updates quietly; any other
            // code toasts data.msg before doing the same update.
            when (data.code) {
                1 -> {
                    data.data
                    consumer.bean.isRead = 1
                    RxBus.getInstance().post("messageNum", 0)
                }
                else -> {
                    toastHelper.showToast(data.msg)
                    consumer.bean.isRead = 1
                    RxBus.getInstance().post("messageNum", 0)
                }
            }
        }
    }

}
