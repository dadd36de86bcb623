/*
 * Receives the result of a paged search-history request as an RxJava Observer and feeds it into
 * the list adapter of SearchHistoryActivity. onSubscribe stores the Disposable and passes it to
 * requestHelper. onNext and onError each close the loading dialog and hand either the list or null
 * to setNewData, flagged with page == 1. onComplete then disposes the subscription. requestHelper
 * must not be null for onSubscribe and onNext, which use !!.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class SearchHistoryActivityLoadInlinedRequestCompleteClosure2(private val requestHelper: RequestHelper?,
                              private val toastHelper: RequestHelper?,
                              private val activity:SearchHistoryActivity,
                              private val page: Int) : Observer<Any?> {
    var disposable: Disposable? = null

    /**
     * 请求异常
     * @param throwable Throwable
     */
    override fun onError(throwable: Throwable) {
        // Without a helper the error is dropped and the adapter is left untouched.
        if (requestHelper == null) {
            return
        }
        requestHelper.dismissLoadDialog()
        //设置错误信息
        var msg: String? = throwable.message
        // Known exception types get fixed messages; any other type keeps throwable.message, which
        // may be null.
        if (throwable is JsonSyntaxException) {
            msg = "数据解析出错！"
        } else if (throwable is ConnectException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (throwable is SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (throwable is HttpException) {
            msg = "服务器异常，请稍后重试！"
        }
        activity.historyDataAdapter.setNewData(null,page == 1)
        requestHelper.showToast(msg)
        throwable.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Throws NullPointerException when requestHelper is null, before any result arrives.
        requestHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (requestHelper == null) {
            return
        }
        requestHelper.dismissLoadDialog()
        // Disposes only once; an already disposed subscription is left as is.
        disposable?.apply{
             if (!isDisposed) {
                 dispose()
        }
        }
    }

    /**
     * 请求成功
     * @param result ResultData<*>
     */
    override fun onNext(result: Any?) {
        requestHelper!!.dismissLoadDialog()
        val resultData = result as ResultData<*>?
        if (resultData == null) {
            activity.historyDataAdapter.setNewData(null,page == 1)
        } else {
            // When interceptResultData claims the code, the list is reset with null instead of
            // reading data.
            if (interceptResultData(resultData.code)) {
                activity.historyDataAdapter.setNewData(null,page == 1)
            } else {
                // Only code 1 reads data; a null data passes the cast as null, a non-list value
                // throws ClassCastException.
                if (resultData.code == 1) {
                    //取得列表数据
                    val jsonArray = resultData.data as ArrayList<*>?

                    activity.historyDataAdapter.setNewData(jsonArray,page == 1)
                } else {
                    // The server message is shown through toastHelper, not requestHelper, and
                    // throws if toastHelper is null.
                    toastHelper!!.showToast(resultData.msg)
                    activity.historyDataAdapter.setNewData(null,page == 1)
                }
            }
        }
    }

}
