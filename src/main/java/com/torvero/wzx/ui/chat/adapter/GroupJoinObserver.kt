/*
 * Handles the server's reply to an accept-into-group request on the main thread. On success it
 * sends a welcome chat message to the group, starts a second request that marks the notice read,
 * hides the row's count badge, and toasts the server message if showMessage is set. The handler
 * argument is the row's accept/refuse callback, and the item and row view are reached through
 * handler.outer. Errors become fixed toast texts chosen by exception type.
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

class GroupJoinObserver(
    private val helper: RequestHelper?,
    private val showMessage: Boolean,
    private val toastHelper: RequestHelper?,
    internal val handler: NotifyAdapterBindInlinedApplyLambda2x1
) : Observer<Any?> {

    /**
     * Stored in onSubscribe; onComplete disposes it if it is not already disposed.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        // With no helper there is nowhere to dismiss the dialog or show a toast, so the error is
        // dropped and no stack trace is printed.
        helper ?: return
        helper.dismissLoadDialog()
        var message = t.message
        // JSON parse errors, connection failures or timeouts, and HTTP error statuses each get
        // their own fixed message; any other exception keeps t.message, which may be null.
        if (t is JsonSyntaxException) message = "数据解析出错！"
        else if (t is ConnectException || t is SocketTimeoutException) message = "网络异常，请检查您的网络状态！"
        else if (t is HttpException) message = "服务器异常，请稍后重试！"
        helper.showToast(message)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Hands the subscription to helper.cancelRequest before any item arrives; helper must be
        // non-null here.
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        helper ?: return
        helper.dismissLoadDialog()
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    override fun onNext(response: Any?) {
        // A null response, or a code that interceptResultData flags, skips the whole block, so
        // nothing else happens.
        helper!!.dismissLoadDialog()
        (response as ResultData<Any>?)?.takeIf { !interceptResultData(it.code) }?.apply {

            // Only succeedCode counts as success; any other code toasts msg whatever showMessage
            // is.
            if (code == succeedCode) {
                defaultString(msg, "")
                // The welcome text embeds item.nickName and is sent to item.target as a string.
                EaseConfig.sendMessage(
                    handler.outer.item.target.toString(),
                    "欢迎${handler.outer.item.nickName}加入群聊",
                    NotifyAdapterBindClosure3x2x1x1x1
                )
                // The read-status request uses the foreground activity from StackManager as its
                // helper, and the nested observer gets this observer as its parent.
                val observable = HttpManager.updateReadStatus(handler.outer.item.id)
                val readHelper = StackManager.currentActivity() as RequestHelper
                observable
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(NotifyAdapterBindInlinedApplyLambda2x1x2x1<Any>(readHelper, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ReadStatusAfterJoinObserver(
                            readHelper,
                            readHelper,
                            this@GroupJoinObserver
                        )
                    )
                // The badge is hidden right away, without waiting for the read-status reply.
                visibility(handler.outer.view, R.id.tv_num, false)
                if (showMessage) toastHelper!!.showToast(msg)
            } else toastHelper!!.showToast(msg)
        }
    }
}
