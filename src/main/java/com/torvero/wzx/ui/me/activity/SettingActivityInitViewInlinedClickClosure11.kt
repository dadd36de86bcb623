/*
 * Account-deletion click handler. After the user confirms, it sends HttpManager.deleteUser on the
 * IO scheduler, shows the loading dialog on subscribe and delivers results on the main thread. A
 * success code runs the same local teardown as logout: close the other screens, clear the push
 * alias and tags, log out of chat, reset the stored token, id and notification data, then open
 * login and finish. Any other code only shows the server message, and failures are mapped to fixed
 * texts.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import cn.jpush.android.api.JPushInterface
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.hyphenate.chat.EMClient
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.jetbrains.anko.startActivity
import retrofit2.HttpException

class SettingActivityInitViewInlinedClickClosure11<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        activity.showPopupWindow(MessageWindow(activity).setMassage("确认注销当前账号?") { isSelect ->
                    if (isSelect) {
                        val observable: Observable<ResultData<String>> = HttpManager.deleteUser()
                        // SettingActivity must implement RequestHelper, or this cast throws when
                        // the user confirms.
                        val helper = activity as RequestHelper
                        // The request runs on the IO scheduler, while observeOn(mainThread) makes
                        // the callbacks that touch dialogs, toasts and activities run on the main
                        // thread.
                        observable.subscribeOn(Schedulers.io())
                                .doOnSubscribe { helper.showLoadDialog() }
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : Observer<ResultData<String>> {
                                    var disposable: Disposable? = null

                                    override fun onSubscribe(d: Disposable) {
                                        this.disposable = d
                                        // The disposable goes to the helper so the activity holds
                                        // this request.
                                        helper.cancelRequest(d)
                                    }

                                    override fun onComplete() {
                                        helper.dismissLoadDialog()
                                        // On completion the subscription is disposed, unless it is
                                        // already disposed.
                                        if (this.disposable != null && !this.disposable!!.isDisposed) {
                                            this.disposable!!.dispose()
                                        }
                                    }

                                    override fun onNext(data: ResultData<String>) {
                                        helper.dismissLoadDialog()
                                        // When interceptResultData returns true for the code,
                                        // handling stops here and no toast or teardown happens.
                                        if (interceptResultData(data.code)) return
                                        if (data.code == succeedCode) {
                                            data.msg.defaultString("")
                                            // The teardown order matches logout: SettingActivity
                                            // stays alive until LoginActivity is started and the
                                            // success toast is shown.
                                            StackManager.finishExcludeActivity(SettingActivity::class.java)
                                            JPushInterface.setAlias(activity, 0, "")
                                            JPushInterface.setTags(activity, 0, setOf<String>(""))
                                            EMClient.getInstance().logout(true)
                                            SPUtils.instance().put("token", "").put("id", 0).apply()
                                            SPUtils.instance().put("NotifyAdapterData", "[]").apply()
                                            activity.startActivity<LoginActivity>()
                                            activity.showToast("账号注销成功！")
                                            activity.finish()
                                            helper.showToast(data.msg)
                                        } else {
                                            helper.showToast(data.msg)
                                        }
                                    }

                                    override fun onError(t: Throwable) {
                                        helper.dismissLoadDialog()
                                        // Any error type not listed below keeps t.message, which
                                        // may be null.
                                        var msg = t.message
                                        if (t is JsonSyntaxException) {
                                            msg = "数据解析出错！"
                                        } else if (t is ConnectException) {
                                            msg = "网络异常，请检查您的网络状态！"
                                        } else if (t is SocketTimeoutException) {
                                            msg = "网络异常，请检查您的网络状态！"
                                        } else if (t is HttpException) {
                                            msg = "服务器异常，请稍后重试！"
                                        }
                                        helper.showToast(msg)
                                        t.printStackTrace()
                                    }
                                })
                    }
                })
    }
}
