/*
 * Shows a publishing menu that sends the user to an editor screen for the chosen content kind, or
 * sends users whose type is 1 through an application flow first. Each button click goes through a
 * 500 ms throttle and then calls either edit or apply. apply skips the server and opens
 * registration when the user has no phone number. Otherwise it asks the server for the application
 * status and opens a waiting screen or the application screen. edit posts an event on RxBus,
 * starts the matching editor and closes this screen.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.SpanBuilder
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.account.WaitAuditActivity
import com.torvero.wzx.ui.me.activity.ApplyTalkActivity
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.ui.window.PriceRuleWindow
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_publish.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class PublishActivity : BaseActivity() {
    override fun hideTitle(): Boolean {
        return true
    }

    override fun setContentViewRes(): Int = R.layout.activity_publish

    override fun initView() {
        super.initView()
        // The prompt is shown only to users whose type is 1, the same test edit uses to block
        // publishing.
        visibility(R.id.tv_apply_talk, App.sApp.userBean!!.type == 1)
        val text = "亲，如果想建立自己的知识粉丝圈需要先申请成为行家哦"
        val builder = SpanBuilder(text)
        // The color range covers five characters and stops one before the last: with length L it
        // runs from L-6 to L-1.
        tv_apply_talk.text = builder.color(
            tv_apply_talk.context,
            text.length - 6,
            text.length - 1,
            R.color.color_0092d9
        )
            .build().toString()
        tv_apply_talk.isEnabled = true
        // throttleFirst lets the first tap through and drops any further taps in the next 500 ms,
        // so a double tap cannot open a screen twice.
        RxView.clicks(tv_apply_talk).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            apply()
        }
        iv_close.isEnabled = true
        RxView.clicks(iv_close).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            finish()

        }
        tv_edit_text.isEnabled = true
        RxView.clicks(tv_edit_text).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(1)
        }
        tv_edit_video.isEnabled = true
        RxView.clicks(tv_edit_video).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(2)
        }
        tv_edit_album.isEnabled = true
        RxView.clicks(tv_edit_album).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(3)
        }
        tv_edit_original_text.isEnabled = true
        RxView.clicks(tv_edit_original_text).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(6)
        }
        tv_edit_recommend_text.isEnabled = true
        RxView.clicks(tv_edit_recommend_text).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(5)
        }
        tv_edit_lecture.isEnabled = true
        RxView.clicks(tv_edit_lecture).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(4)
        }
        tv_edit_books.isEnabled = true
        RxView.clicks(tv_edit_books).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(7)
        }
        tv_edit_notice.isEnabled = true
        RxView.clicks(tv_edit_notice).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(8)
        }
        tv_live.isEnabled = true
        RxView.clicks(tv_live).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            edit(9)
        }
        ll_rule.isEnabled = true
        RxView.clicks(ll_rule).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            showPopupWindow(PriceRuleWindow(this))
        }
    }

    private fun apply() {
        // Without a phone number no status request is made; the user goes to
        // ForgetOrRegisterActivity with request code 66 and "type" 3 instead.
        if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
            startActivityForResult<ForgetOrRegisterActivity>(66, "type" to 3)
            return
        }
        // This relies on the activity implementing RequestHelper; if it does not, the cast throws
        // a ClassCastException.
        val helper = this as RequestHelper
        // The loading dialog is shown on subscription and hidden in onNext, onError and
        // onComplete, so every ending closes it.
        HttpManager.applyStatus()
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { helper.showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<Int>> {
                // Kept so that onComplete can dispose the subscription it received in onSubscribe.
                var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    helper.cancelRequest(d)
                }

                override fun onNext(result: ResultData<Int>) {
                    helper.dismissLoadDialog()
                    // A status of 1 means the application is still waiting for review
                    if (result.code == 1 && result.data != null) {
                        if (result.data == 1) {
                            startActivity<WaitAuditActivity>()
                            return
                        }
                    }
                    // Any other reply opens the application screen, including a non-1 code, null
                    // data or a status other than 1.
                    startActivity<ApplyTalkActivity>()
                }

                // The exception type picks the toast text, and any other error falls back to its
                // own message.
                override fun onError(t: Throwable) {
                    helper.dismissLoadDialog()
                    val message = when (t) {
                        is JsonSyntaxException -> "数据解析出错！"
                        is ConnectException -> "网络异常，请检查您的网络状态！"
                        is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                        is HttpException -> "服务器异常，请稍后重试！"
                        else -> t.message
                    }
                    // A failed status check still opens the application screen, so the user is not
                    // blocked by a network error.
                    startActivity<ApplyTalkActivity>()
                    helper.showToast(message)
                    t.printStackTrace()
                }

                override fun onComplete() {
                    helper.dismissLoadDialog()
                    disposable?.let {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                    }
                }
            })
    }

    /**
     * type is the code for the content kind. For example, tv_edit_album passes 3, which reaches
     * EditActivity with "type" set to 3.
     */
    private fun edit(type: Int) {
        // Users of type 1 cannot publish yet. Confirming the dialog (it is true) starts the same
        // flow as the apply prompt.
        if (App.sApp.userBean!!.type == 1) {
            showPopupWindow(
                MessageWindow(this)
                    .setMassage("请先申请成为行家") {
                        if (it) {
                            apply()
                        }
                    })
            return
        }
        // The "EditType" event with value 0 is posted before any editor opens, so listeners get it
        // first.
        RxBus.getInstance().post("EditType", 0)
        // Codes 8, 4 and 9 each open their own screen. Every other code goes to the shared
        // EditActivity.
        when (type) {
            8 -> startActivity<QAEditActivity>()
            4 -> startActivity<EditLearningDataActivity>()
            9 -> startActivity<EditLiveDataActivity>()
            else -> startActivity<EditActivity>("type" to type)
        }
        // The menu closes after starting an editor, so returning from the editor does not show it
        // again.
        finish()
    }
}
