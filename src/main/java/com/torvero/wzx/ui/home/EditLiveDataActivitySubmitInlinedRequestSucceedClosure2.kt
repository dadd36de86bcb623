/*
 * Observer for the submit request of EditLiveDataActivity. onSubscribe gives the subscription to
 * helper through cancelRequest. onNext closes the loading dialog, and if interceptResultData does
 * not take the code, it either handles success or shows the server message through fallbackHelper.
 * Errors are turned into fixed messages for known network and parse failures. onComplete closes
 * the dialog and disposes the subscription.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 直播讲解发表/更新的结果：成功时通知首页（新发表）或直播详情（更新）刷新，然后执行 [onSuccess]
 */
class EditLiveDataActivitySubmitInlinedRequestSucceedClosure2(private val helper: RequestHelper?,
                                                              private val fallbackHelper: RequestHelper,
                                                              private val activity: EditLiveDataActivity,
                                                              private val onSuccess: () -> Unit
) : Observer<Any> {

    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // helper must not be null, since both onSubscribe and onNext call it with !!.
        helper!!.cancelRequest(d)
    }

    override fun onNext(any: Any) {
        helper!!.dismissLoadDialog()

        val resultData = any as ResultData<*>?
        if (resultData != null) {
            // When interceptResultData returns true, nothing more happens here; there is no toast
            // and onSuccess is not run.
            if (!interceptResultData(resultData.code)) {
                // On success the refresh event is posted before onSuccess runs. Any other code
                // shows resultData.msg through fallbackHelper.
                if (resultData.code == succeedCode) {
                    resultData.data
                    // A present homeBean means an existing post was edited, so the detail screen
                    // refreshes. Otherwise a new post refreshes the home feed.
                    if (activity.homeBean != null) {
                        RxBus.getInstance().post("LiveDetailsData", 1)
                        activity.showToast("修改成功")
                    } else {
                        RxBus.getInstance().post("homeData", 1)
                        activity.showToast("发表成功")
                    }
                    onSuccess()
                } else {
                    //失败
                    fallbackHelper.showToast(resultData.msg)
                }
            }
        }
    }

    override fun onError(t: Throwable) {
        if (helper != null) {
            helper.dismissLoadDialog()
            var showMessage = t.message
            // Parse, connection, timeout and HTTP failures get fixed texts. Any other throwable
            // shows its own message.
            if (t is JsonSyntaxException) {
                showMessage = "数据解析出错！"
            } else if (t is ConnectException) {
                showMessage = "网络异常，请检查您的网络状态！"
            } else if (t is SocketTimeoutException) {
                showMessage = "网络异常，请检查您的网络状态！"
            } else if (t is HttpException) {
                showMessage = "服务器异常，请稍后重试！"
            }

            helper.showToast(showMessage)
            t.printStackTrace()
        }
    }

    override fun onComplete() {
        // Without a helper, onComplete does nothing, and the subscription is not disposed here.
        if (helper == null) return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
}
