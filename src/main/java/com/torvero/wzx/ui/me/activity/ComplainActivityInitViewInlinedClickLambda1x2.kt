/*
 * Observes the complaint submit request and turns each outcome into feedback for the user.
 * onSubscribe keeps the Disposable, onNext checks the returned code, onError picks a message from
 * the exception type, and onComplete disposes the kept Disposable. Each of these paths that
 * reaches requestHelper dismisses the loading dialog first.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/** Handles the result of the complaint submit request. */
class ComplainActivityInitViewInlinedClickLambda1x2(
    private val requestHelper: RequestHelper?,
    private val resultHelper: RequestHelper,
    private val clickClosure: ComplainActivityInitViewInlinedClickClosure
) : Observer<Any> {
    /**
     * Set in onSubscribe and read in onComplete, so it stays null until a subscription has
     * happened.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (requestHelper == null) {
            return
        }
        requestHelper.dismissLoadDialog()
        // Falls back to the exception's own message, which may be null, when the type matches none
        // of the checks below. Connect and timeout failures share one message.
        var message = t.message
        if (t is JsonSyntaxException) {
            message = "数据解析出错！"
        } else if (t is ConnectException) {
            message = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            message = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            message = "服务器异常，请稍后重试！"
        }
        requestHelper.showToast(message)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        requestHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (requestHelper == null) {
            return
        }
        requestHelper.dismissLoadDialog()
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
    }

    override fun onNext(o: Any) {
        requestHelper!!.dismissLoadDialog()
        // A null result gives no feedback. If interceptResultData returns true for the code,
        // handling stops here. On succeedCode the activity shows a toast and finishes. Any other
        // code shows the server's msg through resultHelper, not requestHelper.
        val result = o as ResultData<*>?
        if (result != null) {
            if (interceptResultData.invoke(result.code)) {
                return
            }

            if (result.code == succeedCode) {
                clickClosure.activity.showToast("举报成功")
                clickClosure.activity.finish()
            } else {
                resultHelper.showToast(result.msg)
            }
        }
    }
}
