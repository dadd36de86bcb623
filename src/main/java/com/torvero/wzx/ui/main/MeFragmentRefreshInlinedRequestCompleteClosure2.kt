/*
 * Handles the user-info refresh response for MeFragment. A code-1 response with a non-null
 * UserBean replaces App.sApp.userBean. Every outcome, including null responses, intercepted codes,
 * other codes and errors, ends with fragment.upUi(), so the screen redraws from whatever user is
 * stored. Unintercepted non-1 codes show the server message through toastHelper, and errors show a
 * mapped message through helper.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.bean.UserBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 刷新用户信息
 */
class MeFragmentRefreshInlinedRequestCompleteClosure2(private val helper: RequestHelper?,
                      private val toastHelper: RequestHelper?,
                      private val fragment: MeFragment) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    /**
     * Branch order matters: interceptResultData is checked before code 1, so any code it returns
     * true for skips both the user update and the toast.
     */
    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()
        val data = o as ResultData<*>?
        if (data == null) {
            fragment.upUi()
        } else if (interceptResultData(data.code)) {
            fragment.upUi()
        } else if (data.code == 1) {
            // A null payload on code 1 keeps the previously stored user.
            var user = data.data as UserBean?
            if(user != null){
                App.sApp.userBean = user
            }
            fragment.upUi()
        } else {
            toastHelper!!.showToast(data.msg)
            fragment.upUi()
        }
    }

    override fun onError(t: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()

        var errorMsg: String? = t.message
        if (t is JsonSyntaxException) {
            errorMsg = "数据解析出错！"
        } else if (t is ConnectException) {
            errorMsg = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            errorMsg = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            errorMsg = "服务器异常，请稍后重试！"
        }
        fragment.upUi()
        helper.showToast(errorMsg)
        t.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
}
