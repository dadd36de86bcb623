/*
 * Implements an RxJava Observer that receives one page of comments for QADetailsActivity and shows
 * it in the activity's comment list. onSubscribe stores the Disposable and passes it to
 * loadHelper.cancelRequest. onNext dismisses the loading dialog, filters the result by its code,
 * and then either fills the adapter or shows the server message. onError turns the exception into
 * a toast, and onComplete dismisses the dialog and disposes the stored subscription.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.bean.PageBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class QADetailsActivityGetCommentsInlinedRequestSucceedClosure2(private val loadHelper: RequestHelper?,
                                                                private val msgHelper: RequestHelper,
                                                                private val activity: QADetailsActivity,
                                                                private val page: Int) : Observer<Any?> {
    /**
     * Set in onSubscribe and read in onComplete, which disposes it only if it is not already
     * disposed.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (loadHelper == null) return
        loadHelper.dismissLoadDialog()
        // The exception type picks the toast text: connect and timeout errors share one message,
        // and any other error falls back to its own message, which may be null.
        val msg: String? = when (t) {
            is JsonSyntaxException -> "数据解析出错！"
            is ConnectException -> "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
            is HttpException -> "服务器异常，请稍后重试！"
            else -> t.message
        }
        loadHelper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        loadHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (loadHelper == null) return
        loadHelper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
    }

    override fun onNext(t: Any?) {
        loadHelper!!.dismissLoadDialog()
        val data = t as ResultData<*>?
        if (data == null || interceptResultData(data.code)) return
        // Codes that interceptResultData does not stop and that are not the success code go to the
        // else branch, which toasts the server message through msgHelper rather than loadHelper.
        if (data.code == succeedCode) {
            // This unchecked cast assumes the payload is a PageBean of CommentBean.
            @Suppress("UNCHECKED_CAST")
            val pageBean = data.data as PageBean<CommentBean>
            val tv = activity.commentTextView
            // The label uses the page bean's total, not the list size, so a page of 10 with total
            // 35 shows 35.
            tv.text = "评论 ${pageBean.total}"
            // Page 1 replaces the adapter contents, and any other page number appends to them.
            if (page == 1) activity.mCommentsAdapter.setNewData(pageBean.list)
            else activity.mCommentsAdapter.setLoadData(pageBean.list)
        } else {
            msgHelper.showToast(data.msg)
        }
    }
}
