/*
 * Handles the result of one contact-list page request and feeds it into the activity's
 * OperationUserAdapter, passing pageNum == 1 so the adapter can tell a first page from a later
 * one. Every failure path (error, null result, intercepted code, code other than 1) calls
 * setLoadData with a null list, so the adapter hears back on each request. The loading dialog
 * shown by ShowLoadDialogConsumer is dismissed in onNext, onError and onComplete. The subscription
 * is kept for disposal on completion and also handed to helper.cancelRequest.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.PageBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

internal class GetDataObserver(private val helper: RequestHelper,
                               private val requestHelper: RequestHelper,
                               private val activity: SendChatActivity,
                               private val pageNum : Int
) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onError(e: Throwable) {
        var errorMsg: String? = null
        if (helper == null) {
            return
        } else {
            errorMsg = e.message
        }
        helper.dismissLoadDialog()
        // Known exception types replace the raw message with a user-facing one; any other
        // exception keeps e.message.
        when (e) {
            is JsonSyntaxException -> errorMsg = "数据解析出错！"
            is ConnectException -> errorMsg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> errorMsg = "网络异常，请检查您的网络状态！"
            is HttpException -> errorMsg = "服务器异常，请稍后重试！"
        }
        // A null list tells the adapter this load produced no data, even though the request
        // failed.
        activity.operationUserAdapter.setLoadData(null, pageNum == 1)
        helper.showToast(errorMsg)
        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onNext(t: Any) {
        helper.dismissLoadDialog()
        // A null result is treated as an empty load.
        val resultData = t as ResultData<*>? ?: run {
            activity.operationUserAdapter.setLoadData(null, pageNum == 1)
            return
        }
        // Codes that interceptResultData accepts end handling here without a toast from this
        // observer.
        if (interceptResultData.invoke(resultData.code)) {
            activity.operationUserAdapter.setLoadData(null, pageNum == 1)
            return
        }
        // Code 1 is the success case; a null data field passes a null list through pageBean?.list.
        if (resultData.code == 1) {
            val pageBean = resultData.data as PageBean<com.torvero.wzx.bean.UserCareBean>?
            activity.operationUserAdapter.setLoadData(pageBean?.list, pageNum == 1)
        } else {
            // The server's message is shown through requestHelper, not helper.
            requestHelper.showToast(resultData.msg)
            activity.operationUserAdapter.setLoadData(null, pageNum == 1)
        }
    }
}
