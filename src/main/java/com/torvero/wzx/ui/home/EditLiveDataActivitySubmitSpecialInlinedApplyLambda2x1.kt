/*
 * Handles the answer to the delete-draft question. A false answer calls owner.ok at once. A true
 * answer deletes the draft on an io thread, with the loading dialog requested through the hook's
 * true flag, and handles the result on the main thread. After the delete, owner.ok runs both in
 * onNext, whatever code came back, and in onError. The editor is therefore left once a result or
 * an error arrives, whether or not the draft was removed. Failure codes that interceptResultData
 * does not take show the server message, and errors show fixed texts for known network and parse
 * failures.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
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

/**
 * 不保存直播草稿时，“删除这个草稿吗?”的回答：删除则先删掉服务器上的草稿，无论如何最后都执行 owner.ok（离开编辑页）
 */
class EditLiveDataActivitySubmitSpecialInlinedApplyLambda2x1(
    private val draft: DraftsBean,
    private val owner: EditLiveDataActivitySubmitClosure2
) : (Boolean) -> Unit {
    override fun invoke(delete: Boolean) {
        if (!delete) {
            owner.ok()
            return
        }
        val activity = owner.activity
        // draft.id identifies the server copy to delete. The deletion shares the activity's dialog
        // and its request handling.
        HttpManager.deleteDraft(draft.id)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(EditLiveDataActivitySubmitSpecialInlinedRequestSucceedClosure2x1(activity, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // Gives the subscription to the activity through cancelRequest, as the other
                    // requests on this screen do.
                    activity.cancelRequest(d)
                }

                override fun onNext(value: Any) {
                    activity.dismissLoadDialog()
                    (value as ResultData<*>?)?.also { data ->
                        if (!interceptResultData(data.code) && data.code != succeedCode) {
                            // This runs only for codes that interceptResultData did not take and
                            // that are not succeedCode.
                            activity.showToast(data.msg)
                        }
                    }
                    // Leaving the editor does not depend on the delete succeeding.
                    owner.ok()
                }

                override fun onError(t: Throwable) {
                    activity.dismissLoadDialog()
                    var error = t.message
                    // Parse, connection, timeout and HTTP failures get fixed texts; any other
                    // throwable shows its own message.
                    when (t) {
                        is JsonSyntaxException -> error = "数据解析出错！"
                        is ConnectException -> error = "网络异常，请检查您的网络状态！"
                        is SocketTimeoutException -> error = "网络异常，请检查您的网络状态！"
                        is HttpException -> error = "服务器异常，请稍后重试！"
                    }
                    // owner.ok runs before the error toast is shown.
                    owner.ok()
                    activity.showToast(error)
                    t.printStackTrace()
                }

                override fun onComplete() {
                    // The dialog closes again and the subscription is disposed if it is still
                    // live.
                    activity.dismissLoadDialog()
                    disposable?.let {
                        if (!it.isDisposed) it.dispose()
                    }
                }
            })
    }
}
