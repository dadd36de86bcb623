/*
 * Handles the bank-list response fetched by EarningsActivityInitViewInlinedClickClosure2 and then
 * opens WithdrawalsActivity with request code 55 from the activity that handler holds. Every
 * onNext path opens it, and onError does too when loadHelper is non-null. Only a code of 1 with
 * non-null data adds the list as an extra under the key "ArrayList". Dialog dismissal,
 * error-message mapping and disposal follow the same steps as the earnings-page observer.
 */
package com.torvero.wzx.ui.me.activity.order

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.UserBankBean
import com.torvero.wzx.ui.pay.activity.WithdrawalsActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.ArrayList
import org.jetbrains.anko.startActivityForResult
import retrofit2.HttpException

class WithdrawalsObserver(
    private val loadHelper: RequestHelper?,
    private val toastHelper: RequestHelper,
    private val clickHandler: EarningsActivityInitViewInlinedClickClosure2<*>
) : Observer<Any> {
    var disposable: Disposable? = null
    override fun onError(t: Throwable) {
        if (loadHelper == null) {
            return
        }
        loadHelper.dismissLoadDialog()
        var msg = t.message
        if (t is JsonSyntaxException) {
            msg = "数据解析出错！"
        } else if (t is ConnectException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            msg = "服务器异常，请稍后重试！"
        }
        // Navigation comes before the toast, so a failed request still reaches the withdrawal
        // screen, only without bank data.
        clickHandler.activity.startActivityForResult<WithdrawalsActivity>(55)
        loadHelper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        loadHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        loadHelper ?: return
        loadHelper.dismissLoadDialog()
        if (disposable == null || disposable!!.isDisposed) {
            return
        }
        disposable?.dispose()
    }

    override fun onNext(any: Any?) {
        loadHelper!!.dismissLoadDialog()
        val bean = any as ResultData<ArrayList<UserBankBean>>?
        if (bean == null) {
            clickHandler.activity.startActivityForResult<WithdrawalsActivity>(55)
            return
        }
        if (interceptResultData(bean.code)) {
            clickHandler.activity.startActivityForResult<WithdrawalsActivity>(55)
            return
        }
        // For example, code 1 with a two-item list passes that list as the extra, and code 1 with
        // null data opens the screen with no extra.
        if (bean.code == 1) {
            /**数据加载成功处理。*/
            val array = bean.data
            if (array != null) {
                clickHandler.activity.startActivityForResult<WithdrawalsActivity>(55, "ArrayList" to array)
            } else {
                clickHandler.activity.startActivityForResult<WithdrawalsActivity>(55)
            }
        } else {
            // Any other code shows the server's msg and then opens the screen without bank data.
            toastHelper.showToast(bean.msg)
            clickHandler.activity.startActivityForResult<WithdrawalsActivity>(55)
        }
    }
}
