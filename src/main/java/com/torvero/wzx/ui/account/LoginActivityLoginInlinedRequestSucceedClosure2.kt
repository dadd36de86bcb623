/*
 * Handles a login response as an RxJava observer. Every outcome closes the load dialog. On
 * success, if checkUser accepts the UserBean, its token and id are saved to SPUtils and App.sApp,
 * and then the head picture is fetched. Only after that picture callback does loginChat run.
 */
package com.torvero.wzx.ui.account

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.getBitmap
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.utils.checkUser

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

class LoginActivityLoginInlinedRequestSucceedClosure2(private val helper: RequestHelper?, private val toastHelper: RequestHelper?,private val activity: LoginActivity): Observer<Any> {

    /**
     * Kept from onSubscribe so onComplete can dispose it.
     */
    var disposable: Disposable? = null
    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()

        val result = o as ResultData<*>?
        if (result == null || result.code.interceptResultData()) {
            return
        }
        if (result.code == succeedCode) {
            val userBean = result.data as UserBean
            //保存本地账号密码信息  自动登录
            if(activity.checkUser(activity,userBean)){
                SPUtils.instance(activity)
                    .put("token", userBean.token)
                    .put("id",userBean.id)
                    .put("password", "password")
                    .apply()
                App.sApp.token = userBean.token
                App.sApp.id = userBean.id
                SPUtils.instance().remove("HOME_DATA").apply()
            getBitmap(userBean.headPic.addPrefixPath()) {
                App.sApp.icon = it
                // loginChat is posted with runOnUiThread, so it runs on the UI thread whatever
                // thread delivers the bitmap.
                activity.runOnUiThread {
                    activity.loginChat()
                }
            }
            }
        } else {
            // Non-success codes show the server's msg through toastHelper rather than helper.
            toastHelper!!.showToast(result.msg)
        }
    }

    override fun onError(t: Throwable) {
        // With no helper, errors are neither shown nor printed.
        if(helper == null){
            return
        }
        helper.dismissLoadDialog()
        var msg = t.message
        // Only these four exception types get fixed text. Any other keeps t.message, which may be
        // null.
        when (t) {
            is JsonSyntaxException -> msg = "数据解析出错！"
            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
            is HttpException -> msg = "服务器异常，请稍后重试！"
        }
        helper.showToast(msg)
        t.printStackTrace()
    }

    override fun onComplete() {
        if(helper == null){
            return
        }
        helper.dismissLoadDialog()
        // The disposable is only disposed if it is not already disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }
}
