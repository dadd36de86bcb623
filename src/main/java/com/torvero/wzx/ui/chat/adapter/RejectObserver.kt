/*
 * Handles the result of the read-status request made when a join notice is refused. Each branch of
 * onNext, and onError when a helper is present, sets the item's isRead to 1 and posts 0 under
 * "commonMessageNum" on RxBus. The notice is therefore treated as read locally whether or not the
 * server call succeeded. The subscription is stored in onSubscribe and disposed on completion.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class RejectObserver(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper?,

    private val parent:NotifyAdapterBindInlinedApplyLambda2x1
    ) : Observer<Any?> {

    /**
     * Set in onSubscribe and disposed in onComplete if it is still live.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        // An early return here skips the isRead update and the bus post below.
        helper ?: return
        helper.dismissLoadDialog()
        var message = t.message
        if (t is JsonSyntaxException) message = "数据解析出错！"
        else if (t is ConnectException || t is SocketTimeoutException) message = "网络异常，请检查您的网络状态！"
        else if (t is HttpException) message = "服务器异常，请稍后重试！"
        // A failed request still marks the item read and posts a count of 0, the same as success.
        parent.outer.item.isRead = 1
        RxBus.getInstance().post("commonMessageNum", 0)
        helper.showToast(message)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // helper must be non-null, since the subscription is handed to it unconditionally.
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        helper ?: return
        helper.dismissLoadDialog()
        disposable?.takeIf { !it.isDisposed }?.dispose()
    }

    override fun onNext(response: Any?) {
        helper!!.dismissLoadDialog()
        (response as ResultData<Any>?).apply {
            // Unlike in GroupJoinObserver, null and intercepted responses still mark the item
            // read.
            if (this == null) {
                parent.outer.item.isRead = 1
                RxBus.getInstance().post("commonMessageNum", 0)
            } else if (interceptResultData(code)) {
                parent.outer.item.isRead = 1
                RxBus.getInstance().post("commonMessageNum", 0)
            } else if (code == 1) {
                data
                parent.outer.item.isRead = 1
                RxBus.getInstance().post("commonMessageNum", 0)
            } else {
                // Any other code shows the server's msg through toastHelper and then marks the
                // item read anyway.
                toastHelper!!.showToast(msg)
                parent.outer.item.isRead = 1
                RxBus.getInstance().post("commonMessageNum", 0)
            }
        }
    }
}
