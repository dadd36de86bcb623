/*
 * Observes the save request's result. On succeedCode it shows a success toast and then runs
 * submit6.ok. Other codes show the server message through messageHelper, and errors show a mapped
 * message. Dialog dismissal and disposal go through requestHelper, which can be a different object
 * from messageHelper.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class EditActivitySubmitSpecialInlinedRequestSucceedClosure6x2(
    private val requestHelper: RequestHelper?,
    private val messageHelper: RequestHelper?,
    private val submit6: EditActivitySubmitClosure6,
) :
    Observer<Any> {

    var disposable: Disposable? = null

    /**
     * requestHelper is asserted non-null here and in onNext. onComplete and onError instead return
     * early when it is null.
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d
        requestHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (requestHelper == null) return
        requestHelper.dismissLoadDialog()
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    override fun onNext(value: Any) {
        requestHelper!!.dismissLoadDialog()
        (value as ResultData<*>?)?.also { data ->
            if (interceptResultData.invoke(data.code)) return
            when (data.code) {
                succeedCode -> {
                    data.data
                    submit6.activity.showToast("保存成功")
                    // ok runs only on succeedCode, after the success toast.
                    submit6.ok.invoke()
                }
                else -> {
                    messageHelper!!.showToast(data.msg)
                }
            }
        }
    }

    /**
     * The error is mapped by exception type as in the draft-deletion observer. Unlike that
     * observer, this one does not leave the screen.
     */
    override fun onError(t: Throwable) {
        if (requestHelper == null) return
        requestHelper.dismissLoadDialog()
        var error = t.message
        if (t is JsonSyntaxException) {
            error = "数据解析出错！"
        } else if (t is ConnectException) {
            error = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            error = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            error = "服务器异常，请稍后重试！"
        }
        requestHelper.showToast(error)
        t.printStackTrace()
    }
}
