package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.UserBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * 用户信息请求的结果：显示在 [SeeUserInformationActivity] 上
 */
class SeeUserInformationActivityInitDataInlinedRequestSucceedClosure2(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: SeeUserInformationActivity
) : Observer<Any?> {
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onError(t: Throwable) {
        if (null == helper) {
            return
        }
        helper.dismissLoadDialog()
        var tips: String? = t.message
        when (t) {
            is JsonSyntaxException -> tips = "数据解析出错！"
            is ConnectException -> tips = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> tips = "网络异常，请检查您的网络状态！"
            is HttpException -> tips = "服务器异常，请稍后重试！"
        }
        helper.showToast(tips)
        t.printStackTrace()
    }

    override fun onComplete() {
        if (null == helper) {
            return
        }
        helper.dismissLoadDialog()
        if (null != disposable) {
            if (disposable?.isDisposed == false) {
                disposable?.dispose()
            }
        }
    }

    override fun onNext(value: Any?) {
        helper!!.dismissLoadDialog()
        val resultData: ResultData<UserBean>? = value as ResultData<UserBean>?
        if (null == resultData || interceptResultData(resultData.code)) {
            return
        }
        if (resultData.code == succeedCode) {
            activity.updateUI(resultData.data)
        } else {
            toastHelper.showToast(resultData.msg)
        }
    }
}
