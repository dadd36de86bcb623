/*
 * Handles a tap on the report screen's submit action. It gathers the checked complaint reasons and
 * the typed text, and rejects the tap when both are empty. Otherwise it sends one report request,
 * taking the target id from the activity's intent according to activity.type. Each request runs on
 * the io scheduler and delivers results on the main thread, so toast, dialog and finish calls
 * happen on the UI thread. Types 0, 1 and 2 pass their results to separate helper observers, while
 * type 4 uses the inline observer below.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class ComplainActivityInitViewInlinedClickClosure(private val clickedView: View,
                                                     val activity: ComplainActivity) : Consumer<Any> {
    /**
     * Consume the given value.
     *
     * @param t the value
     */
    override fun accept(t: Any) {
        // Joins the names of checked adapter items by taking List.toString and stripping the
        // brackets, so selected names Spam and Abuse become "Spam, Abuse", and no selection gives
        // an empty string.
        val str =activity.complainAdapter.getDataList().filter { ic -> ic.select.isSelect }.map { complain -> complain.name }.toString().replace("[", "").replace("]", "")
        val str1 = activity.getTextViewString(R.id.et_content)
        // Blocks the request only when both inputs are empty; a reason alone or text alone is
        // enough to send.
        if (str1.isEmpty() && str.isEmpty()) {
            activity.showToast("举报信息不能为空")
            return
        }
        // Each branch puts the one id for its type in its own argument slot and zeros in the
        // others; a type other than 0, 1, 2 or 4 sends nothing.
        when (activity.type) {
            0 -> HttpManager.report(str, str1, activity.type, activity.intent.getIntExtra("userId", 0).toLong(), 0, 0, 0)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ComplainActivityInitViewInlinedClickLambda1x1<Any>(activity, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ComplainActivityInitViewInlinedClickLambda1x2(activity, activity, this))

            1 -> HttpManager.report(str, str1, activity.type, 0, activity.intent.getIntExtra("postId", 0).toLong(), 0, 0)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ComplainActivityInitViewInlinedClickLambda1x3<Any>(activity, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ComplainActivityInitViewInlinedClickLambda1x4(activity, activity, this))
            // Group ids are read as Long and the other ids as Int widened to Long, so each extra
            // must be stored with that matching type or the 0 default is sent instead.
            2 -> HttpManager.report(str, str1, activity.type, 0, 0, activity.intent.getLongExtra("groupId", 0), 0)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ComplainActivityInitViewInlinedClickLambda1x5<Any>(activity, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ComplainActivityInitViewInlinedClickLambda1x6(activity, activity, this))
            4 -> HttpManager.report(str, str1, activity.type, 0, 0, 0, activity.intent.getIntExtra("commentId", 0).toLong())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ComplainActivityInitViewInlinedClickLambda1x7<Any>(activity, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ResultData<Any>> {
                        override fun onComplete() {
                            if (activity != null) {
                                activity.dismissLoadDialog()
                                if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
                            }
                        }

                        // Held from onSubscribe so that onComplete can dispose the same
                        // subscription.
                        var disposable: Disposable? = null
                        override fun onSubscribe(disposable: Disposable) {
                            this.disposable = disposable
                            activity.cancelRequest(disposable)
                        }

                        // Closes the loading dialog first. A code that interceptResultData handles
                        // ends here, success shows a toast and closes the screen, and any other
                        // code shows the server's msg.
                        override fun onNext(t: ResultData<Any>) {
                            activity.dismissLoadDialog()
                            if (interceptResultData(t.code)) return
                            when {
                                t.code == succeedCode -> {
                                    activity.showToast("举报成功")
                                    activity.finish()
                                }
                                else -> activity.showToast(t.msg)
                            }
                        }

                        // Maps known failure types to fixed messages: parse errors get one,
                        // connection and timeout failures share a network message, and HTTP errors
                        // get a server message. Anything else shows the throwable's own message,
                        // which can be null.
                        override fun onError(e: Throwable) {
                            if (activity == null) return
                            activity.dismissLoadDialog()
                            var message = e.message
                            if (e is JsonSyntaxException) {
                                message = "数据解析出错！"
                            } else if (e is ConnectException) {
                                message = "网络异常，请检查您的网络状态！"
                            } else if (e is SocketTimeoutException) {
                                message = "网络异常，请检查您的网络状态！"
                            } else if (e is HttpException) {
                                message = "服务器异常，请稍后重试！"
                            }
                            activity.showToast(message)
                            e.printStackTrace()
                        }
                    })
        }

    }
}
