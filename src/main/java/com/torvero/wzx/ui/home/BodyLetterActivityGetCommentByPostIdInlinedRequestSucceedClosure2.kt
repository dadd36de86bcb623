/*
 * Handles the paged comment-list response for BodyLetterActivity as an RxJava Observer.
 * onSubscribe stores the Disposable and registers it with helper. onNext closes the loading
 * dialog, lets interceptResultData consume the code first, then either fills the comment adapter
 * or shows the server message. onError turns known exception types into fixed toast texts, and
 * onComplete closes the dialog and disposes the subscription.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.bean.PageBean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class BodyLetterActivityGetCommentByPostIdInlinedRequestSucceedClosure2(helper: RequestHelper, toastHelper: RequestHelper, activity: BodyLetterActivity, page: Int) : Observer<Any> {

    /**
     * Drives the loading dialog, request registration and error toasts; the separate toastHelper
     * is only used for a non-success response code.
     */
    private val helper: RequestHelper? = helper

    private val toastHelper: RequestHelper? = toastHelper

    private val activity: BodyLetterActivity = activity

    /**
     * Page 1 replaces the list and refreshes the count label; any other value, e.g. 2, appends
     * through setLoadData.
     */
    private val page: Int = page

    var disposable: Disposable? = null

    override fun onNext(o: Any) {
        helper?.dismissLoadDialog()
        (o as ResultData<PageBean<CommentBean>>?)?.let {
            // When this returns true, the code is handled elsewhere and neither the adapter nor
            // the label changes.
            if (interceptResultData(it.code)) {
                return
            }
            if (it.code == succeedCode) {
                val pageBean: PageBean<CommentBean> = it.data
                // Only type 11 hides iv_dot; other types leave it as it is.
                if (activity.type == 11) {
                    activity.visibility(R.id.iv_dot, false)
                }
                if (page == 1) {
                    // The count comes from pageBean.total, so a total of 23 yields the fixed
                    // prefix followed by 23.
                    activity.setText(R.id.tv_discuss, "评论 " + pageBean.total)
                    activity.discussLetterAdapter.setNewData(pageBean.list)
                } else {
                    activity.discussLetterAdapter.setLoadData(pageBean.list)
                }
            } else {
                toastHelper?.showToast(it.msg)
            }
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Registers the subscription with the helper so the request can be cancelled through it.
        helper?.cancelRequest(d)
    }

    override fun onError(t: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        var message: String? = t.message
        // The first matching type wins; ConnectException and SocketTimeoutException share one
        // text, and any other type keeps t.message, which may be null.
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
        helper.showToast(message)
        t.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()
        // Disposes only once; an already disposed subscription is left alone.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

}
