/*
 * Handles the response of the profile update that follows a head-picture upload, as an RxJava
 * observer. A success code copies the path held in headPic onto the global user bean and loads
 * imageUrl into the round portrait view; other codes toast the server message. helper drives the
 * loading dialog and the error toasts, and toastHelper only shows non-success messages.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicReference

// Stores the uploaded head picture on the user and shows it once the profile update succeeds.
class PersonalMessageActivityOnActivityResultInlinedRequestSucceedClosure2(

    private val helper: RequestHelper?,

    private val toastHelper: RequestHelper?,

    private val activity: PersonalMessageActivity,

    private val headPic: AtomicReference<String?>,

    private val imageUrl: String
) : Observer<Any?> {
    /**
     * Set in onSubscribe so that onComplete can dispose it; it stays null until then.
     */
    var disposable: Disposable? = null
    override fun onComplete() {
        // With no helper, completion does nothing, and that includes not disposing the
        // subscription.
        helper ?: return
        helper.dismissLoadDialog()
        // takeIf skips both a null subscription and one that is already disposed.
        disposable.takeIf { it?.isDisposed == false }?.dispose()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        helper!!.cancelRequest(d)
    }

    override fun onNext(data: Any?) {
        helper!!.dismissLoadDialog()
        // The cast accepts null, but a value that is not a ResultData throws ClassCastException
        // here.
        val result = data as ResultData<*>?
        if (result != null && !interceptResultData(result.code)) {
            // Codes that interceptResultData claims are dropped without a toast; of the rest, only
            // succeedCode updates the user.
            if (result.code == succeedCode) {
                result.data
                // headPic is read when the response arrives, so it holds whatever was last stored
                // in the AtomicReference.
                App.sApp.userBean!!.headPic = headPic.get()
                (activity.findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(imageUrl,false)
            } else {
                toastHelper!!.showToast(result.msg)
            }
        }

    }

    override fun onError(e: Throwable) {
        helper ?: return
        helper.dismissLoadDialog()
        // Connection and timeout failures share one network message, and unmatched exceptions show
        // their own message.
        helper.showToast(
            when (e) {
                is JsonSyntaxException -> "数据解析出错！"
                is ConnectException -> "网络异常，请检查您的网络状态！"
                is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                is HttpException -> "服务器异常，请稍后重试！"
                else -> e.message
            }
        )
        e.printStackTrace()
    }

}
