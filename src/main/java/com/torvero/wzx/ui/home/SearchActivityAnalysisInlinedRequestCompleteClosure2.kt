/*
 * Handles the result of an expert search for SearchActivity as an RxJava Observer. onSubscribe
 * keeps the Disposable and passes it to the helper. onNext and onError first dismiss the loading
 * dialog. They then give expertAdapter the search string and the activity's current orderBy before
 * loading data, flagging the first page with page == 1. A list reaches the adapter only for a
 * non-null response whose code is 1 and that interceptResultData does not catch; every other case
 * loads null.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.torvero.wzx.bean.ExpertBean
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * page is only compared with 1 to build the first-page flag, and toastHelper is used only for
 * responses with an unexpected code.
 */
class SearchActivityAnalysisInlinedRequestCompleteClosure2(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: SearchActivity,
    private val searchStr: String,
    private val page: Int
) : Observer<Any> {
    /**
     * Set in onSubscribe and disposed in onComplete once the stream finishes.
     */
    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        // When helper is null the method returns here, so no message is built and the adapter is
        // not updated.
        helper?.dismissLoadDialog() ?: return
        // Parse, connection, timeout and HTTP failures map to fixed messages; any other Throwable
        // uses its own message, which may be null.
        val msg = when (t) {
            is JsonSyntaxException -> "数据解析出错！"
            is ConnectException -> "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
            is HttpException -> "服务器异常，请稍后重试！"
            else -> t.message
        }
        activity.expertAdapter.setSearchResult(searchStr)
        activity.expertAdapter.setOrderBy(activity.orderBy)
        // Loads null so the adapter still refreshes after a failure; page 1 passes true and page 3
        // passes false.
        activity.expertAdapter.setLoadData(null,page == 1)
        helper?.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // helper is asserted non-null here, so a null helper throws at subscription.
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        helper?.dismissLoadDialog() ?: return
        if (null != disposable) {
            // The Disposable is skipped if it has already been disposed.
            if (!disposable!!.isDisposed)
                disposable!!.dispose()
        }
    }

    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()
        // The cast targets a nullable type, so a null emission takes the first branch.
        val data = o as ResultData<Any>?
        when {
            data == null -> {
                activity.expertAdapter.setSearchResult(searchStr)
                activity.expertAdapter.setOrderBy(activity.orderBy)
                activity.expertAdapter.setLoadData(null,page == 1)
            }
            // This check runs before the code 1 check, so a caught code loads null even when it
            // equals 1.
            interceptResultData.invoke(data.code) -> {
                activity.expertAdapter.setSearchResult(searchStr)
                activity.expertAdapter.setOrderBy(activity.orderBy)
                activity.expertAdapter.setLoadData(null,page == 1)
            }
            data.code == 1 -> {
                // data.data is cast to a list of ExpertBean and may be null.
                val list = data.data as ArrayList<ExpertBean>?
                activity.expertAdapter.setSearchResult(searchStr)
                activity.expertAdapter.setOrderBy(activity.orderBy)
                activity.expertAdapter.setLoadData(list,page == 1)
            }
            else -> {

                // Any other code shows the response msg through toastHelper rather than helper.
                toastHelper.showToast(data.msg)
                activity.expertAdapter.setSearchResult(searchStr)
                activity.expertAdapter.setOrderBy(activity.orderBy)
                activity.expertAdapter.setLoadData(null,page == 1)
            }


        }
    }
}
