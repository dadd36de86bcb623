/*
 * Runs the save-or-discard step of the learning-data editor, taking a Boolean choice. When the
 * choice is true, it first uploads the activity's PDF path, but only if one is set. It then sends
 * a draft built from the form fields, the upload result and the constructor values. Last, it calls
 * HttpManager.deleteDraft with the current draft's id, all on the io scheduler with a loading
 * dialog shown at subscribe time. Results come back on the main thread to an inline observer that
 * dismisses the dialog, toasts the outcome and calls ok on a success code. When the choice is
 * false, it either asks about deleting the existing draft or calls ok at once.
 */
package com.torvero.wzx.ui.home

import android.widget.EditText

import com.cytevia.just.bean.ResultData
import com.cytevia.just.custom.FilterEmojiEditText
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.errorFilter
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException

import retrofit2.HttpException

/**
 * postAuth, isServe and mMB are passed unchanged as the last three savePostDraft arguments. ok
 * runs after a successful save, or on the discard path when no draft exists.
 */
class EditLearningDataActivitySubmitClosure2(
    internal val activity: EditLearningDataActivity,
    internal val postAuth: Int,
    internal val isServe: Int, // 是否服务
    internal val mMB: Double,
    internal val ok: () -> Unit,
) :
    (Boolean) -> Unit {
    override fun invoke(submit: Boolean) {
        if (submit) {
            // pdfPath is read when invoke runs, not when the closure is built.
            Observable.just(activity.pdfPath)
                .flatMap {
                    // A non-empty path is uploaded with type 4. Otherwise "" is emitted, so the
                    // next step still runs, and with no PDF selected savePostDraft receives "" as
                    // its fourth argument.
                    if (!it.isNullOrEmpty()) return@flatMap HttpManager.uploadFile(it, 4)
                    else return@flatMap Observable.just("")
                }
                .flatMap {
                    // Each field is read from its view. Empty text becomes "" for content, title
                    // and crowd, but "0" for page number and money, so a blank money field is sent
                    // as "0". The value from the previous step goes in as the fourth argument.
                    return@flatMap HttpManager.savePostDraft(activity.findViewById<EditText>(R.id.et_content)
                        .let { otherEditText ->
                            if (otherEditText.text.toString()
                                    .isEmpty()
                            ) "" else otherEditText.text.toString()
                        },
                        4,
                        0.toString(),
                        it,
                        activity.findViewById<FilterEmojiEditText>(R.id.et_title)
                            .let { otherEditText ->
                                if (otherEditText.text.toString()
                                        .isEmpty()
                                ) "" else otherEditText.text.toString()
                            }, "", 0L,
                        activity.findViewById<FilterEmojiEditText>(R.id.et_pageNumber)
                            .let { otherEditText ->
                                if (otherEditText.text.toString()
                                        .isEmpty()
                                ) "0" else otherEditText.text.toString()
                            },
                        activity.findViewById<FilterEmojiEditText>(R.id.et_crowd)
                            .let { otherEditText ->
                                if (otherEditText.text.toString()
                                        .isEmpty()
                                ) "" else otherEditText.text.toString()
                            }, activity.findViewById<FilterEmojiEditText>(R.id.et_money)
                            .let { otherEditText ->
                                if (otherEditText.text.toString()
                                        .isEmpty()
                                ) "0" else otherEditText.text.toString()
                            },
                        postAuth, isServe,mMB)
                }
                .errorFilter { Observable.just(1) }
                .flatMap { HttpManager.deleteDraft(activity.draftsBean?.id) }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(EditLearningDataActivitySubmitSpecialInlinedRequestSucceedClosure2x1(activity as RequestHelper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any?> {
                    // Keeps the subscription for onComplete and hands it to the activity's
                    // cancelRequest.
                    override fun onSubscribe(d: Disposable) {
                        this.disposable = d
                        activity.cancelRequest(d)
                    }

                    // interceptResultData can claim a code and stop further handling. Only
                    // succeedCode leads to the success toast and ok; any other code toasts the
                    // server's msg.
                    override fun onNext(t: Any?) {
                        activity.dismissLoadDialog()
                        (t as ResultData<*>?)?.let { resultData ->
                            if (interceptResultData(resultData.code)) return@let
                            if (resultData.code == succeedCode) {
                                resultData.data
                                activity.showToast("保存成功")
                                ok.invoke()
                            } else
                                activity.showToast(resultData.msg)
                        }

                    }

                    // Known network and parsing exceptions get fixed user messages; any other
                    // error shows its own message, which may be null.
                    override fun onError(e: Throwable) {
                        activity.dismissLoadDialog()
                        var msg = e.message
                        when (e) {
                            is JsonSyntaxException -> msg = "数据解析出错！"
                            is ConnectException -> msg = "网络异常，请检查您的网络状态！"
                            is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
                            is HttpException -> msg = "服务器异常，请稍后重试！"
                        }
                        activity.showToast(msg)
                        e.printStackTrace()
                    }

                    // Disposes the stored subscription only if it is not already disposed.
                    override fun onComplete() {
                        activity.dismissLoadDialog()
                        disposable?.let {
                            if (!it.isDisposed) it.dispose()
                        }
                    }

                    // Null until onSubscribe runs.
                    internal var disposable: Disposable? = null
                })
        } else {
            // apply returns the non-null bean, so ok runs here only when draftsBean is null;
            // otherwise a confirmation window is shown with the bean and this closure.
            activity.draftsBean?.apply {
                activity.showPopupWindow(
                    MessageWindow(activity)
                        .setMassage(
                            "删除这个草稿吗?",
                            false,
                            "不删除",
                            "删除",
                            EditLearningDataActivitySubmitSpecialInlinedApplyLambda2x1(this, this@EditLearningDataActivitySubmitClosure2)
                        )
                )
            } ?: ok.invoke()
        }
    }
}
