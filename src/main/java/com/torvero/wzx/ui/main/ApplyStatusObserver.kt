/*
 * Routes the user after the authentication-status request, starting screens from the fragment held
 * by the outer consumer. A response with code 1 and data 1 opens WaitAuditActivity. Any other
 * response, and any error, opens ForgetOrRegisterActivity for result (type 3, request code 66)
 * when the stored user has no phone, and ApplyTalkActivity otherwise. The helper hides the loading
 * dialog on next, error and complete.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.account.WaitAuditActivity
import com.torvero.wzx.ui.me.activity.ApplyTalkActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * 认证状态
 */
class ApplyStatusObserver(private val helper: RequestHelper?, private val outer: MeFragmentOnFirstVisibleToUserInlinedApplyLambda14<*>) :
        Observer<Any> {

    /**
     * Kept from onSubscribe so onComplete can dispose the subscription if it is still live.
     */
    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onNext(o: Any) {
        helper!!.dismissLoadDialog()
        // Example: code 1 with data 1 goes to the audit screen, while code 1 with data 0 falls
        // through to the phone check.
        val t = o as ResultData<*>?

        if (t != null && t.code == 1 && t.data != null && (t.data as Int?) == 1) {
            outer.fragment.context!!.startActivity<WaitAuditActivity>()

        } else {
            // 未绑定手机号时先去绑定手机号
            if(App.sApp.userBean!!.phone.isNullOrEmpty()){
                outer.fragment.startActivityForResult(outer.fragment.context!!.intentFor<ForgetOrRegisterActivity>("type" to 3), 66)
            }else{
                outer.fragment.context!!.startActivity<ApplyTalkActivity>()
            }
        }
    }

    override fun onError(t: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()

        var errorMsg: String? = t.message
        // Parse, connection, timeout and HTTP failures get fixed messages, and any other throwable
        // keeps its own message, which may be null.
        when (t) {
            is JsonSyntaxException -> errorMsg = "数据解析出错！"
            is ConnectException -> errorMsg = "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> errorMsg = "网络异常，请检查您的网络状态！"
            is HttpException -> errorMsg = "服务器异常，请稍后重试！"
        }
        // An error leads to the same phone check as a non-audit response, and the toast is shown
        // after navigation starts.
        if(App.sApp.userBean!!.phone.isNullOrEmpty()){
            outer.fragment.startActivityForResult(outer.fragment.context!!.intentFor<ForgetOrRegisterActivity>("type" to 3), 66)
        }else{
            outer.fragment.context!!.startActivity<ApplyTalkActivity>()
        }
        helper.showToast(errorMsg)
        t.printStackTrace()
    }

    override fun onComplete() {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
}
