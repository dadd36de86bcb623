/*
 * Implements a feedback screen: tapping the right-hand title view sends the content field's text
 * to the server and reports the result with toasts. Clicks are throttled, and the request runs on
 * the io scheduler while results are handled on the main thread. A loading dialog is shown when
 * the request is subscribed and dismissed in each callback that ends it.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.jakewharton.rxbinding2.view.RxView
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class FeedbackActivity : BaseActivity() {
    override fun initView() {
        super.initView()

        setTitle("意见反馈")

        val rightView = findViewById<View>(R.id.tv_right)
        rightView.isEnabled = true
        // throttleFirst keeps only the first click in each 500 ms window, so taps at 0 ms and 300
        // ms send one request, while a tap at 600 ms sends another.
        RxView.clicks(rightView)
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe({
                val edContent = getTextViewString(R.id.ed_content)
                // The field's text is read at click time, and the dialog appears as soon as the
                // request is subscribed, before any result arrives.
                HttpManager.saveFeedback(edContent)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoadDialog() }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ResultData<String>> {
                        // Keeps the subscription from onSubscribe so onComplete can dispose it.
                        var disposable: Disposable? = null

                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                            cancelRequest(d)
                        }

                        override fun onNext(resultData: ResultData<String>) {
                            dismissLoadDialog()
                            // When interceptResultData returns true, handling stops here, after
                            // the dialog is already dismissed.
                            if (interceptResultData(resultData.code)) return
                            // Only a code equal to succeedCode counts as success; any other code
                            // shows the server's msg.
                            if (resultData.code == succeedCode) {
                                defaultString(resultData.msg, "")
                                showToast("意见反馈成功！")
                                onBackPressed()
                                showToast(resultData.msg)
                            } else {
                                showToast(resultData.msg)
                            }
                        }

                        override fun onError(e: Throwable) {
                            dismissLoadDialog()
                            // Known parsing and network failures map to fixed messages; any other
                            // throwable falls back to its own message, which may be null.
                            val message = when (e) {
                                is JsonSyntaxException -> "数据解析出错！"
                                is ConnectException -> "网络异常，请检查您的网络状态！"
                                is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                                is HttpException -> "服务器异常，请稍后重试！"
                                else -> e.message
                            }
                            showToast(message)
                            e.printStackTrace()
                        }

                        override fun onComplete() {
                            dismissLoadDialog()
                            // Copied to a local val so the null check and dispose act on the same
                            // reference.
                            val current = disposable
                            if (current != null && !current.isDisposed) {
                                current.dispose()
                            }
                        }

                    })

            })
    }

    override fun initData() {
        super.initData()

    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_feedback
    }
}
