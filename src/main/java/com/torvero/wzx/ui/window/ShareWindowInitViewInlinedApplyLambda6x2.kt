/*
 * Handles a request result as an RxJava Observer for ShareWindow. A success code sets isSelect to
 * false on the window's userBean.black and makes c25_icon2 the right drawable of the given view,
 * while any other code toasts the server's msg. The success, error and completion callbacks close
 * the loading dialog first, and errors map to a fixed message for each exception type. The
 * Disposable kept from onSubscribe is disposed in onComplete.
 */
package com.torvero.wzx.ui.window

import android.view.View
import android.widget.TextView
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.drawableRight
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class ShareWindowInitViewInlinedApplyLambda6x2(
    val loadingHelper: RequestHelper?,
    val toastHelper: RequestHelper?,
    val blockClick: ShareWindowInitViewInlinedApplyLambda6,
    val textView: View?
) : Observer<Any> {
    var disposable: Disposable? = null


    override fun onNext(t: Any) {
        loadingHelper!!.dismissLoadDialog()
        // A null result ends here, after the dialog closes.
        val data = t as ResultData<Any>?

        if (data != null) {
            //code是否需要前置拦截
            if (interceptResultData(data.code)) {
                // An intercepted code leaves the selection flag and the icon unchanged.
                return
            }
            //判断code，不通过则提示异常
            if (data.code == succeedCode) {


                //取消拉黑
                val b = blockClick.window.userBean!!
                val black = b.black
                // This changes the bean in place, so later reads of userBean.black see isSelect as
                // false.
                black.isSelect = false


                this.textView.let {
                    (it as TextView).drawableRight(R.mipmap.c25_icon2)
                }
            } else {
                toastHelper!!.showToast(data.msg)
            }
        }
    }

    override fun onError(e: Throwable) {
        if (loadingHelper == null) {
            return
        }
        loadingHelper!!.dismissLoadDialog()

        // Unmatched exception types toast their raw message.
        var msg: String? = e.message
        if (e is JsonSyntaxException) {
            msg = "数据解析出错！"
        } else if (e is ConnectException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (e is SocketTimeoutException) {
            msg = "网络异常，请检查您的网络状态！"
        } else if (e is HttpException) {
            msg = "服务器异常，请稍后重试！"
        }
        loadingHelper!!.showToast(msg)

        e.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {

        this.disposable = d
        loadingHelper!!.cancelRequest(d)
    }

    override fun onComplete() {

        if (loadingHelper == null) {
            return
        }
        loadingHelper!!.dismissLoadDialog()

        //请求结束主动结束
        if (disposable != null && !disposable!!.isDisposed) {
            // Disposes only once, skipping a subscription that is already disposed.
            disposable!!.dispose()
        }
    }
}
