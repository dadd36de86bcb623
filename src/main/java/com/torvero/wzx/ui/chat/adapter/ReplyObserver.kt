/*
 * Observes the response to a request tied to a notification item and opens ReplyQuestionActivity
 * with type 1 whatever the outcome. The extras are the item's id, sender, receiver, content, time,
 * avatar, nickname, action and target, all read from parent.bean. The load dialog is dismissed on
 * every path, and only a failed result code or an error also shows a toast. onSubscribe passes the
 * Disposable to the helper, and onComplete disposes it if it is still live.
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
import org.jetbrains.anko.startActivity
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class ReplyObserver(private val helper: RequestHelper,private val toastHelper: RequestHelper,private val parent: NotifyAdapterBindInlinedApplyLambda2):Observer<Any?> {
    /**
     * Kept from onSubscribe so that onComplete can dispose the subscription.
     */
    var disposable: Disposable? = null
    override fun onError(e: Throwable) {
        helper?:return
        helper.dismissLoadDialog()
        var message = e.message
        // Known network and parsing exceptions get fixed messages; any other error keeps
        // e.message, which may be null and is passed to showToast unchanged.
        message = when (e) {
           is JsonSyntaxException -> "数据解析出错！"
           is ConnectException -> "网络异常，请检查您的网络状态！"
           is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
           is HttpException -> "服务器异常，请稍后重试！"
           else -> message
        }
        // An error still opens the reply screen, with the same extras as the onNext paths.
        val context = StackManager.currentActivity()
        context.startActivity<ReplyQuestionActivity>("type" to 1,"id" to parent.bean.id,
                "senderId" to parent.bean.senderId,"receiverId" to parent.bean.receiverId,"content" to parent.bean.content,
                "createTime" to parent.bean.createTime,"headPic" to parent.bean.headPic,"name" to parent.bean.nickName,
                "action" to parent.bean.action,"target" to parent.bean.target)
        helper.showToast(message)
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        // The disposable is registered with the helper as soon as the stream starts, before any
        // item or error arrives.
        helper.cancelRequest(d)
    }

    override fun onComplete() {
        helper?:return
        helper.dismissLoadDialog()
        // Disposes only once; a subscription that is already disposed is left alone.
        if(null != disposable && !disposable!!.isDisposed){
            disposable?.dispose()
        }
    }

    override fun onNext(t: Any?) {
        helper.dismissLoadDialog()
        // A non-null item that is not a ResultData makes this cast throw; a null item takes the
        // first branch.
        val data = t as ResultData<*>?
        if(data == null){
            val context = StackManager.currentActivity()
            context.startActivity<ReplyQuestionActivity>("type" to 1,"id" to parent.bean.id,
                    "senderId" to parent.bean.senderId,"receiverId" to parent.bean.receiverId,"content" to parent.bean.content,
                    "createTime" to parent.bean.createTime,"headPic" to parent.bean.headPic,"name" to parent.bean.nickName,
                    "action" to parent.bean.action,"target" to parent.bean.target)
        }else if (interceptResultData(data.code)){
            // interceptResultData is checked before the success code, so any code it returns true
            // for opens the screen without a toast, even if that code is 1.
            val context = StackManager.currentActivity()
            context.startActivity<ReplyQuestionActivity>("type" to 1,"id" to parent.bean.id,
                    "senderId" to parent.bean.senderId,"receiverId" to parent.bean.receiverId,"content" to parent.bean.content,
                    "createTime" to parent.bean.createTime,"headPic" to parent.bean.headPic,"name" to parent.bean.nickName,
                    "action" to parent.bean.action,"target" to parent.bean.target)
        }else if (data.code == 1) {
            //成功
            val context = StackManager.currentActivity()
            context.startActivity<ReplyQuestionActivity>("type" to 1,"id" to parent.bean.id,
                    "senderId" to parent.bean.senderId,"receiverId" to parent.bean.receiverId,"content" to parent.bean.content,
                    "createTime" to parent.bean.createTime,"headPic" to parent.bean.headPic,"name" to parent.bean.nickName,
                    "action" to parent.bean.action,"target" to parent.bean.target)
        } else {
            //失败
            toastHelper.showToast(data.msg)
            // Example: code 2, with interceptResultData false, lands here, toasts data.msg through
            // toastHelper, then opens the same screen.
            val context = StackManager.currentActivity()
            context.startActivity<ReplyQuestionActivity>("type" to 1,"id" to parent.bean.id,
                    "senderId" to parent.bean.senderId,"receiverId" to parent.bean.receiverId,"content" to parent.bean.content,
                    "createTime" to parent.bean.createTime,"headPic" to parent.bean.headPic,"name" to parent.bean.nickName,
                    "action" to parent.bean.action,"target" to parent.bean.target)
        }
    }
}
