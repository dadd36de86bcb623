/*
 * Handles one request's results as an RxJava Observer: onSubscribe keeps the Disposable, onNext
 * unpacks a ResultData and either loads the card list into the activity's adapter or shows its
 * msg, and onError or onComplete close the load dialog. helper covers the dialog, errors and
 * subscription, while secondHelper only shows the toast for a result that is not a success.
 */
package com.torvero.wzx.ui.pay.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.torvero.wzx.bean.UserBankBean
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Receives the bank card list request result and fills the adapter of [ChooseBankCardActivity].
 */
class ChooseBankCardActivityOnActivityResultInlinedRequestSucceedClosure2(
    private val helper:RequestHelper?,
    private val secondHelper:RequestHelper?,
    private val activity:ChooseBankCardActivity
) :
    Observer<Any> {
    /**
     * Set in onSubscribe and disposed in onComplete if not already disposed.
     */
    var disposable: Disposable? = null


    override fun onError(t: Throwable) {
        helper?: return
        helper!!.dismissLoadDialog()
        var message: String? = t.message
        // Known exception types get a fixed message; any other type keeps t.message, which may be
        // null.
        if (t is JsonSyntaxException) {
            message = "数据解析出错！"
        } else if (t is ConnectException) {
            message = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            message = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            message = "服务器异常，请稍后重试！"
        }
        helper!!.showToast(message)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        helper ?: return
        helper!!.dismissLoadDialog()
        if (this.disposable != null) {
            if(!disposable!!.isDisposed)disposable?.dispose()

        }
    }

    override fun onNext(objectt: Any) {
        helper!!.dismissLoadDialog()
        val resultData = objectt as ResultData<*>?
        resultData?.run {
            // If interceptResultData returns true for the code, the result is dropped and no toast
            // is shown.
            if (interceptResultData(this.code)) return
            if (this.code == succeedCode) {
                activity.chooseBankCardAdapter.setNewData(resultData.data as ArrayList<UserBankBean>)
            } else {
                secondHelper!!.showToast(msg)
            }
        }
    }
}
