/*
 * Observes a request made for one list row and removes that row from notifyAdapter at the stored
 * position once a result or error arrives. onSubscribe passes the disposable to
 * helper.cancelRequest. onNext and onError close the loading dialog and show a toast for
 * non-success codes or failures, and onComplete disposes the subscription. onSubscribe and onNext
 * require a non-null helper, while onError and onComplete return at once without one.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.NotifyBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

// Removes the item at [position] once the request ends, whatever its result.
class DealFragment1OnFirstVisibleToUserSpecialInlinedRequestCompleteClosure2x2(private val helper: RequestHelper?,
                                                                                private val otherHelper: RequestHelper,
                                                                                private val itemClick: DealFragment1OnFirstVisibleToUserClosure2,
                                                                                private val position: Int) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        helper!!.dismissLoadDialog()
        // The row is removed in every branch below, so the response content only decides whether a
        // toast is shown.
        val data = t as ResultData<List<NotifyBean>>?
        when {
            data == null -> itemClick.outer.notifyAdapter.removeAt(position)
            interceptResultData.invoke(data.code) -> itemClick.outer.notifyAdapter.removeAt(position)
            data.code == 1 -> {
                data.data
                itemClick.outer.notifyAdapter.removeAt(position)
            }
            else -> {
                // Only this branch uses otherHelper, to show the server's msg.
                otherHelper.showToast(data.msg)
                itemClick.outer.notifyAdapter.removeAt(position)
            }
        }
    }

    override fun onError(e: Throwable) {
        // Without a helper, the method returns before removeAt, so the row stays in the list.
        helper ?: return
        helper.dismissLoadDialog()
        var error = e.message
        when (e) {
            is JsonSyntaxException -> error = "数据解析出错！"
            is ConnectException -> error = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> error = "网络异常，请检查您的网络状态！"
            is HttpException -> error = "服务器异常，请稍后重试！"
        }
        itemClick.outer.notifyAdapter.removeAt(position)
        helper.showToast(error)
        e.printStackTrace()
    }

    override fun onComplete() {
        helper ?: return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed)
            disposable?.dispose()
    }

}
