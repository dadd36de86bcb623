/*
 * Receives the draft-deletion response: the subscription is stored and handed to
 * helper.cancelRequest, the loading dialog is dismissed in every callback, and the draft action's
 * owner.ok() runs after any value or error. A ResultData with code 1 counts as success. Other
 * codes toast their msg unless interceptResultData(code) returns true.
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

internal class SubmitDraftObserver(
    private val helper: RequestHelper,
    private val toastHelper: RequestHelper,
    private val draftAction: EditLearningDataActivitySubmitSpecialInlinedApplyLambda2x1
) : Observer<Any> {
    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(o: Any) {
        helper.dismissLoadDialog()
        // A null value skips the checks but still calls owner.ok(); a value that is not a
        // ResultData throws ClassCastException here.
        val data = o as ResultData<*>?
        if (data == null) {
            draftAction.owner.ok()
            return
        }

        if (interceptResultData(data.code)) {
            draftAction.owner.ok()
            return
        }

        if (data.code == 1) {
            data.data
        } else {
            toastHelper.showToast(data.msg)
        }
        draftAction.owner.ok()
    }

    override fun onError(e: Throwable) {
        val h = helper
        if (h == null) return

        h.dismissLoadDialog()
        var msg = e.message
        // Parse, connection, timeout and HTTP failures get fixed messages; any other error keeps
        // e.message, which may be null.
        when (e) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        draftAction.owner.ok()
        helper.showToast(msg)
        e.printStackTrace()
    }

    override fun onComplete() {
        val h = helper
        if (h == null) return

        h.dismissLoadDialog()
        val d = disposable
        if (d != null && !d.isDisposed) {
            disposable?.dispose()
        }
    }
}
