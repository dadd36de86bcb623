/*
 * Handles the outcome of one live-post page request for LiveListActivity. onSubscribe keeps the
 * disposable and registers it with the helper. onNext unpacks a ResultData list. On page 1 the
 * list replaces what is shown, and on later pages it is passed to the adapter as a further page.
 * Failures and non-success results follow one rule. On a later page they load an empty list and
 * report loading as finished. On page 1 they clear the adapter.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.HomeBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class LiveListSearchObserver(
    private val helper: RequestHelper?,
    private val activity: LiveListActivity,
    private val pageNum: Int

) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        // The whole body, including the toast, is skipped when helper is null.
        helper?.run {
            var msg: String? = t.message
            // Exceptions not matched here keep their own message, which may be null.
            when (t) {
                // 数据解析出错
                is JsonSyntaxException -> msg = "数据解析出错！"

                // 网络错误
                is ConnectException -> msg = "网络异常，请检查您的网络状态！"

                // 超时
                is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"

                is HttpException -> msg = "服务器异常，请稍后重试！"
            }
            dismissLoadDialog()
            if (pageNum != 1) {
                activity.contentAdapter.setLoadData(arrayListOf())
                activity.showToast("加载完成")
            } else {
                activity.contentAdapter.setNewData(null)
                activity.showToast(null)
            }
            showToast(msg)
            t.printStackTrace()
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        helper?.run {
            dismissLoadDialog()
            if (disposable != null && disposable?.isDisposed == false) disposable?.dispose()
        }
    }

    override fun onNext(data: Any) {
        helper!!.dismissLoadDialog()
        // Only code 1 counts as success. A null result or any other code goes to the failure
        // branch.
        val result = data as ResultData<ArrayList<HomeBean>>?
        if (result != null && result.code == 1) {
            // Tag every post with item type 11 before handing it to the adapter
            result.data.forEach { it.type = 11 }
            // The second argument is true only for page 1. For example, page 3 passes false.
            activity.contentAdapter.setLoadData(result.data, pageNum == 1)
        } else {
            if (pageNum != 1) {
                activity.contentAdapter.setLoadData(arrayListOf())
                activity.showToast("加载完成")
            } else {
                activity.contentAdapter.setNewData(null)
                activity.showToast(result?.msg)
            }
        }
    }
}
