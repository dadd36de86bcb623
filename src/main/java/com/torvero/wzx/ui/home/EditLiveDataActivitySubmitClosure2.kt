/*
 * Saves the live-stream edit form as a draft, or asks whether to delete the existing draft,
 * depending on the Boolean it is invoked with. On submit, one RxJava chain runs on the io
 * scheduler: it resolves the image URL, posts the form fields with savePostDraft, then calls
 * deleteDraft with the current draft id. The observer on the main thread shows toasts and calls ok
 * on success. When not submitting, a message window asks for confirmation if a draft exists;
 * otherwise ok runs at once.
 */
package com.torvero.wzx.ui.home

import android.widget.EditText
import com.cytevia.just.bean.ResultData
import com.cytevia.just.custom.FilterEmojiEditText
import com.cytevia.just.utlis.kt.errorFilter
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

/**
 * Implements (Boolean) -> Unit, so an instance can be passed wherever a Boolean callback is
 * expected; ok is the continuation run after a successful save or when there is no draft.
 */
class EditLiveDataActivitySubmitClosure2(val activity: EditLiveDataActivity, val ok: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(isSubmit: Boolean) {
        if (isSubmit) {
            // A null or empty picPath becomes an empty string, which is passed on as the image
            // URL.
            Observable.just(activity.picPath)
                    .flatMap { if (it != null && it.isNotEmpty()) {//提交图片
                        // An unchanged thumbnail is reused instead of being uploaded again
                        if (activity.draftsBean?.thumbnailUrl == it) Observable.just(activity.draftsBean!!.thumbnailUrl)
                        else HttpManager.uploadImage(it, 11)
                    } else Observable.just("") }
                    .flatMap {//提交动态
                        val title: String = activity.findViewById<FilterEmojiEditText>(R.id.et_liveTitle).text.toString()
                        val content: String = activity.findViewById<EditText>(R.id.et_liveContent).text.toString()
                        val startTime: String = activity.startTime
                        val endTime: String = activity.endTime

                        // Page number and money are read from their fields only when the teacher's
                        // feeStatus is 1; a null user, a null teacher or any other status such as
                        // 2 sends "0" for both.
                        val isPage = if (App.sApp.userBean?.teacher?.feeStatus == 1)
                            activity.findViewById<FilterEmojiEditText>(R.id.et_livePageNumber).text.toString() else "0"
                        val money = if (App.sApp.userBean?.teacher?.feeStatus == 1)
                            activity.findViewById<FilterEmojiEditText>(R.id.et_livemoney).text.toString() else "0"
                        val type = 0
                        HttpManager.savePostDraft(11, it, title, content, startTime, endTime, isPage, money, type.toString())
                    }
                    .errorFilter { Observable.just(1) }
                    .flatMap { HttpManager.deleteDraft(activity.draftsBean?.id) }
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(EditLiveDataActivitySubmitSpecialInlinedRequestSucceedClosure2x1(activity, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {
                        private var disposable: Disposable? = null

                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                            // The subscription is also handed to the activity through
                            // cancelRequest, and stored here so onComplete can dispose it.
                            activity.cancelRequest(d)
                        }

                        override fun onNext(result: Any) {
                            // The loading dialog is closed on any emission, even one that is not
                            // ResultData and is otherwise ignored.
                            activity.dismissLoadDialog()
                            if (result is ResultData<*>) {
                                // When interceptResultData returns true, handling stops here and
                                // no toast is shown.
                                if (interceptResultData(result.code)) return
                                if (result.code == succeedCode) {
                                    activity.showToast("保存成功")
                                    ok()
                                } else {
                                    activity.showToast(result.msg)
                                }
                            }
                        }

                        override fun onError(throwable: Throwable) {
                            activity ?: return
                            activity.dismissLoadDialog()

                            var msg = throwable.message
                            // Known exception types get fixed user messages; any other type keeps
                            // throwable.message, which can be null.
                            when (throwable) {
                                is JsonSyntaxException -> msg = "数据解析出错！"
                                is ConnectException -> msg = "网络异常，请检查您的网络状态！"
                                is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
                                is HttpException -> msg = "服务器异常，请稍后重试！"
                            }
                            activity.showToast(msg)

                            throwable.printStackTrace()
                        }

                        override fun onComplete() {
                            activity ?: return
                            activity.dismissLoadDialog()
                            if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
                        }
                    })
        } else {
            // apply returns the draft itself, so ok runs here only when draftsBean is null;
            // otherwise the confirmation window's lambda receives the draft and this closure.
            activity.draftsBean?.apply {
                activity.showPopupWindow(MessageWindow(activity)
                        .setMassage("删除这个草稿吗?", false, "不删除", "删除",
                                EditLiveDataActivitySubmitSpecialInlinedApplyLambda2x1(this, this@EditLiveDataActivitySubmitClosure2)))
            } ?: ok()
        }
    }
}
