/*
 * Observer for a publish request that dismisses the loading dialog, turns failures into toasts
 * and, on a successful ResultData, posts a "homeData" RxBus event, shows a toast and runs
 * onSuccess. The nullable helper owns the dialog and error toasts, while toastHelper shows the
 * server's message for non-success codes.
 */
package com.torvero.wzx.ui.home

import android.widget.Toast

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class QAEditAnswerActivityPostRequestInlinedRequestSucceedClosure4(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: QAEditAnswerActivity,
    private val onSuccess: () -> Unit
) : Observer<Any> {

    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        // With no helper, the error is dropped without a toast or stack trace.
        helper ?: return
        helper.dismissLoadDialog()
        var showMsg = t.message
        // Known exception types get fixed messages; anything else keeps the throwable's own
        // message, which may be null.
        when (t) {
            is JsonSyntaxException -> showMsg = "数据解析出错！"
            is ConnectException -> showMsg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> showMsg = "网络异常，请检查您的网络状态！"
            is HttpException -> showMsg = "服务器异常，请稍后重试！"
        }
        helper.showToast(showMsg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        helper ?: return
        helper.dismissLoadDialog()
        // Disposes the stored subscription after completion unless it is already disposed.
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()
    }

    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()
        val data = o as ResultData<*>?
        if (data != null && !interceptResultData(data.code)) {
            if (data.code == succeedCode) {
                data.data
                // Subscribers on the "homeData" key receive 1 before the toast is shown and
                // onSuccess runs.
                RxBus.getInstance().post("homeData", 1)
                val toast = Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT)
                toast.show()
                onSuccess()
            } else toastHelper.showToast(data.msg)
        }
    }
}
