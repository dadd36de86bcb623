/*
 * Receives the complaint-reason list response. onSubscribe stores the Disposable and registers it
 * with the helper, and onNext closes the loading dialog and loads a successful list into the
 * activity's adapter. onComplete and onError both close the dialog, and onComplete also disposes
 * the stored subscription. Server error codes are shown through toastHelper, while network and
 * parse errors are shown through helper.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.DictBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class ComplainActivityInitViewInlinedRequestSucceedClosure2 : Observer<ResultData<*>> {
    var disposable: Disposable? = null
    private val helper: RequestHelper?
    private val toastHelper: RequestHelper
    private val activity: ComplainActivity

    constructor(helper: RequestHelper?, toastHelper: RequestHelper, activity: ComplainActivity) {
        this.helper = helper
        this.toastHelper = toastHelper
        this.activity = activity
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
    }

    override fun onSubscribe(disposable: Disposable) {
        this.disposable = disposable
        // Requires a non-null helper, whereas onComplete and onError return early when it is null.
        helper!!.cancelRequest(disposable)
    }

    override fun onNext(t: ResultData<*>) {
        helper!!.dismissLoadDialog()
        if (interceptResultData(t.code)) return
        when {
            t.code == succeedCode -> {
                // The cast checks only that data is an ArrayList; element types are erased, so
                // elements that are not DictBean are not caught here.
                val list =t.data as java.util.ArrayList<DictBean>
                activity.complainAdapter.setLoadData(list)
            }
            else -> toastHelper.showToast(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var message = e.message
        if (e is JsonSyntaxException) {
            message = "数据解析出错！"
        } else if (e is ConnectException) {
            message = "网络异常，请检查您的网络状态！"
        } else if (e is SocketTimeoutException) {
            message = "网络异常，请检查您的网络状态！"
        } else if (e is HttpException) {
            message = "服务器异常，请稍后重试！"
        }
        helper.showToast(message)
        e.printStackTrace()
    }
}
