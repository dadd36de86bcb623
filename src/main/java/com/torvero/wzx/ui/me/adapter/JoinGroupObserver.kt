/*
 * Watches a group-join request and turns its outcome into toasts. onSubscribe stores the
 * Disposable and passes it to helper. onNext or onError then dismisses the load dialog and shows a
 * success toast, the server's msg, or a message picked by exception type. onComplete dismisses the
 * dialog once more and disposes the stored subscription unless it is already disposed.
 */
package com.torvero.wzx.ui.me.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.ToastUtils
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class JoinGroupObserver(private val helper: RequestHelper, private val requestHelper: RequestHelper
, private val outer:FlockAdapterBindInlinedApplyLambda2):
    Observer<Any> {

    /**
     * Assigned in onSubscribe. onComplete is the only place that disposes it.
     */
    var disposable: Disposable? = null

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        //解除引用关系，释放资源
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        //管理请求
        helper.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        helper.dismissLoadDialog()
        // A null item shows nothing, and a non-ResultData item makes this cast throw
        // ClassCastException.
        val result = t as ResultData<*>?
        result?.let {
            // When interceptResultData accepts the code, no toast follows.
            if (interceptResultData(result.code)) return
            if (result.code == succeedCode) {
                // The success toast takes its context from outer's itemView. Failure codes toast
                // the server's msg via requestHelper rather than helper.
                ToastUtils.showToast(outer.itemView.context,"申请成功")
            } else {
                requestHelper.showToast(result.msg)
            }
        }
    }

    override fun onError(e: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msgText = e.message
        // Parse, connection, timeout and HTTP errors map to fixed texts, and the two network cases
        // share one. Any other Throwable falls through with e.message, which can be null.
        when (e) {
            is JsonSyntaxException -> {
                msgText = "数据解析出错！"
            }

            is ConnectException -> {
                msgText = "网络异常，请检查您的网络状态！"
            }
            is SocketTimeoutException -> {
                msgText = "网络异常，请检查您的网络状态！"
            }

            is HttpException -> {
                msgText = "服务器异常，请稍后重试！"
            }

        }

        helper.showToast(msgText)
        e.printStackTrace()
    }
}
