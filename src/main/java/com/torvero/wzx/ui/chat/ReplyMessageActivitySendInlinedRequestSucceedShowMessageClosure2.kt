/*
 * Handles the outcome of a reply request for ReplyMessageActivity as an RxJava observer.
 * onSubscribe registers the subscription with requestHelper, which also dismisses the loading
 * dialog and reports transport errors. onNext reads a ResultData: on the success code it refreshes
 * the activity and clears the content field, otherwise it toasts the server message through
 * inlinedRequestHelper.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class ReplyMessageActivitySendInlinedRequestSucceedShowMessageClosure2(
    private val requestHelper: RequestHelper?, private val showMessage: Boolean, private val inlinedRequestHelper: RequestHelper,
    private  val activity: ReplyMessageActivity
    ) : Observer<Any> {
    var disposable: Disposable? = null

    /**
     * Exception types not matched below keep the throwable's own message as the toast text.
     */
    override fun onError(t: Throwable) {
        if (requestHelper == null)
            return
        requestHelper.dismissLoadDialog()
        var errorMessage: String? = t.message
        if (t is JsonSyntaxException) {
            errorMessage = "数据解析出错！"
        } else if (t is ConnectException) {
            errorMessage = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            errorMessage = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            errorMessage = "服务器异常，请稍后重试！"
        }
        requestHelper.showToast(errorMessage)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Unlike the other callbacks, this requires a non-null requestHelper.
        requestHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (requestHelper == null)
            return
        requestHelper.dismissLoadDialog()
        // The check skips a subscription that is already disposed.
        if (disposable != null && !disposable!!.isDisposed)
            disposable!!.dispose()
    }

    override fun onNext(o: Any) {
        requestHelper!!.dismissLoadDialog()
        // A null result is ignored, and so are codes that interceptResultData accepts.
        val t = o as ResultData<*>?
        if (t != null && !interceptResultData(t.code)) {
            if (t.code == succeedCode) {
                defaultString(t.msg, "")

                activity.upUI();

                activity.setText(R.id.et_content,"")
                if (showMessage)
                    inlinedRequestHelper.showToast(t.msg)

            } else {
                // Failure codes are toasted even when showMessage is false.
                inlinedRequestHelper.showToast(t.msg)
            }
        }
    }
}
