/*
 * Starts the post-detail request for BodyLetterActivity when it receives any value; the value is
 * cast to Number and not otherwise used. The nested Observer runs the request on the io scheduler
 * and handles results on the main thread. On success it stores the HomeBean on the activity and
 * renders it into layout_body_content. Failures of the detail request become toasts, while errors
 * reaching the outer Observer are only logged and its completion does nothing.
 */
package com.torvero.wzx.ui.home

import android.view.View

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.loadSpecial

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class BodyLetterActivityInitDataInlinedDisposeClosure(helper: RequestHelper, activity: BodyLetterActivity) : Observer<Any> {

    private val helper: RequestHelper? = helper

    private val activity: BodyLetterActivity = activity

    var disposable: Disposable? = null

    override fun onNext(o: Any) {
        (o as Number).toInt()
        //获取帖子详情
        val requestHelper: RequestHelper = activity
        HttpManager.getPostDetail(activity.id).subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // The dialog is shown before the request starts and is closed again in onNext,
                    // onError or onComplete.
                    requestHelper.showLoadDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    // Tracks only the detail request and is separate from the outer Observer's
                    // disposable.
                    var disposable: Disposable? = null

                    override fun onNext(o: Any) {
                        requestHelper.dismissLoadDialog()
                        (o as ResultData<HomeBean>?)?.let {
                            if (interceptResultData(it.code)) {
                                return
                            }
                            if (it.code == succeedCode) {
                                val homeBean = it.data
                                // Stored on the activity so later handlers, such as the share
                                // click, can read id and userId.
                                activity.homeBean = homeBean
                                val view = activity.findViewById<View>(R.id.layout_body_content) as View
                                // Renders the post into the body container using fixed arguments
                                // 0, an empty string and false.
                                view.loadSpecial(0, homeBean, "", false)
                            } else {
                                requestHelper.showToast(it.msg)
                            }
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        requestHelper.cancelRequest(d)
                    }

                    override fun onError(t: Throwable) {
                        requestHelper.dismissLoadDialog()
                        var message: String? = t.message
                        // Uses the same mapping as the comment handler: the first matching type
                        // sets the text, and unmatched types keep t.message.
                        when (t) {
                            is JsonSyntaxException -> {
                                message = "数据解析出错！"
                            }
                            is ConnectException -> {
                                message = "网络异常，请检查您的网络状态！"
                            }
                            is SocketTimeoutException -> {
                                message = "网络异常，请检查您的网络状态！"
                            }
                            is HttpException -> {
                                message = "服务器异常，请稍后重试！"
                            }
                        }
                        requestHelper.showToast(message)
                        t.printStackTrace()
                    }

                    override fun onComplete() {
                        requestHelper.dismissLoadDialog()
                        // Disposes the detail subscription only if it is not already disposed.
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }

                })
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // The outer subscription goes to the outer helper, which may be a different object from
        // the activity used for the detail request.
        helper?.cancelRequest(d)
    }

    override fun onError(t: Throwable) {
        // Outer errors are only logged; no toast is shown and the dialog is not touched.
        loge(t.message)
    }

    /**
     * Nothing is released here; the outer disposable stays registered with helper.
     */
    override fun onComplete() {
    }

}
