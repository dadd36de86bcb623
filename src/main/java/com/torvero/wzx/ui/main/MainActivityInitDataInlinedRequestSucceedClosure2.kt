/*
 * Observes a request whose items are ResultData holding a UserBean, and hides the loading dialog
 * on each next, error and complete callback. On success it stores the user on the App and
 * registers a push alias from the App id and a tag from the user's type. Other codes show the
 * server message through the second helper.
 */
package com.torvero.wzx.ui.main

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.bean.UserBean
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class MainActivityInitDataInlinedRequestSucceedClosure2(private val helper: RequestHelper, private val toastHelper: RequestHelper,private val activity:MainActivity) : Observer<Any> {
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        var message = t.message
        // Known failure types replace the raw message with fixed text, while other throwables keep
        // t.message, which may be null.
        when (t) {
            is JsonSyntaxException -> message = "数据解析出错！"
            is ConnectException -> message = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> message = "网络异常，请检查您的网络状态！"
            is HttpException -> message = "服务器异常，请稍后重试！"
        }
        helper.showToast(message)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper.cancelRequest(d)
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        // Disposes the stored subscription once the stream ends, and the isDisposed check skips an
        // already finished one.
        if (disposable != null && !disposable!!.isDisposed)
            disposable!!.dispose()
    }

    override fun onNext(o: Any) {
        helper.dismissLoadDialog()
        val result = o as ResultData<*>?
        if (result != null && !interceptResultData.invoke(result.code)) {
            // Reached only for a non-null result that interceptResultData does not claim, and any
            // code other than succeedCode shows result.msg.
            if (result.code == succeedCode) {
                val userBean = result.data as UserBean
                App.sApp.userBean=userBean
                // Both calls pass App.sApp.id as the sequence argument, and the alias is that id
                // as text.
                JPushInterface.setAlias(activity as Context, App.sApp.id, App.sApp.id.toString())
                val set = HashSet<String>()
                set.add(userBean.type.toString())
                JPushInterface.setTags(activity as Context, App.sApp.id, set)
            } else {
                toastHelper.showToast(result.msg)
            }
        }
    }
}
