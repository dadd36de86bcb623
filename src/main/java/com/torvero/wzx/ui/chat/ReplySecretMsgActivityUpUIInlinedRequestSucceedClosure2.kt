/*
 * Observes one request through two helpers. onSubscribe records the disposable and registers it
 * with requestHelper. onNext and onError dismiss the loading dialog and report the outcome.
 * onComplete dismisses the dialog and disposes the subscription. The activity is assigned only in
 * the constructor.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.UserBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Handles the user info request of [ReplySecretMsgActivity]: on success it stores the user
 * and updates the right button, otherwise it shows the returned or error message.
 */
class ReplySecretMsgActivityUpUIInlinedRequestSucceedClosure2 : Observer<Any> {

    private var requestHelper : RequestHelper? = null
    private var inlinedRequestHelper : RequestHelper? = null
    private lateinit var activity : ReplySecretMsgActivity

    constructor(requestHelper: RequestHelper?, inlinedRequestHelper: RequestHelper?, activity: ReplySecretMsgActivity) {
        this.requestHelper = requestHelper
        this.inlinedRequestHelper = inlinedRequestHelper
        this.activity = activity
    }

    var disposable : Disposable? =null

    override fun onError(t: Throwable) {
        // With no requestHelper, the error is dropped entirely, including the stack trace.
        if (requestHelper == null) {
            return
        }
        requestHelper?.dismissLoadDialog()
        // Keeps the throwable's own message, which may be null, unless its type is one of the four
        // mapped below; connect and timeout failures share one message.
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
        requestHelper?.showToast(message)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Requires requestHelper to be non-null here, unlike onError and onComplete, which return
        // early on null.
        requestHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (requestHelper == null) {
            return
        }
        requestHelper?.dismissLoadDialog()
        // Skips dispose when nothing was subscribed or the stream is already disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onNext(t: Any) {
        requestHelper!!.dismissLoadDialog()
        val resultData = t as ResultData<UserBean>?
        if (resultData != null) {
            // Codes claimed by interceptResultData get no handling here. Other codes either store
            // the user on success or toast the server message through inlinedRequestHelper.
            if (!interceptResultData(resultData.code)) {
                when (resultData.code) {
                    succeedCode -> {
                        this.activity.setUserBean(resultData.data)
                        this.activity.setRightBtn()
                    }
                    else -> {
                        inlinedRequestHelper!!.showToast(resultData.msg)
                    }
                }
            }
        }
    }
}
