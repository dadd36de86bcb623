package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class NotifyAdapter1BindInlinedApplyLambda2x1x2x2(private val helper: RequestHelper?, private val helper2: RequestHelper?, private val owner: NotifyAdapter1BindInlinedApplyLambda2x1x2) : Observer<Any> {
    var disposable: Disposable? = null
    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onNext(value: Any) {
        helper!!.dismissLoadDialog()
        val t = value as ResultData<*>?
        if (t == null) {
            owner.parent.outer.data.isRead=1
            RxBus.getInstance().post("messageNum",0)
        } else {
            if (interceptResultData(t.code)) {
                owner.parent.outer.data.isRead=1
                RxBus.getInstance().post("messageNum",0)
                return
            }
            if (t.code == 1) {
                t.data
                owner.parent.outer.data.isRead=1
                RxBus.getInstance().post("messageNum",0)
            } else {
                helper2!!.showToast(t.msg)
                owner.parent.outer.data.isRead=1
                RxBus.getInstance().post("messageNum",0)
            }
        }
    }

    override fun onError(e: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        var message = e.message
        when (e) {
            is JsonSyntaxException -> message = "数据解析出错！"
            is ConnectException -> message = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> message = "网络异常，请检查您的网络状态！"
            is HttpException -> message = "服务器异常，请稍后重试！"
        }
        owner.parent.outer.data.isRead=1
        RxBus.getInstance().post("messageNum",0)
        helper.showToast(message)
        e.printStackTrace()
    }
}
