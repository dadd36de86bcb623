/*
 * Handles the response of a request made for OrderDetailsActivity, expecting each item to be a
 * ResultData wrapping an ExpireBean. onSubscribe keeps the subscription and passes it to
 * helper.cancelRequest. onNext closes the loading dialog, lets interceptResultData claim the code
 * first, and then either hands the ExpireBean and the order's type to activity.upExpireBean or
 * shows the server message through toastHelper. onError maps the failure to a message and shows it
 * through helper. onComplete closes the dialog and disposes the kept subscription.
 */
package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.ExpireBean
import com.torvero.wzx.bean.OrderDetailsBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class OrderDetailsActivityUpUiInlinedRequestSucceedClosure4(
    private val helper: RequestHelper,
    private val toastHelper: RequestHelper,
    private val activity: OrderDetailsActivity,
    private val bean: OrderDetailsBean
) : Observer<Any> {
    /**
     * Set in onSubscribe and read only by onComplete.
     */
    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        if (helper == null)
            return
        helper.dismissLoadDialog()
        var paramMsg = t.message
        // JSON parse, connection, timeout and HTTP failures each get a fixed message; any other
        // Throwable keeps its own message, which may be null.
        when (t) {
            is JsonSyntaxException -> paramMsg = "数据解析出错！"
            is ConnectException -> paramMsg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> paramMsg =
                    "网络异常，请检查您的网络状态！"
            is HttpException -> paramMsg = "服务器异常，请稍后重试！"
        }
        helper.showToast(paramMsg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null)
            return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onNext(t: Any?) {
        helper.dismissLoadDialog()
        // A null item skips every branch below, so nothing is shown.
        var data: ResultData<ExpireBean>? = t as ResultData<ExpireBean>?
        if (data != null) {
            // When interceptResultData returns true, neither the success call nor the toast runs.
            if (!interceptResultData(data.code)) {
                if (data.code == succeedCode) {
                    activity.upExpireBean(data.data, bean.type)
                } else
                    toastHelper.showToast(data.msg)
            }
        }
    }

}
