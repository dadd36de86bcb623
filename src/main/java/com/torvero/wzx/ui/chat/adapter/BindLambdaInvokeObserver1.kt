/*
 * Handles the response to a request that adds a user to a group, and follows up with chat and
 * read-status work when it succeeds. If interceptResultData does not claim the response and it
 * carries succeedCode, it sends a welcome text to the group target through EaseConfig. It then
 * starts a second request that marks the notification read, hides the tv_num badge on the bound
 * view, and shows the server message as a toast when showMessage is set. Any other code shows a
 * toast with the message, and failures dismiss the loading dialog and show a toast.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.ease.EaseConfig

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class BindLambdaInvokeObserver1(
    private val helper: RequestHelper?,
    private val showMessage: Boolean,
    private val toastHelper: RequestHelper?,
    internal val parent: NotifyAdapter1BindInlinedApplyLambda2x1
) : Observer<Any> {
    /**
     * Kept from onSubscribe so that onComplete can dispose of the subscription if it is still
     * live.
     */
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        // helper must be non-null here and in onNext, because the !! throws otherwise; onError and
        // onComplete return early on null instead.
        this.helper!!.cancelRequest(d)
    }

    override fun onNext(resultData: Any) {
        helper!!.dismissLoadDialog()
        val resultData = resultData as ResultData<*>?

        if (resultData != null) {
            // Codes that the shared interceptResultData hook claims are dropped here with no toast
            // and no follow-up requests.
            if (!interceptResultData.invoke(resultData.code)) {
                if (resultData.code == succeedCode) {
                    resultData.msg.defaultString("")
                    EaseConfig.sendMessage(parent.outer.data.target.toString(),"欢迎"+parent.outer.data.nickName+"加入群聊", NotifyAdapter1BindClosure2x2x1x1x1)
                    // Marks the notification record read and shows a loading dialog on the current
                    // activity, which must implement RequestHelper or the cast throws.
                    HttpManager.updateReadStatus(parent.outer.data.id).subscribeOn(Schedulers.io()).doOnSubscribe(NotifyAdapter1BindInlinedApplyLambda2x1x2x1<Any>(    //加入请求loading
                        StackManager.currentActivity() as RequestHelper, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        NotifyAdapter1BindInlinedApplyLambda2x1x2x2(
                                StackManager.currentActivity() as RequestHelper,
                                StackManager.currentActivity() as RequestHelper,
                                this
                        )
                    )



                    (parent.outer.view.visibility(R.id.tv_num,false))
                    if (showMessage) {
                        toastHelper!!.showToast(resultData.msg)
                    }
                }
                else {
                    toastHelper!!.showToast(resultData.msg)
                }
            }
        }
    }

    override fun onError(e: Throwable) {
        if (helper == null) {
            return
        }

        helper.dismissLoadDialog()
        var errMsg = e.message
        // Known exception types are replaced by fixed texts for the user, and any other error
        // keeps e.message, which may be null.
        when (e) {
            is JsonSyntaxException -> errMsg = "数据解析出错！"

            is ConnectException -> errMsg = "网络异常，请检查您的网络状态！"

            is SocketTimeoutException -> errMsg = "网络异常，请检查您的网络状态！"

            is HttpException -> errMsg = "服务器异常，请稍后重试！"
        }

        helper.showToast(errMsg)
        e.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }

        helper.dismissLoadDialog()
        if (null != disposable && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
