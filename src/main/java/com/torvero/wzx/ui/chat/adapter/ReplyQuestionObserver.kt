/*
 * Observes the read-status request for action 3 and 4 notifications. Every branch of onNext, and
 * onError too, launches ReplyQuestionActivity with type 1 and the bean's id, sender, receiver,
 * content, creation time, avatar, nickname, action and target, all read from the owning click
 * handler. Each callback first dismisses the loading dialog that was shown when the request was
 * subscribed. Failures and non-success codes also produce a toast.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.ui.chat.ReplyQuestionActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.jetbrains.anko.startActivity

import retrofit2.HttpException

// Opens the reply screen once the read-status request has finished, whatever its result
class ReplyQuestionObserver(private val helper: RequestHelper,
                            private val toastHelper: RequestHelper,
                            private val consumer: NotifyAdapter1BindInlinedApplyLambda2) : Observer<Any> {
    /**
     * Kept from onSubscribe so that onComplete can dispose the subscription.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        // Falls back to the throwable's own message when its type is none of the four below;
        // connection and timeout errors share one message.
        var msg = t.message
        when (t) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        // A failed request still opens the screen with the same extras as onNext; only the toast
        // differs.
        StackManager.currentActivity().startActivity<ReplyQuestionActivity>("type" to 1,
                "id" to consumer.bean.id,
                "senderId" to consumer.bean.senderId,
                "receiverId" to consumer.bean.receiverId,
                "content" to consumer.bean.content,
                "createTime" to consumer.bean.createTime,
                "headPic" to consumer.bean.headPic,
                "name" to consumer.bean.nickName,
                "action" to consumer.bean.action,
                "target" to consumer.bean.target)
        helper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // The disposable is handed to the helper's cancelRequest as soon as the subscription
        // starts.
        helper.cancelRequest(d)
    }

    /**
     * Follows onNext on success, so the screen has already been launched by the time this runs.
     */
    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        // Disposes only if the subscription is still live, so repeated calls leave it untouched.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    /**
     * Runs on the main thread because of observeOn in the caller, which is where starting an
     * activity and showing a toast are allowed.
     */
    override fun onNext(o: Any) {
        helper.dismissLoadDialog()
        // The cast throws ClassCastException if the emitted item is not a ResultData.
        val data = o as ResultData<*>?
        if (data == null) {
            StackManager.currentActivity().startActivity<ReplyQuestionActivity>("type" to 1,
                    "id" to consumer.bean.id,
                    "senderId" to consumer.bean.senderId,
                    "receiverId" to consumer.bean.receiverId,
                    "content" to consumer.bean.content,
                    "createTime" to consumer.bean.createTime,
                    "headPic" to consumer.bean.headPic,
                    "name" to consumer.bean.nickName,
                    "action" to consumer.bean.action,
                    "target" to consumer.bean.target)
        } else if (interceptResultData(data.code)) {
            StackManager.currentActivity().startActivity<ReplyQuestionActivity>("type" to 1,
                    "id" to consumer.bean.id,
                    "senderId" to consumer.bean.senderId,
                    "receiverId" to consumer.bean.receiverId,
                    "content" to consumer.bean.content,
                    "createTime" to consumer.bean.createTime,
                    "headPic" to consumer.bean.headPic,
                    "name" to consumer.bean.nickName,
                    "action" to consumer.bean.action,
                    "target" to consumer.bean.target)
        } else {
            // Reached only when interceptResultData returns false for the code. Code 1 opens the
            // screen silently; any other code, say 5, first toasts data.msg through toastHelper
            // and then opens it.
            when (data.code) {
                1 -> {
                    data.data
                    StackManager.currentActivity().startActivity<ReplyQuestionActivity>("type" to 1,
                            "id" to consumer.bean.id,
                            "senderId" to consumer.bean.senderId,
                            "receiverId" to consumer.bean.receiverId,
                            "content" to consumer.bean.content,
                            "createTime" to consumer.bean.createTime,
                            "headPic" to consumer.bean.headPic,
                            "name" to consumer.bean.nickName,
                            "action" to consumer.bean.action,
                            "target" to consumer.bean.target)
                }
                else -> {
                    toastHelper.showToast(data.msg)
                    StackManager.currentActivity().startActivity<ReplyQuestionActivity>("type" to 1,
                            "id" to consumer.bean.id,
                            "senderId" to consumer.bean.senderId,
                            "receiverId" to consumer.bean.receiverId,
                            "content" to consumer.bean.content,
                            "createTime" to consumer.bean.createTime,
                            "headPic" to consumer.bean.headPic,
                            "name" to consumer.bean.nickName,
                            "action" to consumer.bean.action,
                            "target" to consumer.bean.target)
                }
            }
        }
    }

}
