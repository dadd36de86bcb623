/*
 * Shares either a post or a user's homepage from a ShareWindow each time accept runs, with all the
 * work done inside the block passed to rxPermissionsWrite. With a positive postId it first starts
 * HttpManager.updateShareCount on the io scheduler, and the observer reports the outcome through
 * the current activity's RequestHelper on the main thread. It does not wait for that request: it
 * fills an empty title from homeBean and calls UMShare.share with the post URL straight away.
 * Without a positive postId, and only when userBean is set, it shares the user's homepage with the
 * head picture.
 */
package com.torvero.wzx.ui.window

import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.View
import com.cytevia.just.JustApplication
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.rxPermissionsWrite
import com.cytevia.ushare_java.UMShare
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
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

class ShareWindowInitViewInlinedApplyLambda7<T>(val view: View, val window: ShareWindow) : Consumer<Any> {

    /**
     * The emitted value t is ignored, so any emission triggers the share.
     */
    override fun accept(t: Any?) {
        rxPermissionsWrite(window.ctx) {
            //上传分享次数
            if (window.postId > 0) {
                val observable = HttpManager.updateShareCount(window.postId)
                // The as cast throws ClassCastException if the current activity does not implement
                // RequestHelper, and that happens before any request starts.
                val requestHelper = StackManager.currentActivity() as RequestHelper
                // subscribeOn moves the request to the io scheduler. observeOn brings the
                // observer's callbacks back to the main thread, where the dialog and toast calls
                // run.
                observable
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(LoadingDialogConsumer<Any>(requestHelper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any> {

                            private var helper: RequestHelper? = null
                            var disposable: Disposable? = null

                            // helper is set before onSubscribe can run, so the non-null assertions
                            // in onSubscribe and onNext hold.
                            init {
                                helper = requestHelper
                            }

                            // Maps known failure types to fixed user messages; any other type
                            // keeps t.message, which may be null. For example, a
                            // SocketTimeoutException produces the same network message as a
                            // ConnectException.
                            override fun onError(t: Throwable) {
                                if (helper == null) {
                                    return
                                }
                                helper?.dismissLoadDialog()
                                var msg = t.message
                                when (t) {
                                    is JsonSyntaxException -> msg = "数据解析出错！"
                                    is ConnectException -> msg = "网络异常，请检查您的网络状态！"
                                    is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
                                    is HttpException -> msg = "服务器异常，请稍后重试！"
                                }
                                helper?.showToast(msg)
                                t.printStackTrace()
                            }

                            // The Disposable is kept so onComplete can dispose it, and it is also
                            // handed to the helper through cancelRequest.
                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                                helper!!.cancelRequest(d)
                            }

                            // Disposes only if the stream is not already disposed, so a second
                            // call is harmless.
                            override fun onComplete() {
                                if (helper == null) {
                                    return
                                }
                                helper?.dismissLoadDialog()
                                if (disposable != null && !disposable!!.isDisposed) {
                                    disposable?.dispose()
                                }
                            }

                            // The loading dialog is dismissed on every emitted value as well as on
                            // completion.
                            override fun onNext(value: Any?) {
                                helper!!.dismissLoadDialog()
                                val respond = value as ResultData<*>?
                            }
                        })

                // Only fills window.title when it is empty. It takes the first non-empty value
                // among homeBean title, content and getqDes. For example, an empty title and
                // content "abc" give window.title "abc". If all three are empty, the title stays
                // empty.
                if (TextUtils.isEmpty(window.title) && window.homeBean != null) {
                    if (!TextUtils.isEmpty(window.homeBean!!.title)) {
                        window.title = window.homeBean!!.title
                    } else if (!TextUtils.isEmpty(window.homeBean!!.content)) {
                        window.title = window.homeBean!!.content
                    } else if (!TextUtils.isEmpty(window.homeBean!!.getqDes())) {
                        window.title = window.homeBean!!.getqDes()
                    }
                }
                //分享链接
                UMShare.share(window?.ctx, 1,
                        window.title,
                        BitmapFactory.decodeResource(JustApplication.instance.resources, R.mipmap.logo),
                        App.sApp.getUrl(window.postId, 1))
            } else if (window?.userBean != null) {
                //分享个人主页
                UMShare.share(window?.ctx, 1,
                        "分享${window!!.name}的个人主页",
                        window!!.userBean?.headPic,
                        App.sApp.getUserUrl(window!!.userBean?.type!!,
                                window.userId, 1))
            }
        }
    }
}
