/*
 * Handles the response of a phone-binding submit started from ForgetOrRegisterActivity, as an
 * RxJava Observer. onSubscribe keeps the Disposable and passes it to requestHelper, and onComplete
 * later disposes it. onNext either reports the server message or, on the success code, records the
 * phone and closes the activity with a result. onError turns the exception type into a toast
 * message.
 */
package com.torvero.wzx.ui.account

import android.app.Activity
import android.content.Intent

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure8(private val requestHelper : RequestHelper?,
                                     private val fallbackHelper : RequestHelper,
                                     private val activity: ForgetOrRegisterActivity,
                                     private val phone: String,
                                     private val password: String) : Observer<Any?> {

    /**
     * Set in onSubscribe so that onComplete can dispose the subscription if it is still live.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        requestHelper?.apply {
            dismissLoadDialog()
            var msg: String? = t.message
            // Only these four exception types get a fixed message; any other keeps t.message,
            // which may be null.
            if (t is JsonSyntaxException) {
                msg = "数据解析出错！"
            } else if (t is ConnectException) {
                msg = "网络异常，请检查您的网络状态！"
            } else if (t is SocketTimeoutException) {
                msg = "网络异常，请检查您的网络状态！"
            } else if (t is HttpException) {
                msg = "服务器异常，请稍后重试！"
            }
            showToast(msg)
            t.printStackTrace()
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        requestHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        requestHelper?.apply {
            dismissLoadDialog()
            disposable?.apply {
                if (!isDisposed) dispose()
            }
        }
    }

    override fun onNext(t: Any?) {
        requestHelper!!.dismissLoadDialog()
        val resultData: ResultData<Any?>? = (t as ResultData<Any?>?)
        resultData?.apply {
            // When interceptResultData claims the code, onNext returns before either branch runs.
            if (interceptResultData(code)) return@onNext
            if (code == succeedCode) {
                // The app's user bean is updated before the caller receives the phone and password
                // through the RESULT_OK intent extras.
                App.sApp.userBean!!.phone=phone
                activity.showToast("绑定成功!")
                activity.setResult(Activity.RESULT_OK,Intent().putExtra("phone",phone).putExtra("password",password))
                activity.finish()
            } else {
                // Any code other than succeedCode shows the server's own msg through
                // fallbackHelper.
                fallbackHelper.showToast(msg)
            }
        }
    }
}
