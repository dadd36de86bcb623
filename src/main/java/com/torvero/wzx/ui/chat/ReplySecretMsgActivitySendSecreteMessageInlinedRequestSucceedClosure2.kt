/*
 * Observes the send-message request. onSubscribe gives the Disposable to the helper, and onNext
 * closes the dialog. On the success code, onNext clears the input, hides the menu, resets the
 * adapter to page 1, reloads it from the returned PageBean and posts "dealData" on RxBus; any
 * other code toasts the server message. onError maps known exception types to fixed messages, and
 * onComplete closes the dialog and disposes the stored subscription.
 */
package com.torvero.wzx.ui.chat

import android.widget.LinearLayout

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.view.MultiOrImeEditText
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.bean.PageBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

internal class ReplySecretMsgActivitySendSecreteMessageInlinedRequestSucceedClosure2<T>(
    private val requestHelper: RequestHelper?,
    private val inlinedRequestHelper: RequestHelper,
    private val activity: ReplySecretMsgActivity
) : Observer<T> {
    var disposable: Disposable? = null
    override fun onError(e: Throwable) {
        // With no helper, errors produce no toast and no stack trace.
        if (requestHelper == null) {
            return
        }

        requestHelper.dismissLoadDialog()

        var msg = e.message
        // Exception types not listed here keep their own message, which may be null.
        when (e) {
            is JsonSyntaxException -> {
                msg = "数据解析出错！"
            }
            is ConnectException -> {
                msg = "网络异常，请检查您的网络状态！"
            }
            is SocketTimeoutException -> {
                msg = "网络异常，请检查您的网络状态！"
            }
            is HttpException -> {
                msg = "服务器异常，请稍后重试！"
            }
        }
        requestHelper.showToast(msg)
        e.printStackTrace()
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
        disposable?.also {
            if (!it.isDisposed) {
                disposable?.dispose()
            }
        }
    }

    override fun onNext(t: T) {
        requestHelper!!.dismissLoadDialog()

        (t as ResultData<*>?)?.also {
            // When interceptResultData claims the code, nothing else runs, including the failure
            // toast.
            if (interceptResultData(it.code)) {
                return
            }

            when (it.code) {
                succeedCode -> {
                    val pageBean = it.data as PageBean<*>?
                    activity.findViewById<MultiOrImeEditText>(R.id.et_content).setText("")
                    visibility(activity.findViewById<LinearLayout>(R.id.ll_menu), false)
                    // setData receives the page value that was just stored on the adapter, which
                    // is 1.
                    activity.secretMsgAdapter.page = 1
                    activity.setData(pageBean, activity.secretMsgAdapter.page)
                    RxBus.getInstance().post("dealData", 1)
                }
                else -> {
                    // Failure messages go through inlinedRequestHelper, not requestHelper.
                    inlinedRequestHelper.showToast(it.msg)
                }
            }
        }
    }
}
