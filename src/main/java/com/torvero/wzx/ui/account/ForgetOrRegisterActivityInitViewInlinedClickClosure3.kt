/*
 * Runs `HttpManager.register()` on the io scheduler for each emission and handles the result on
 * the Android main thread. The activity, cast to `RequestHelper`, shows the loading dialogs and
 * toasts. A success code opens `RTFViewActivity` with the response's "content" string and a fixed
 * title. Other codes toast the server message, and failures map to fixed texts by exception type.
 * The observer keeps its `Disposable` so `onComplete` can dispose it after dismissing the dialog.
 */
package com.torvero.wzx.ui.account

import android.view.View

import com.cytevia.just.activity.RTFViewActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.getString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.jetbrains.anko.startActivity

import retrofit2.HttpException

class ForgetOrRegisterActivityInitViewInlinedClickClosure3(private val view: View?,
                            private val activity: ForgetOrRegisterActivity?) : Consumer<Any> {
    override fun accept(t: Any) {
        val helper = activity as RequestHelper?
        HttpManager.register().subscribeOn(Schedulers.io())
            .doOnSubscribe(ForgetOrRegisterActivityInitViewInlinedClickLambda3x1<Any>(helper, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Set in `onSubscribe` and null until then; `onComplete` disposes it only if it is
                // still live.
                var disposable: Disposable? = null
                override fun onComplete() {
                    if (helper == null) {
                        return
                    }
                    helper.dismissLoadDialog()
                    if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // The subscription's `Disposable` goes to the helper at subscribe time, before
                    // any item or error arrives.
                    helper!!.cancelRequest(d)

                }

                override fun onNext(t: Any) {
                    helper!!.dismissLoadDialog()
                    val data = t as ResultData<JsonObject> ?: return
                    // When `interceptResultData` returns true for the code, handling stops with
                    // neither navigation nor toast.
                    if (interceptResultData(data.code)) {
                        return
                    }
                    if (data.code == succeedCode) {
                        val `object` = data.data


                        // The `getString` extension reads the "content" field of the JSON payload,
                        // which is passed with the title as extras to the started activity.
                        activity!!.startActivity<RTFViewActivity>(
                            RTFViewActivity.CONTENT to `object`.getString("content"),
                            RTFViewActivity.TITLE to "用户协议"
                        )
                    } else {
                        helper.showToast(data.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    if (helper == null) {
                        return
                    }
                    helper.dismissLoadDialog()
                    var message = e.message
                    // Only these four types get a replacement text. `ConnectException` and
                    // `SocketTimeoutException` share one network message, and any other error
                    // shows its own message, which may be null.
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
            })
    }

}
