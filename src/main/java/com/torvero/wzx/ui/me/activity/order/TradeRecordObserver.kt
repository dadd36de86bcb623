/*
 * Receives the trade-record page requested after a successful user-info load and hands it to the
 * activity's adapter through the outer UserInfoObserver. On success setLoadData gets the page
 * list. On a null response, an intercepted code, a code other than 1, or an error with a helper
 * present, it gets null instead. The second argument is true only when outer.pageNum is 1. The
 * helper dismisses the loading dialog in onNext, onError and onComplete.
 */
package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.TradeRecordBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class TradeRecordObserver(val helper: RequestHelper?,val toastHelper:RequestHelper?,
                          val outer: UserInfoObserver) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onError(e: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msg: String? = e.message
        // Known network and parse exceptions get fixed messages; any other exception keeps its own
        // message, which may be null.
        when (e) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        outer.activity.myEarningsAdapter.setLoadData(null,outer.pageNum==1)
        helper.showToast(msg)
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        // Disposes the stored subscription once the stream has completed, unless it is already
        // disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
    
    override fun onNext(t: Any?) {
        helper!!.dismissLoadDialog()
        if (t == null){
            outer.activity.myEarningsAdapter.setLoadData(null,outer.pageNum==1)
            return
        }
        t as ResultData<PageBean<TradeRecordBean>>?
        if (interceptResultData(t.code)) {
            outer.activity.myEarningsAdapter.setLoadData(null,outer.pageNum==1)
            return
        }
        // Code 1 is success; a missing data body still passes a null list through t.data?.list.
        if (t.code == 1) {
            outer.activity.myEarningsAdapter.setLoadData(t.data?.list,outer.pageNum==1)
        } else {
            // Server-side failures toast through toastHelper rather than helper.
            toastHelper?.showToast(t.msg)
            outer.activity.myEarningsAdapter.setLoadData(null,outer.pageNum==1)
        }
    }
}
