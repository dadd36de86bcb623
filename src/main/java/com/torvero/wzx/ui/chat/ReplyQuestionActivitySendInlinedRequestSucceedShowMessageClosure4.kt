/*
 * Watches the request that sends a reply. Each emitted ResultData first hides the loading dialog.
 * A success code refreshes the activity through upUI and clears the et_content input, and it shows
 * the server message as a toast only when showMessage is true. Any other code always shows the
 * server message as a toast. Errors are turned into a toast whose text depends on the exception
 * type. The Disposable from onSubscribe is kept so that onComplete can dispose of it.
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

/**
 * After a reply is sent, refreshes the question and clears the message input.
 */
class ReplyQuestionActivitySendInlinedRequestSucceedShowMessageClosure4(private val requestHelper: RequestHelper,private val showMessage:Boolean, private val toastHelper: RequestHelper, private val activity: ReplyQuestionActivity) : Observer<Any> {


    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        requestHelper.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        requestHelper.dismissLoadDialog()
        val resultData: ResultData<String>? = t as ResultData<String>?
        if (resultData == null || interceptResultData(resultData.code)) return
        when (resultData.code) {
            succeedCode -> {
                resultData.msg.defaultString("")

                activity.upUI()
                activity.setText(R.id.et_content, "")
                if (showMessage)
                    toastHelper.showToast(resultData.msg)
            }
            else -> toastHelper.showToast(resultData.msg)
        }
    }

    override fun onComplete() {
        requestHelper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed)
            disposable?.dispose()
    }

    override fun onError(t: Throwable) {
        requestHelper.dismissLoadDialog()
        var message: String? = t.message
        // JSON parse, connection or timeout, and HTTP failures each get a fixed message, and any
        // other throwable keeps its own message, which may be null.
        when (t) {
            is JsonSyntaxException -> message = "数据解析出错！"
            is ConnectException,
            is SocketTimeoutException -> message = "网络异常，请检查您的网络状态！"
            is HttpException -> message = "服务器异常，请稍后重试！"
        }
        requestHelper.showToast(message)
        t.printStackTrace()
    }
}
