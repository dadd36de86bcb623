/*
 * Handles the edit screen's back action from a boolean choice. True saves the draft in two places:
 * locally on a background thread, and on the server. False offers to delete the loaded draft after
 * confirmation in a message window. Deletion removes the server copy over HTTP when the draft is a
 * server draft, and always removes the local row through SQLHelper. Every path of the false branch
 * ends in superOnBackPressed.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.showPopupWindow
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.SQLHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.jetbrains.anko.doAsync
import retrofit2.HttpException

/**
 * QAEditActivity 返回键事件。
 */
internal class QAEditActivityOnBackPressedClosure(private val activity: QAEditActivity) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        // The local save runs asynchronously, and saveServerDraft starts right away, so neither
        // waits for the other.
        if (p1) {
            // 保存到本地草稿
            activity.doAsync {
                // The album list is flattened into one comma-joined string, so [a.jpg, b.jpg] is
                // stored as "a.jpg,b.jpg".
                SQLHelper.saveQADraft(
                    activity.mKeyWord, activity.mTitle, activity.mContent,
                    activity.getAlbumList().joinToString(",")
                    , activity.mAnswerContent, activity.mAnswerImages
                )
            }
            // 保存到服务器
            activity.saveServerDraft()
        } else {
            // 删除这个草稿
            val draft = activity.mQADraft
            // Only a loaded draft triggers the prompt. With none, the screen goes straight back.
            if (draft != null) {
                // A true flag deletes the draft. Whatever the flag, the callback then calls
                // superOnBackPressed.
                activity.showPopupWindow(MessageWindow(activity).setMassage("删除这个草稿吗?", false, "不删除", "删除", onClick = {
                    if (it) {
                        // Only server drafts need the HTTP delete. The local row is removed
                        // whenever the flag is true.
                        if (activity.isServerDraft) {
                            // The activity itself supplies the loading dialog, the toasts and the
                            // subscription handoff.
                            val helper: RequestHelper = activity
                            // The request runs on the io scheduler and delivers results on the
                            // main thread, because the callbacks touch the UI.
                            HttpManager.deleteDraft(draft.id)
                                .subscribeOn(Schedulers.io())
                                .doOnSubscribe { helper.showLoadDialog() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<ResultData<Any>?> {
                                    var disposable: Disposable? = null

                                    override fun onSubscribe(d: Disposable) {
                                        disposable = d
                                        helper.cancelRequest(d)
                                    }

                                    // Every outcome dismisses the dialog and goes back. Only a
                                    // non-null response whose code is neither intercepted nor 1
                                    // also toasts the server message.
                                    override fun onNext(value: ResultData<Any>?) {
                                        helper.dismissLoadDialog()
                                        if (value == null) {
                                            activity.superOnBackPressed()
                                        } else if (interceptResultData(value.code)) {
                                            activity.superOnBackPressed()
                                        } else if (value.code == 1) {
                                            value.data
                                            activity.superOnBackPressed()
                                        } else {
                                            helper.showToast(value.msg)
                                            activity.superOnBackPressed()
                                        }
                                    }

                                    override fun onError(e: Throwable) {
                                        helper.dismissLoadDialog()
                                        // Parse, connection, timeout and HTTP failures each map to
                                        // a fixed message. Any other exception uses its own
                                        // message, which may be null.
                                        val message = when (e) {
                                            is JsonSyntaxException -> "数据解析出错！"
                                            is ConnectException -> "网络异常，请检查您的网络状态！"
                                            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                                            is HttpException -> "服务器异常，请稍后重试！"
                                            else -> e.message
                                        }
                                        activity.superOnBackPressed()
                                        helper.showToast(message)
                                        e.printStackTrace()
                                    }

                                    // Once the stream finishes, the stored subscription is
                                    // disposed if it is still live.
                                    override fun onComplete() {
                                        helper.dismissLoadDialog()
                                        val current = disposable
                                        if (current != null && !current.isDisposed) {
                                            current.dispose()
                                        }
                                    }
                                })
                        }
                        // The local delete runs in the background, independent of the server
                        // result.
                        draft.doAsync {
                            SQLHelper.deleteQADraft(draft.id)
                        }
                    }
                    activity.superOnBackPressed()
                }))
            } else {
                activity.superOnBackPressed()
            }
        }
    }
}
