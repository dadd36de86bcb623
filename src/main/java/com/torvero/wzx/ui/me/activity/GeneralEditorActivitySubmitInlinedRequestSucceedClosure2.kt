/*
 * Observes the result of a submit request and turns it into loading-dialog handling, toasts,
 * navigation and a closed screen. onSubscribe stores the disposable and passes it to helper,
 * onNext acts on the response, and onComplete disposes the disposable if it is still live. On a
 * success code, type 2 opens SendRedPacketActivity with the new id, while type 7 and all other
 * types set RESULT_OK and close the editor. Non-success codes are shown through failureHelper.
 */
package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.content.Intent
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.ui.home.SendRedPacketActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivityForResult
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 *    简介: 提问/回答提交请求的结果观察者
 */
class GeneralEditorActivitySubmitInlinedRequestSucceedClosure2(
    private val helper: RequestHelper?,
    private val failureHelper: RequestHelper,
    private val activity: GeneralEditorActivity,
    private val type: Int
) : Observer<Any> {

    /**
     * Kept so onComplete can dispose it, unless it is already disposed.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (helper == null) {
            return
        }
        helper.dismissLoadDialog()
        // Starts as the throwable's own message, which may be null. Parse, connect, timeout and
        // HTTP errors replace it with fixed text, and any other type keeps it.
        var error: String? = t.message
        if (t is JsonSyntaxException) {
            error = "数据解析出错！"
        } else if (t is ConnectException) {
            error = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            error = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            error = "服务器异常，请稍后重试！"
        }
        helper.showToast(error)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper!!.cancelRequest(d)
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

    override fun onNext(it: Any) {
        helper!!.dismissLoadDialog()
        // A null result, or a code that interceptResultData claims, stops here with no toast.
        val resultData = it as ResultData<Any>?
        if (resultData == null || interceptResultData(resultData.code)) {
            return
        }
        if (resultData.code == succeedCode) {
            val data = resultData.data
            if (type == 2) {
                // The data is parsed from its toString() as JSON. For example, {"id":15} gives
                // questionId 15, and a missing "id" gives 0.
                val `object` = JSONObject(data.toString())
                activity.startActivityForResult<SendRedPacketActivity>(
                    activity.REQUEST_CODE_ASK_QUESTION,
                    "UserBean" to activity.mUserBean,
                    "questionId" to `object`.optInt("id", 0)
                )
            } else if (type == 7) {
                activity.showToast("提问成功")
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("content", "ok"))
            } else {
                activity.showToast("回答成功")
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("content", "ok"))
            }
            // This runs for each success branch, after setResult where that is called.
            activity.finish()
        } else {
            failureHelper.showToast(resultData.msg)
        }

    }

}
