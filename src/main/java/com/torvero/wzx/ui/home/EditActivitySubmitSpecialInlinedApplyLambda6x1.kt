/*
 * Handles the yes/no answer when leaving the edit screen with a draft. On yes, it deletes the
 * draft on an IO thread while a load dialog shows, then handles the result on the main thread.
 * Every path ends in superOnBackPressed, so the screen closes whether the deletion succeeds,
 * returns an error code or fails. On no, it closes right away.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class EditActivitySubmitSpecialInlinedApplyLambda6x1(
    private val draft: DraftsBean,
    val submit6: EditActivitySubmitClosure6,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        if (ok) {
            // This cast requires submit6.activity to implement RequestHelper. Otherwise it throws
            // ClassCastException.
            val helper = submit6.activity as RequestHelper
            HttpManager.deleteDraft(draft.id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { helper.showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    var disposable: Disposable? = null

                    // The disposable is handed to helper.cancelRequest as soon as the subscription
                    // starts. It is also kept so onComplete can dispose it.
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        helper.cancelRequest(d)
                    }

                    // Disposal is skipped if the disposable is already disposed.
                    override fun onComplete() {
                        helper.dismissLoadDialog()
                        disposable?.let {
                            if (!it.isDisposed) it.dispose()
                        }
                    }

                    // Each branch closes the screen. An intercepted code closes it silently, code
                    // 1 closes it silently, any other code shows data.msg first, and a null value
                    // closes it directly.
                    override fun onNext(value: Any) {
                        helper.dismissLoadDialog()
                        (value as ResultData<*>?)?.also { data ->
                            if (interceptResultData.invoke(data.code)) {
                                submit6.activity.superOnBackPressed()
                            } else
                                when (data.code) {
                                    1 -> {
                                        data.data
                                        submit6.activity.superOnBackPressed()
                                    }
                                    else -> {
                                        helper.showToast(data.msg)
                                        submit6.activity.superOnBackPressed()
                                    }
                                }
                        } ?: submit6.activity.superOnBackPressed()
                    }

                    // Known exception types are mapped to fixed messages, and anything else falls
                    // back to t.message. ConnectException and SocketTimeoutException share one
                    // message.
                    override fun onError(t: Throwable) {
                        helper.dismissLoadDialog()
                        var error = t.message
                        if (t is JsonSyntaxException) {
                            error = "数据解析出错！"
                        } else if (t is ConnectException) {
                            error = "网络异常，请检查您的网络状态！"
                        } else if (t is SocketTimeoutException) {
                            error = "网络异常，请检查您的网络状态！"
                        } else if (t is HttpException) {
                            error = "服务器异常，请稍后重试！"
                        }
                        // The screen is closed before the toast, so it closes even when deletion
                        // fails.
                        submit6.activity.superOnBackPressed()
                        helper.showToast(error)
                        t.printStackTrace()
                    }
                })
        } else {
            // base-class back handling, bypassing EditActivity's own override
            submit6.activity.superOnBackPressed()
        }
    }
}
