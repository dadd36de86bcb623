/*
 * Handles the result of a request made for the given ApplyTalkActivity. On subscribe it stores the
 * disposable and passes it to the loading helper; each result closes the loading dialog and then
 * either opens WaitAuditActivity and finishes the activity on the success code, or shows the
 * server's message. Errors become user-facing messages chosen by exception type, and completion
 * closes the dialog and disposes the stored subscription.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.ui.account.WaitAuditActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class ApplyTalkActivitySubmitInlinedRequestSucceedClosure2(private val loadingHelper: RequestHelper?, private val toastHelper: RequestHelper, private val activity: ApplyTalkActivity) : Observer<Any> {
    var disposable: Disposable? = null

    override fun onError(e: Throwable) {
        if (loadingHelper == null) {
            return
        }
        loadingHelper.dismissLoadDialog()
        // The exception's own message is the fallback. Only these four types are replaced, and
        // ConnectException and SocketTimeoutException share one network text.
        var error: String? = e.message
        if (e is JsonSyntaxException) {
            error = "数据解析出错！"
        } else if (e is ConnectException) {
            error = "网络异常，请检查您的网络状态！"
        } else if (e is SocketTimeoutException) {
            error = "网络异常，请检查您的网络状态！"
        } else if (e is HttpException) {
            error = "服务器异常，请稍后重试！"
        }
        loadingHelper.showToast(error)
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        loadingHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (loadingHelper == null) {
            return
        }
        loadingHelper.dismissLoadDialog()
        // This is non-null only after onSubscribe has run, and it is disposed only if it is not
        // already disposed.
        disposable?.run {
            if (!isDisposed) dispose()
        }
    }

    override fun onNext(o: Any) {
        loadingHelper!!.dismissLoadDialog()
        val resultData = o as ResultData<*>
        // A true result from interceptResultData ends handling here, so neither navigation nor the
        // toast happens.
        if (interceptResultData(resultData.code)) return

        if (resultData.code == succeedCode) {
            activity.startActivity<WaitAuditActivity>()
            activity.finish()
        } else {
            toastHelper.showToast(resultData.msg)
        }
    }
}
