/*
 * Sends the text typed into the et_search field as the user's description when a click event
 * arrives. A loading dialog shows while the request runs on the IO scheduler, and the results are
 * handled on the main thread. accept checks the text and then subscribes an anonymous Observer to
 * HttpManager.updateUserInfo. Each callback closes the dialog. The Observer then either stores the
 * text in the app's user bean and finishes the activity with it, or shows a toast.
 */
package com.torvero.wzx.ui.account

import android.app.Activity
import android.content.Intent
import android.view.View

import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class SignatureClickConsumer(
        private val view: View,
        private val activity: SelectSignatureActivity)
    : Consumer<Any> {
    override fun accept(any: Any) {
        val mText = activity.getTextViewString(R.id.et_search)
        // An empty field stops here with a toast, so no request is sent.
        if (mText.isEmpty()) {
            activity.showToast("简介不能为空")
        } else {
            HttpManager.updateUserInfo(des = mText)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        activity.showLoadDialog()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : io.reactivex.Observer<Any> {
                        var disposable: Disposable? = null
                        override fun onComplete() {
                            activity.run {
                                dismissLoadDialog()
                                // Disposes the stored subscription only if it is still active.
                                if (null != disposable && !disposable!!.isDisposed) disposable?.run { dispose() }
                            }
                        }

                        override fun onSubscribe(it: Disposable) {
                            activity.run {
                                disposable = it
                                // Hands the Disposable to the activity as soon as the subscription
                                // exists.
                                cancelRequest(it)
                            }

                        }

                        override fun onError(t: Throwable) {
                            activity.run {
                                dismissLoadDialog()
                            };
                            // Falls back to the throwable's own message, which can be null, when
                            // its type matches none of the four cases below.
                            var msg = t.message
                            when (t) {
                                is JsonSyntaxException -> msg = "数据解析出错！"

                                is ConnectException -> msg = "网络异常，请检查您的网络状态！"

                                is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"

                                is HttpException -> msg = "服务器异常，请稍后重试！"
                            }
                            activity.showToast(msg);
                            t.printStackTrace()


                        }

                        override fun onNext(t: Any) {
                            activity.run {
                                dismissLoadDialog()
                            }
                            val bean = t as ResultData<*>?

                            bean?.run {
                                // When interceptResultData returns true for this code, onNext
                                // returns at once, with no toast and no update.
                                if (interceptResultData(code)) return
                                if (code == succeedCode) {
                                    //设置个人信息
                                    var muiB = App.sApp.userBean!!
                                    // Changes the shared userBean in place, so other readers of
                                    // App.sApp see the new description. The !! throws if no user
                                    // bean is set.
                                    muiB.apply { des = mText }
                                    activity.run {
                                        // The caller receives the submitted text in the
                                        // "signature" extra with RESULT_OK.
                                        setResult(Activity.RESULT_OK, Intent().putExtra("signature", mText))

                                        finish()
                                    }
                                } else {
                                    // Any other code leaves the screen open and only shows a
                                    // message.
                                    activity.showToast(msg)
                                }


                            }

                        }
                    })


        }
    }

}
