/*
 * Observer for the post-detail request: it hides the load dialog, then either stores the returned
 * HomeBean on the activity and refreshes the screen through upUI, or shows the server message via
 * toastHelper on failure.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.HomeBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 *  FileName: LearningDataDetailsActivityInitDataInlinedRequestSucceedClosure2
 */
class LearningDataDetailsActivityInitDataInlinedRequestSucceedClosure2(
    private val helper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val activity: LearningDataDetailsActivity
) :
    Observer<Any> {
    override fun onNext(t: Any) {
        helper!!.dismissLoadDialog()
        t as ResultData<HomeBean>
        t ?: return
        // A true result from interceptResultData ends handling with no UI update and no toast.
        if (interceptResultData(t.code)) {
            return
        }
        if (t.code == succeedCode) {
            // homeBean is assigned before upUI runs, so anything upUI reads from it is the new
            // data.
            activity.homeBean=t.data
            activity.upUI()
        } else {
            toastHelper.showToast(t.msg)
        }
    }

    override fun onError(e: Throwable) {
        helper ?: return
        helper.dismissLoadDialog()

        // Connection and timeout errors share one message, JSON and HTTP errors each have their
        // own, and other errors fall back to e.message.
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

    /**
     * Filled by onSubscribe and disposed in onComplete when not already disposed.
     */
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(disposable!!)
    }
}
