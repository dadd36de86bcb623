/*
 * Listens for events and, on each one, fetches the post detail for activity.id again and redraws
 * the body content. The outer observer only passes its Disposable to helper and logs errors. The
 * inner observer built in onNext does the request work with the activity as RequestHelper: it
 * shows the load dialog on subscribe and handles the result on the main thread. Every event starts
 * a separate request, so events in quick succession can overlap.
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

/**
 *  FileName: LearningDataDetailsActivityInitDataInlinedDisposeClosure
 */
class LearningDataDetailsActivityInitDataInlinedDisposeClosure(
    val helper: RequestHelper,
    val activity: LearningDataDetailsActivity
) : Observer<Any> {
    /**
     * Nothing to clean up when the event stream ends; each inner request disposes itself in its
     * own onComplete.
     */
    override fun onComplete() {
    }

    var disposable: Disposable? = null

    /** 已经订阅
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper.cancelRequest(disposable!!)
    }

    /** 收到事件后重新加载帖子详情
     */
    override fun onNext(t: Any) {
        // the event value itself is not needed
        (t as Number).toInt()
        // The activity serves as the RequestHelper for the detail request, not the outer helper,
        // which is only used in onSubscribe.
        val requestHelper: RequestHelper = activity
        HttpManager
            .getPostDetail(activity.id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { requestHelper.showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                // Separate from the outer field of the same name; it is disposed only when this
                // request completes.
                var disposable: Disposable? = null

                override fun onNext(t: Any) {
                    requestHelper.dismissLoadDialog()
                    t as ResultData<HomeBean>
                    t ?: return
                    if (interceptResultData(t.code)) {
                        return
                    }
                    if (t.code == succeedCode) {
                        val homeBean = t.data
                        activity.homeBean = homeBean
                        // On success the new HomeBean is stored on the activity and drawn into
                        // layout_body_content through loadSpecial with the fixed arguments 0, ""
                        // and false.
                        val rootView = activity.findViewById<View>(R.id.layout_body_content)
                        rootView.loadSpecial(0, homeBean, "", false)
                    } else {
                        requestHelper.showToast(t.msg)
                    }
                }

                override fun onError(e: Throwable) {
                    requestHelper.dismissLoadDialog()

                    // Same exception-to-message mapping as the other request observers; unmatched
                    // errors keep e.message.
                    var msg: String? = e.message
                    if (e is JsonSyntaxException) {
                        msg = "数据解析出错！"
                    } else if (e is ConnectException) {
                        msg = "网络异常，请检查您的网络状态！"
                    } else if (e is SocketTimeoutException) {
                        msg = "网络异常，请检查您的网络状态！"
                    } else if (e is HttpException) {
                        msg = "服务器异常，请稍后重试！"
                    }
                    requestHelper.showToast(msg)

                    e.printStackTrace()
                }

                override fun onComplete() {
                    requestHelper.dismissLoadDialog()
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    requestHelper.cancelRequest(disposable!!)
                }
            })

    }

    /** 错误回调
     */
    override fun onError(e: Throwable) {
        // Errors on the event stream are only logged; under the Observer contract they end the
        // subscription, so later events are not received.
        loge(e.message)
    }

}
