/*
 * Receives the result of the view-count update request and always shows the bean's viewCount plus
 * one as the play-count label in the parent's view. The loading dialog is dismissed in onNext,
 * onComplete and onError, and errors become toast messages.
 */
package com.torvero.wzx.ui.main.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class VideoPlayObserver(private val helper: RequestHelper?,private  val toastHelper: RequestHelper?,val parent: ContentAdapterHelperVideoInlinedApplyLambda2) : Observer<Any?> {

    /**
     * Stored in onSubscribe so that onComplete can dispose it if it is still active.
     */
    var disposable: Disposable? = null
    override fun onComplete() {
        if (helper == null)
            return
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed)
            disposable!!.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Throws here when helper is null, whereas onComplete and onError return early instead.
        helper!!.cancelRequest(d)
    }

    override fun onNext(any: Any?) {
        helper!!.dismissLoadDialog()
        // Every branch sets the same label, so viewCount 41 shows "42次播放"; only an unintercepted
        // code other than 1 also toasts msg.
        val resultData = any as ResultData<Any>?
        if (resultData == null)
            parent.view.setText(R.id.tv_play_num,"${parent.bean.viewCount + 1}次播放")
        //data被拦截
        else if (interceptResultData(resultData.code))
            parent.view.setText(R.id.tv_play_num,"${parent.bean.viewCount + 1}次播放")
        else if (resultData.code == 1) {
            resultData.data
            parent.view.setText(R.id.tv_play_num,"${parent.bean.viewCount + 1}次播放")
        } else {
            toastHelper!!.showToast(resultData.msg)
            parent.view.setText(R.id.tv_play_num,"${parent.bean.viewCount + 1}次播放")
        }
    }

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()
        var msg = t.message
        // Listed exception types replace t.message; any other throwable keeps its own message.
        when (t) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        parent.view.setText(R.id.tv_play_num,"${parent.bean.viewCount + 1}次播放")
        helper.showToast(msg)
        t.printStackTrace()
    }

}
