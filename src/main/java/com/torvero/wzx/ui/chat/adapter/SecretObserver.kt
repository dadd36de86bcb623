/*
 * Observes the read-status update sent when an unread notification is tapped. Every outcome sets
 * parent.bean.isRead to 1 and posts ("messageNum", 0) to RxBus, so a later tap on the same item
 * skips the request. Only a failed result code or an error also shows a toast, and the load dialog
 * is dismissed on every path.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class SecretObserver(private val helper: RequestHelper,private val toastHelper: RequestHelper,private val parent: NotifyAdapterBindInlinedApplyLambda3):Observer<Any?> {
    var disposable: Disposable? = null
    override fun onError(e: Throwable) {
        helper?:return
        helper.dismissLoadDialog()
        var message = e.message
        // This uses the same exception-to-message mapping as ReplyObserver, and the bean is marked
        // read even though the request failed.
        message = when (e) {
           is JsonSyntaxException -> "数据解析出错！"
           is ConnectException -> "网络异常，请检查您的网络状态！"
           is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
           is HttpException -> "服务器异常，请稍后重试！"
           else -> message
        }
        parent.bean.isRead = 1
        RxBus.getInstance().post("messageNum",0)
        helper.showToast(message)
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper.cancelRequest(d)
    }

    override fun onComplete() {
        helper?:return
        helper.dismissLoadDialog()
        // Disposes the subscription received in onSubscribe unless it is already disposed.
        if(null != disposable && !disposable!!.isDisposed){
            disposable?.dispose()
        }
    }

    override fun onNext(t: Any?) {
        helper.dismissLoadDialog()
        val data = t as ResultData<*>?
        if(data == null){
            parent.bean.isRead = 1
            RxBus.getInstance().post("messageNum",0)
        }else if (interceptResultData(data.code)){
            parent.bean.isRead = 1
            RxBus.getInstance().post("messageNum",0)
        }else if (data.code == 1) {
            //成功
            parent.bean.isRead = 1
            RxBus.getInstance().post("messageNum",0)
        } else {
            //失败
            toastHelper.showToast(data.msg)
            parent.bean.isRead = 1
            RxBus.getInstance().post("messageNum",0)
        }
    }
}
