/*
 * Handles the result of a notification delete request, hiding the loading dialog on each callback.
 * In onNext and onError it always posts a zero messageNum count over RxBus and removes the row at
 * the consumer's position from its adapter; the cases differ only in which toast is shown. The
 * subscription is disposed on completion if it is still active.
 */
package com.torvero.wzx.ui.chat.adapter

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class NotifyDeleteObserver(
        private val helper: RequestHelper,
        private val toastHelper: RequestHelper,
        private val consumer: NotifyAdapterBindInlinedClickClosure<*>
) : Observer<Any> {
    var disposable: Disposable? = null
    override fun onError(throwable: Throwable) {
        if( helper == null){
            return
        }
        helper.dismissLoadDialog()
        var msg: String? = throwable.message
        // Parse, connection, timeout and HTTP failures get fixed messages; any other error keeps
        // its own message.
        if (throwable is JsonSyntaxException) {
            msg = "数据解析出错！"
        } else if (throwable is ConnectException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (throwable is SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (throwable is HttpException) {
            msg = "服务器异常，请稍后重试！"
        }

            RxBus.getInstance().post("messageNum",0);
            consumer.adapter.removeAt(consumer.position)

        helper.showToast(msg)

        throwable.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        // Hands the disposable to helper so the request can be cancelled from there.
        helper.cancelRequest(d)
    }

    override fun onComplete() {
        if( helper == null){
            return
        }
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun onNext(resultData: Any){
        helper.dismissLoadDialog()
        // A null result, an intercepted code and code 1 all remove the row without a toast; any
        // other code also shows the server message through toastHelper.
        val baseResultData=resultData as ResultData<Any?>?
        if(baseResultData==null){

                RxBus.getInstance().post("messageNum",0);
                consumer.adapter.removeAt(consumer.position)

        }
        else if (interceptResultData(baseResultData.code)) {
            RxBus.getInstance().post("messageNum",0);
            consumer.adapter.removeAt(consumer.position)
        } else if (baseResultData.code == 1) {


                RxBus.getInstance().post("messageNum",0);
                consumer.adapter.removeAt(consumer.position)



        } else {
            toastHelper.showToast(baseResultData.msg)
                RxBus.getInstance().post("messageNum",0);
                consumer.adapter.removeAt(consumer.position)
        }

    }

}
