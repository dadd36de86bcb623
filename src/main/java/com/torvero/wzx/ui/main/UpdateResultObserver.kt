/*
 * Handles the result of a notification update request. Each onNext branch opens NotifyActivity
 * with bean.id as the "id" extra, and so does onError when helper is non-null, so the activity
 * opens whether or not the update succeeded. helper receives the subscription and dismisses the
 * loading dialog, while otherHelper shows server messages for unexpected codes.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.ui.chat.NotifyActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.jetbrains.anko.startActivity

import retrofit2.HttpException

class UpdateResultObserver(val helper: RequestHelper?,val otherHelper: RequestHelper?
                           , val handler: DealFragmentOnFirstVisibleToUserClosure2, val bean: NotifyBean) : Observer<Any> {

    var disposable :Disposable?=null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Registers the subscription with helper.cancelRequest; onComplete disposes it later if it
        // is still active.
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        if(disposable != null && !disposable!!.isDisposed)
            disposable!!.dispose()
    }

    override fun onNext(t: Any) {
        helper!!.dismissLoadDialog()
        val responseInfo = t as ResultData<*>?
        when {
            // Null results, code 1 and codes accepted by interceptResultData all open the activity
            // without a toast.
            responseInfo == null -> handler.fragment.context!!.startActivity<NotifyActivity>("id" to bean.id)
            interceptResultData(responseInfo.code) -> handler.fragment.context!!.startActivity<NotifyActivity>("id" to bean.id)
            responseInfo.code == 1 -> {
                handler.fragment.context!!.startActivity<NotifyActivity>("id" to bean.id)
            }
            else -> {
                // Other codes show the server's msg first and then still open the activity.
                otherHelper!!.showToast(responseInfo.msg)
                handler.fragment.context!!.startActivity<NotifyActivity>("id" to bean.id)
            }
        }

    }

    override fun onError(t: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        var erroeMsg = t?.message
        // Known exception types get fixed messages and others keep t.message; the activity is
        // opened before the toast is shown.
        when (t) {
            is JsonSyntaxException -> erroeMsg = "数据解析出错！"
            is ConnectException -> erroeMsg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> erroeMsg = "网络异常，请检查您的网络状态！"
            is HttpException -> erroeMsg = "服务器异常，请稍后重试！"
        }
        // handler.fragment.context is forced non-null here, so this path needs the fragment to
        // still have a context.
        handler.fragment.context!!.startActivity<NotifyActivity>("id" to bean.id)
        helper.showToast(erroeMsg)
        t?.printStackTrace()
    }

}
