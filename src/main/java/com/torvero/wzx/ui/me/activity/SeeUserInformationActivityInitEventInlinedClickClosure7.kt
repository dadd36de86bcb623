/*
 * Toggles whether the current user follows the user shown by SeeUserInformationActivity when the
 * bound view is clicked. accept reads the activity's mUserBean and, depending on
 * userBean.care.isSelect, calls either HttpManager.deleteCare or HttpManager.saveCare with the
 * user's id. The request runs on the io scheduler and results are delivered on the Android main
 * thread. The delete path hands its result to
 * SeeUserInformationActivityInitEventInlinedClickLambda7x2. The save path uses an inline Observer
 * that updates the bean, the attention label and an RxBus event on success, and it dismisses the
 * load dialog in onNext, onError and onComplete.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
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

class SeeUserInformationActivityInitEventInlinedClickClosure7<T>(
    private val view: View,
    val activity: SeeUserInformationActivity
) : Consumer<Any> {
    override fun accept(t: Any) {
        // Sends no request when no user bean is loaded. The bean is read once, so both branches
        // and the observer work on the same instance.
        if (this.activity.mUserBean == null) return
        val userBean = this.activity.mUserBean!!
        activity.run {
            // The current flag picks the call: true goes to deleteCare and false to saveCare. Only
            // the save path shown here changes the flag, setting it to true on success.
            if (userBean.care.isSelect) {
                HttpManager.deleteCare(userBean.id)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(
                        SeeUserInformationActivityInitEventInlinedClickLambda7x1<Any>(
                            this,
                            true
                        )
                    ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        SeeUserInformationActivityInitEventInlinedClickLambda7x2(
                            this,
                            true,
                            this,
                            userBean,
                            this@SeeUserInformationActivityInitEventInlinedClickClosure7
                        )
                    )
            } else {
                HttpManager.saveCare(userBean.id)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(
                        SeeUserInformationActivityInitEventInlinedClickLambda7x3<Any>(
                            this,
                            true
                        )
                    ).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<Any> {

                        // Holds the subscription given to onSubscribe so that onComplete can
                        // dispose it later.
                        var disposable: Disposable? = null

                        override fun onError(t: Throwable) {
                            if (this@run == null) return
                            this@run.dismissLoadDialog()
                            var msg: String? = t.message
                            // The four listed exception types get fixed messages, and
                            // ConnectException and SocketTimeoutException share one. Any other
                            // type keeps the throwable's own message, which may be null.
                            when (t) {
                                is JsonSyntaxException -> msg = "数据解析出错！"
                                is ConnectException -> msg = "网络异常，请检查您的网络状态！"
                                is SocketTimeoutException -> msg = "网络异常，请检查您的网络状态！"
                                is HttpException -> msg = "服务器异常，请稍后重试！"
                            }
                            showToast(msg)
                            t.printStackTrace()
                        }

                        override fun onSubscribe(d: Disposable) {
                            disposable = d
                            // Registers the subscription with the activity's cancelRequest.
                            this@run.cancelRequest(disposable!!)
                        }

                        override fun onComplete() {
                            if (this@run == null) return
                            this@run.dismissLoadDialog()
                            // Skips disposal when no subscription was stored or when it is already
                            // disposed.
                            if (disposable != null && !disposable!!.isDisposed) {
                                disposable?.dispose()
                            }
                        }

                        override fun onNext(t: Any) {
                            dismissLoadDialog()
                            (t as ResultData<*>?)?.run {
                                // When interceptResultData returns true for the code, no state
                                // change or toast happens. Otherwise a code equal to succeedCode
                                // counts as success, and any other code only shows the server's
                                // msg.
                                if (!interceptResultData(code)) {
                                    if (code == succeedCode) {
                                        msg.defaultString("")
                                        // Setting the flag to true sends the next click to the
                                        // deleteCare branch.
                                        userBean.care.isSelect = true
                                        activity.setText(
                                            R.id.tv_attention,
                                            "已关注"
                                        )
                                        // Posts the value 2 under the "FollowData" tag.
                                        RxBus.getInstance().post("FollowData", 2)
                                        if (true) {
                                            showToast(msg)
                                        }
                                    } else {
                                        showToast(msg)
                                    }
                                }
                            }
                        }
                    })
            }
        }
    }
}
