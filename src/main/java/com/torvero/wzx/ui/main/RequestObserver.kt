/*
 * Puts one user-care page response into the MessageFragment adapter chosen by type, where 1 means
 * fansAdapter and anything else means concernAdapter. page == 1 is passed as setLoadData's second
 * argument. Only code 1 supplies a list, and every other result passes null, so the adapter still
 * gets a callback. Each terminal path dismisses the loading dialog that RequestLoadingConsumer
 * opened.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.UserCareBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class RequestObserver(private val helper: RequestHelper, private val toastHelper: RequestHelper, private val fragment: MessageFragment, private val type: Int, private val page: Int) : Observer<ResultData<PageBean<UserCareBean>>> {

    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    /**
     * Dismisses the loading dialog first, so every branch below leaves it closed.
     */
    override fun onNext(data: ResultData<PageBean<UserCareBean>>?) {
        helper.dismissLoadDialog()
        if (data == null) {
            if (type == 1) fragment.fansAdapter.setLoadData(null, page == 1)
            else  fragment.concernAdapter.setLoadData(null, page == 1)
        }else if (interceptResultData(data.code)) {
            if (type == 1) fragment.fansAdapter.setLoadData(null, page == 1)
            else  fragment.concernAdapter.setLoadData(null, page == 1)
        }else if (data.code == 1) {
            val t = data.data
            if (type == 1) fragment.fansAdapter.setLoadData(t?.list, page == 1)
            else  fragment.concernAdapter.setLoadData(t?.list, page == 1)
        }else {
            // Any other code shows the server message before clearing the load.
            toastHelper.showToast(data.msg)
            if (type == 1) fragment.fansAdapter.setLoadData(null, page == 1)
            else  fragment.concernAdapter.setLoadData(null, page == 1)
        }
    }

    override fun onError(t: Throwable) {
        if(helper == null) return
        helper.dismissLoadDialog()
        var msg = t.message
        // Replaces the raw message with a user-facing one for parse, connection, timeout and HTTP
        // failures, and keeps t.message for any other throwable.
        when(t) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        if (type == 1) fragment.fansAdapter.setLoadData(null, page == 1)
        else  fragment.concernAdapter.setLoadData(null, page == 1)
        helper.showToast(msg)
        t.printStackTrace()
    }

    override fun onComplete() {
        if(helper == null) return
        helper.dismissLoadDialog()
        // Disposes the stored subscription after completion unless it is already disposed.
        if (disposable != null && !disposable!!.isDisposed) disposable?.dispose()
    }

}
