/*
 * Handles one request whose result carries a RateBean and applies it to PayActivity. On a success
 * code it stores the bean, sets the discount from the bean's value, and recomputes the amount
 * through setMoney with the current univalence. helper manages the loading dialog, registers the
 * Disposable in onSubscribe, and shows error toasts. msgHelper shows the server message for codes
 * other than success. onComplete disposes the stored Disposable if it is still active.
 */
package com.torvero.wzx.ui.pay.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.RateBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class PayActivityInitDataInlinedRequestSucceedClosure4(
    private val helper: RequestHelper?,
    private val msgHelper: RequestHelper?,
    private val activity: PayActivity
) : Observer<Any> {

    private var disposable: Disposable? = null
    fun getDisposable(): Disposable? {
        return disposable
    }
    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msg = t.message
        // Each listed exception type replaces the raw message with a fixed user-facing text; any
        // other Throwable keeps t.message, which may be null.
        when (t){
            is JsonSyntaxException -> msg="数据解析出错！"
            is ConnectException -> msg="网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg="网络异常，请检查您的网络状态！"
            is HttpException -> msg="服务器异常，请稍后重试！"
        }
        helper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable=d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable!=null){
            if (!disposable!!.isDisposed){
                disposable?.dispose()
            }
        }
    }

    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()
        val data = o as ResultData<*>?
        if (data!=null&&!interceptResultData(data.code)){
            // Only codes that interceptResultData lets through reach this check; any code other
            // than succeedCode toasts data.msg through msgHelper and leaves the activity
            // unchanged.
            if (data.code == succeedCode) {
                val bean = data.data as RateBean
                activity.rateBean = bean
                activity.discount=bean.value.toDouble()
                activity.setMoney(activity.univalence)
            } else msgHelper!!.showToast(data.msg)
        }
    }
}
