/*
 * Observer for an edit request's result that dismisses the loading dialog on every outcome and
 * turns errors into toasts. On a success code it posts an RxBus event, toasts and finishes the
 * activity. onSubscribe stores the disposable and registers it with the helper, and onComplete
 * later disposes it. onError and onComplete do nothing when helper is null.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class EditLearningDataActivityUpdatePostInlinedRequestSucceedClosure2(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: EditLearningDataActivity
) : Observer<Any?> {
    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        // Lets the helper cancel this request.
        helper!!.cancelRequest(d)
    }

    override fun onError(e: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msg = e.message
        when (e) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        helper.showToast(msg)
        e.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    /**
     * interceptResultData can stop handling for some codes. A non-success code shows its msg
     * through toastHelper, not helper.
     */
    override fun onNext(t: Any?) {
        helper!!.dismissLoadDialog()
        (t as ResultData<*>?)?.let { resultData ->
            if (interceptResultData(resultData.code)) return@let
            if (resultData.code == succeedCode) {
                resultData.data
                // Posts the "LearningDetailsData" tag with value 1 before the toast and finish.
                RxBus.getInstance().post("LearningDetailsData", 1)
                activity.showToast("修改成功")
                activity.finish()
            } else
                toastHelper.showToast(resultData.msg)
        }
    }

    /**
     * Set in onSubscribe and read in onComplete.
     */
    var disposable: Disposable? = null
}
