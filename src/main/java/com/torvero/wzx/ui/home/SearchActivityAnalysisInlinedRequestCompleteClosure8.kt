/*
 * RxJava observer for one search request that loads the result rows into the activity's
 * noticeAdapter. onSubscribe must run first: it stores the Disposable and passes it to loadHelper,
 * which must be non-null there and in onNext. onNext and onError both dismiss the load dialog and
 * set the keyword on the adapter. They then call setLoadData with a list or null, plus a flag that
 * is true only for page 1. onComplete disposes the stored subscription.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.base.JustAdapter
import com.cytevia.just.bean.ResultData
import com.torvero.wzx.bean.HomeBean
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class SearchActivityAnalysisInlinedRequestCompleteClosure8(private val loadHelper: RequestHelper?,
                                     private val toastHelper: RequestHelper,
                                     private val activity: SearchActivity, private val keyword: String, private val page: Int): Observer<Any>{
    /**
     * Set in onSubscribe so that onComplete can dispose the same subscription afterwards.
     */
    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        if (loadHelper == null) return
        loadHelper.dismissLoadDialog()
        var msg = t.message//默认是显示自身的错误信息
        // Parse, connection, timeout and HTTP failures get a fixed user message; any other
        // throwable keeps t.message, which may be null.
        when (t) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> {
                msg = "服务器异常，请稍后重试！"
            }
        }
        var mutableList: ArrayList<HomeBean>? = null
        activity.noticeAdapter.setSearchStr(keyword)
        // A failed request still updates the adapter, passing no rows with the same page-1 flag as
        // a success.
        activity.noticeAdapter.setLoadData(mutableList, page == 1)
        loadHelper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        loadHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (loadHelper == null) return
        loadHelper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()
    }

    override fun onNext(value: Any) {
        loadHelper!!.dismissLoadDialog()
        // A null result, an intercepted code and any code other than 1 all end in
        // setLoadData(null, page == 1).
        val result = value as ResultData<*>?
        if (result == null) {
            var mutableList: ArrayList<HomeBean>? = null
            activity.noticeAdapter.setSearchStr(keyword)
            activity.noticeAdapter.setLoadData(mutableList, page == 1)
        } else {
            // interceptResultData is checked before the code value, so an intercepted code never
            // reaches the success branch.
            if (interceptResultData(result.code)) {
                var mutableList: ArrayList<HomeBean>? = null
                activity.noticeAdapter.setSearchStr(keyword)
                activity.noticeAdapter.setLoadData(mutableList, page == 1)
            } else if (result.code == 1) {
                // Only code 1 delivers rows; a null data field yields a null list, the same as the
                // failure branches.
                var mutableList: ArrayList<HomeBean>? = result.data as ArrayList<HomeBean>?
                activity.noticeAdapter.setSearchStr(keyword)
                activity.noticeAdapter.setLoadData(mutableList, page == 1)
            } else {
                // Unlike onError, this message goes through toastHelper rather than loadHelper.
                toastHelper.showToast(result.msg)
                var mutableList: ArrayList<HomeBean>? = null
                activity.noticeAdapter.setSearchStr(keyword)
                activity.noticeAdapter.setLoadData(mutableList, page == 1)
            }
        }
    }
}
