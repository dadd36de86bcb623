/*
 * Receives the response of one paged trade-record request and feeds it to the earnings list of
 * EarningsActivity. onSubscribe stores the Disposable and passes it to loadHelper.cancelRequest.
 * onNext closes the loading dialog and drops results that interceptResultData claims. On
 * succeedCode it hands the page's records to myEarningsAdapter, and any other code toasts the
 * server message. onError turns known exception types into fixed messages, and onComplete closes
 * the dialog and disposes the subscription.
 */
package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.TradeRecordBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class EarningsActivityGetDataInlinedRequestSucceedClosure4(
    private val loadHelper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: EarningsActivity,
    private val page: Int
) : Observer<Any> {
    /**
     * Set in onSubscribe and read by onComplete, which disposes it only if it is still live.
     */
    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        // With no loadHelper the error is neither toasted nor printed.
        if (loadHelper == null) {
            return
        }
        loadHelper.dismissLoadDialog()
        // Starts from the exception's own message, which may be null; ConnectException and
        // SocketTimeoutException map to the same text.
        var msg = t.message
        if (t is JsonSyntaxException) {
            msg = "数据解析出错！"
        } else if (t is ConnectException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            msg = "服务器异常，请稍后重试！"
        }
        loadHelper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        loadHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        loadHelper ?: return
        loadHelper.dismissLoadDialog()
        if (disposable == null || disposable!!.isDisposed) {
            return
        }
        disposable?.dispose()
    }

    override fun onNext(any: Any?) {
        loadHelper!!.dismissLoadDialog()
        val bean = any as ResultData<*>?
        if (bean == null || interceptResultData(bean.code)) {
            return
        }
        if (bean.code == succeedCode) {
            /**数据加载成功处理。*/
            val bean = bean.data as PageBean<TradeRecordBean>
            // The second argument is true only for page 1, e.g. page 3 passes false.
            activity.myEarningsAdapter.setLoadData(bean.list, page == 1)
        } else {
            toastHelper.showToast(bean.msg)
        }
    }
}
