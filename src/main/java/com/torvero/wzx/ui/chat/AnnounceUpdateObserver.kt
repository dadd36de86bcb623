/*
 * Observes the announcement update request and turns each event into UI feedback. The loading
 * dialog is dismissed on next, error and complete, but only when a helper is present. Errors
 * become a toast. A successful ResultData writes owner.content into tv_announcement on
 * owner.activity. onSubscribe stores the subscription, and onComplete later disposes of it.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * Handles the result of the announcement update and shows the new announcement on success.
 */
class AnnounceUpdateObserver constructor(private val helper: RequestHelper?,
                                         private val showSuccessToast:Boolean,
                                         private val toastHelper:RequestHelper,
                                         private val owner: GroupMassageActivityOnActivityResultClosure): Observer<Any> {
    /**
     * Set in onSubscribe and disposed of in onComplete if it is still live; it is null until a
     * subscription arrives.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        // With no helper, errors are dropped: there is no dialog dismissal, no toast and no stack
        // trace.
        helper?:return
            helper.apply {
                dismissLoadDialog()
                // Starts from the exception's own message, which may be null. The when below swaps
                // in fixed text by exception type, with connection and timeout failures sharing
                // one text; any other type keeps this message.
                var msg=t.message
                when(t){
                    is JsonSyntaxException ->{
                        msg="数据解析出错！"
                    }
                    is ConnectException->{
                        msg="网络异常，请检查您的网络状态！"
                    }
                    is SocketTimeoutException->{
                        msg="网络异常，请检查您的网络状态！"
                    }
                    is HttpException->{
                        msg="服务器异常，请稍后重试！"
                    }
                }
                showToast(msg)
                t.printStackTrace()
            }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Requires a non-null helper and hands the subscription to its cancelRequest.
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
            helper?:return
            helper.apply {
                dismissLoadDialog()
                if (disposable!=null && !disposable!!.isDisposed) {
                    disposable!!.dispose()
                }
            }

    }

    override fun onNext(t: Any?) {
            helper!!.apply {
                dismissLoadDialog()
                // The payload is cast to ResultData; a null payload stops here with only the
                // dialog dismissed.
                val result= t as ResultData<Any>?
                result?.apply {
                    // interceptResultData decides from the code alone whether handling stops
                    // before any text update or toast.
                    if (interceptResultData(result.code))return
                    if (result.code==succeedCode) {
                        owner.activity.setText(R.id.tv_announcement, owner.content)
                        // Success toasts are optional and go through toastHelper rather than
                        // helper, while any other code always toasts result.msg.
                        if (showSuccessToast) toastHelper.showToast(result.msg)
                    }else{
                         toastHelper.showToast(result.msg)
                    }
                }
            }
    }


}
