/*
 * Receives the result of an unfollow request made from the profile screen. A success code clears
 * the follow flag, resets the button text, broadcasts a follow change and reloads the essay list.
 * Errors are turned into toast messages, and the subscription is kept so that onComplete can
 * dispose it.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class SeeUserInformationActivityInitEventInlinedClickLambda7x2(
    private val helper: RequestHelper?,
    private val flag: Boolean,
    private val toastHelper: RequestHelper,
    private val bean: UserBean,
    private val outer: SeeUserInformationActivityInitEventInlinedClickClosure7<*>
) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onNext(t: Any) {
        helper!!.dismissLoadDialog()
        val resultData = t as ResultData<*>
        when {
            // When interceptResultData returns true, the result is dropped with no toast, even if
            // its code is the success code.
            interceptResultData(resultData.code) -> {
            }
            resultData.code == succeedCode -> {
                resultData.msg.defaultString("")

                // The local bean is updated and an event posted on the "FollowData" channel, so
                // other screens can refresh without a new request.
                bean.care.isSelect = false

                outer.activity.setText(R.id.tv_attention, "关注")
                RxBus.instance.post("FollowData", 1)
                outer.activity.essayAdapter.setLoadData(null, true, false)

                // The flag only controls the success toast; a failure code always shows its
                // message.
                if (flag) {
                    toastHelper.showToast(resultData.msg)
                }
            }
            else -> toastHelper.showToast(resultData.msg)
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // The disposable is handed to the helper so the helper can cancel the request.
        helper!!.cancelRequest(d)
    }

    override fun onError(e: Throwable) {
        // With no helper, an error is ignored completely: no toast, no dialog dismissal and no
        // stack trace.
        if (helper == null) return

        helper.dismissLoadDialog()
        var msg = e.message
        // Known network and parsing exceptions get fixed messages; any other exception shows its
        // own message.
        when (e) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        helper.showToast(msg)
        e.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) return

        helper.dismissLoadDialog()
        // The disposable is disposed only if it was received in onSubscribe and is not already
        // disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
}
