/*
 * Observer for a request whose response value is not used further. It hands the Disposable to the
 * helper on subscription and hides the loading dialog on the first value, on error and on
 * completion. Known exception types are turned into a fixed toast message.
 */
package com.torvero.wzx.ui.window

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * 自定义观察者
 */
class ShareWindowInitViewInlinedApplyLambda8x1x2(helper: RequestHelper) : Observer<Any> {
    private var helper: RequestHelper? = null

    init {
        this.helper = helper
    }

    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        this.helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper!!.dismissLoadDialog()
        // Disposes only a subscription that was received and is still active, after the dialog is
        // hidden.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()//取消订阅
        }
    }

    override fun onNext(t: Any?) {
        helper!!.dismissLoadDialog()
        var respond = (t as ResultData<*>?)
    }

    override fun onError(e: Throwable) {
        if (helper == null) {
            return
        }
        helper?.dismissLoadDialog()
        var msg: String? = e.message
        // JsonSyntaxException, ConnectException, SocketTimeoutException and HttpException get
        // fixed messages, and the connection and timeout cases share one message; other errors
        // show their own message, which may be null.
        when (e) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        helper?.showToast(msg)
        e.printStackTrace()
    }
}
