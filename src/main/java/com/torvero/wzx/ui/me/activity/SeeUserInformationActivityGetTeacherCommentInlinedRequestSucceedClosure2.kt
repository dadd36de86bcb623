/*
 * Processes one paged response of DiscussBean reviews for SeeUserInformationActivity and shows
 * them in discussAdapter. onSubscribe keeps the Disposable and passes it to mRequestStatus.
 * onNext, onError and onComplete then dismiss the load dialog through that helper. A success code
 * builds a styled header from the page total with SpanBuilder before filling the list. A
 * non-success code that is not intercepted is reported through mRequestLoad as a toast of the
 * server's msg.
 */
package com.torvero.wzx.ui.me.activity

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.SpanBuilder
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.visible
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.bean.DiscussBean
import com.torvero.wzx.bean.PageBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class SeeUserInformationActivityGetTeacherCommentInlinedRequestSucceedClosure2(
    private val mRequestStatus: RequestHelper?,
    private val mRequestLoad: RequestHelper?,
    private val mInstance: SeeUserInformationActivity,
    private val mPageIndex: Int
) : Observer<Any> {
    /**
     * Holds the subscription received in onSubscribe. onComplete disposes it unless it is already
     * disposed.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (mRequestStatus == null) return
        mRequestStatus.dismissLoadDialog()
        // The when picks a fixed message by exception type. Anything unlisted uses the throwable's
        // own message, even if null.
        val message = when (t) {
            is JsonSyntaxException -> "数据解析出错！"
            is ConnectException -> "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
            is HttpException -> "服务器异常，请稍后重试！"
            else -> t.message
        }
        mRequestStatus.showToast(message)

        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        mRequestStatus!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (mRequestStatus == null) return
        mRequestStatus.dismissLoadDialog()
        // Only a live subscription is disposed. A null or already disposed one is skipped.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onNext(o: Any) {
        mRequestStatus!!.dismissLoadDialog()
        val data = o as ResultData<PageBean<DiscussBean>>
        // When interceptResultData returns true for the code, handling ends with no toast and no
        // view change.
        if (!interceptResultData(data.code)) {
            if (data.code == succeedCode) {
                val pageDate = data.data
                // For example, total 8 yields the header text with (8) followed by two trailing
                // spaces.
                val str="全部评价(" + pageDate.total + ")  "
                // The color range starts and ends at str.length, the position just past the last
                // character, and uses color_ff4d4d resolved through mInstance.
                val span=SpanBuilder(str).color(this.mInstance,str.length,str.length, R.color.color_ff4d4d).build()
                mInstance.setText(R.id.mTvTeacherComment, span)
                mInstance.mRvContent.visible()
                // mPageIndex == 1 is true only for the first page of results.
                mInstance.discussAdapter.setLoadData(pageDate.list, mPageIndex == 1)

            } else
                mRequestLoad!!.showToast(data.msg)
        }
    }
}
