/*
 * Handles the result of the add-to-blacklist request sent by the share window's click listener.
 * onSubscribe hands the Disposable to the helper, and onNext, onError and onComplete each hide the
 * loading dialog. On the success code it marks the user's black flag as selected and sets the
 * clicked TextView's right drawable; any other code shows the server message as a toast.
 */
package com.torvero.wzx.ui.window

import android.view.View
import android.widget.TextView
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.drawableRight
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * 加入黑名单
 */
class SaveBlacklistObserver(helper: RequestHelper, val helper1: RequestHelper,
                            val click: ShareWindowInitViewInlinedApplyLambda6, val view: View?) : Observer<Any> {

    private var helper: RequestHelper? = null
    var disposable: Disposable? = null

    init {
        this.helper = helper
    }

    override fun onError(t: Throwable) {
        if (helper == null) {
            return
        }
        helper?.dismissLoadDialog()
        var msg = t.message
        // Known parsing, connection, timeout and HTTP exceptions replace the raw message with a
        // fixed one; any other type keeps t.message, which may be null.
        when (t) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        helper?.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper?.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onNext(value: Any?) {
        helper!!.dismissLoadDialog()
        val respond = value as ResultData<*>?
        if (respond == null || interceptResultData(respond.code)) {
            return
        }
        if (respond.code == succeedCode) {
            (respond.data)
            // Setting this flag means the next click on the same listener sends the delete request
            // instead of the save request.
            click.window.userBean!!.black.isSelect = true
            (view as TextView).drawableRight(R.mipmap.c25_icon1)
        } else {
            helper1.showToast(respond.msg)
        }
    }

}
