package com.torvero.wzx.ui.me.activity

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class GeneralEditorActivitySendSecreteMessageInlinedRequestSucceedShowMessageClosure2(
    private val helper: RequestHelper?,          // 请求 Helper
    private val showMessage: Boolean,
    private val messageHelper: RequestHelper,
    private val activity: GeneralEditorActivity,
    private val content: String,
) : Observer<Any> {

    var disposable: Disposable? = null  // 开启加载时候 获取 Disposable

    override fun onError(t: Throwable) {
        if (helper == null) return
        helper.dismissLoadDialog()     // 关闭加载对话框
        var errorMessage = t.message
        errorMessage = when (t) {
            is JsonSyntaxException -> "数据解析出错！"
            is ConnectException -> "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
            is HttpException -> "服务器异常，请稍后重试！"
            else -> errorMessage
        }
        helper.showToast(errorMessage)  // 错误提示
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) return
        helper.dismissLoadDialog()     // 关闭加载对话框
        if (disposable != null) {
            if (!disposable!!.isDisposed) disposable?.dispose()
        }
    }

    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()     // 关闭加载对话框
        (o as ResultData<*>?)?.run {
            if (interceptResultData(code)) return
            when (code) {
                succeedCode -> {
                    val secrete = defaultString(msg, "")
                    activity.succeed(content, secrete)
                    if (showMessage) messageHelper.showToast(msg)
                }
                else -> {
                    messageHelper.showToast(msg)
                }
            }
        }
    }


}
