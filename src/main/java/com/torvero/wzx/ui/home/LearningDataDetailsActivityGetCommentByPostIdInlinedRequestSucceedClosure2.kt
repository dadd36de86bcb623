/*
 * Observer for a paged comment request on LearningDataDetailsActivity: each result hides the load
 * dialog, then either fills the activity's discussion adapter or shows the server message. Dialog
 * and error handling go through helper, while the failure toast in onNext goes through
 * toastHelper; page decides whether the list is replaced or extended.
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

/**
 *  FileName: LearningDataDetailsActivityGetCommentByPostIdInlinedRequestSucceedClosure2
 */
class LearningDataDetailsActivityGetCommentByPostIdInlinedRequestSucceedClosure2(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: LearningDataDetailsActivity,
    private val page: Int
) : Observer<Any> {
    /**
     * Set in onSubscribe and disposed in onComplete if still live.
     */
    var disposable: Disposable? = null


    override fun onNext(t: Any) {
        helper!!.dismissLoadDialog()
        t as ResultData<PageBean<CommentBean>>
        t ?: return
        // When interceptResultData returns true for the code, handling stops here with no adapter
        // update and no toast.
        if (interceptResultData(t.code)) {
            return
        }
        if (t.code == succeedCode) {
            val pageBean = t.data
            // Page 1 replaces the list via setNewData; any other value, e.g. page 3, goes to
            // setLoadData.
            if (page == 1) {
                activity.discussLetterAdapter.setNewData(pageBean.list)
            } else {
                activity.discussLetterAdapter.setLoadData(pageBean.list)
            }
        } else {
            toastHelper.showToast(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        helper ?: return
        helper.dismissLoadDialog()

        var msg: String? = e.message
        // Known exception types get a fixed message; connection and timeout failures share one,
        // and anything else keeps e.message, which may be null.
        if (e is JsonSyntaxException) {
            msg = "数据解析出错！"
        } else if (e is ConnectException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (e is SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (e is HttpException) {
            msg = "服务器异常，请稍后重试！"
        }
        helper.showToast(msg)

        e.printStackTrace()
    }

    override fun onComplete() {
        helper ?: return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(disposable!!)
    }

}
