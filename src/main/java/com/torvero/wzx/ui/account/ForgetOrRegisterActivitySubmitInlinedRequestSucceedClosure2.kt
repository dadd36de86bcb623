/*
 * Handles the result of a registration submit from ForgetOrRegisterActivity. onSubscribe stores
 * the Disposable and passes it to helper.cancelRequest. onNext closes the load dialog, then either
 * returns the phone and password to the caller or toasts the server message. onError turns the
 * exception into a toast.
 */
package com.torvero.wzx.ui.account

import android.app.Activity
import android.content.Intent

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure2(
        private val helper: RequestHelper?,
        private val helper1: RequestHelper?,
        private val activity: ForgetOrRegisterActivity?,
        private val phone: String,
        private val password: String) : Observer<Any> {
    /**
     * Set in onSubscribe and disposed in onComplete only if it is not already disposed.
     */
    var disposable: Disposable? = null
    override fun onComplete() {
        // A normal stream calls onNext and then this method, so the dialog is dismissed a second
        // time here before the subscription is released.
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        helper!!.dismissLoadDialog()
        val resultData = t as ResultData<JsonObject> ?: return
        // When interceptResultData returns true for the code, nothing else runs: no toast appears
        // and the activity stays open.
        if (interceptResultData(resultData.code)) {
            return
        }
        // Only an exact match with succeedCode finishes the activity with RESULT_OK. Any other
        // code shows resultData.msg through helper1 rather than helper.
        if (resultData.code == succeedCode) {
            activity!!.showToast("注册成功!")
            activity.setResult(Activity.RESULT_OK, Intent().putExtra("phone", phone).putExtra("password", password))
            activity.finish()
        } else {
            helper1!!.showToast(resultData.msg)
        }
    }

    override fun onError(e: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        // Starts from the exception's own message, which may be null, and replaces it only for the
        // four types below.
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
