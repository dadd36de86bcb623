/*
 * Observes the pay-submit request and turns its outcome into UI. Errors become toasts. A
 * ResultData reply either moves the activity on with its data, offers a recharge popup on code -2,
 * or shows the server message. onError, onComplete and onNext each dismiss the helper's loading
 * dialog, and onSubscribe hands the subscription to the helper for cancelling.
 */
package com.torvero.wzx.ui.pay.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.ui.window.MessageWindow

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.jetbrains.anko.startActivityForResult

import retrofit2.HttpException

class PayActivitySubmitInlinedRequestClosure2(val helper:RequestHelper?, val activity: PayActivity): Observer<Any> {
    var disposable: Disposable? = null
    override fun  onError( t: Throwable) {
        helper ?: return
        helper.dismissLoadDialog()
        // For other error types the toast falls back to the exception's own message.
        var tips = t.message
        if (t is JsonSyntaxException) {
            tips = "数据解析出错！"
        } else if (t is ConnectException) {
            tips = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            tips = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            tips = "服务器异常，请稍后重试！"
        }
        helper.showToast(tips)
        t.printStackTrace()
    }
    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Stores the subscription and registers it with the helper, which must be non-null here.
        helper!!.cancelRequest(d)
    }
    override fun onComplete() {
        helper ?: return
        helper.dismissLoadDialog()
        // Disposes the stored subscription once the stream completes, unless it is already
        // disposed.
        if (disposable != null &&  !disposable!! .isDisposed){
            disposable!!.dispose()
        }
    }

    override  fun onNext( t: Any) {
       helper!!.dismissLoadDialog()
        // A null item stops here after the dialog is dismissed.
        val data = t as ResultData<*>? ?: return
        // interceptResultData sees the code first, and a true result ends handling.
        if (interceptResultData(data.code)) {
            return
        }
        loge(data.code)
        if (data.code == succeedCode) {
            activity.next( data.data)
        }else if (data.code == -2) {
            // The popup's callback opens recharge when the user confirms.
            activity.showPopupWindow(MessageWindow(activity).setMassage("余额不足,请充值",false,
                "取消","确定", PayActivitySubmitInlinedRequestLambda2x1(this)))

        }else{
            activity.showToast(data.msg)
        }
    }

}
