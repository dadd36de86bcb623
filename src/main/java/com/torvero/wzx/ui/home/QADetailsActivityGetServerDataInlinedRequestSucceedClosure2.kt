/*
 * Implements an RxJava Observer that receives the answer details of a question and binds them to
 * QADetailsActivity's views. Its subscribe, error and complete handling matches the comments
 * observer: it stores the Disposable, maps exceptions to toasts, dismisses the loading dialog and
 * disposes on completion. On success, onNext sets the share count, the like and collect
 * checkboxes, the pay prompt, the answer text and the answer picture list. The pay prompt and the
 * answer content use opposite conditions on price and isShow, so one of them is offered and the
 * other hidden.
 */
package com.torvero.wzx.ui.home

import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.TextView
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.gone
import com.cytevia.just.utlis.kt.visible
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.QADetailBean
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.givePraiseEssay
import com.torvero.wzx.utils.postCollect
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import org.jetbrains.anko.startActivityForResult
import retrofit2.HttpException

class QADetailsActivityGetServerDataInlinedRequestSucceedClosure2(private val loadHelper: RequestHelper?,
                                                                  private val msgHelper: RequestHelper,
                                                                  val activity: QADetailsActivity) : Observer<Any?> {
    /**
     * Stored in onSubscribe and disposed in onComplete unless it is already disposed.
     */
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        if (loadHelper == null) return
        loadHelper.dismissLoadDialog()
        // Connect and timeout errors share one message, and unknown errors use their own message,
        // which may be null.
        val msg: String? = when (t) {
            is JsonSyntaxException -> "数据解析出错！"
            is ConnectException -> "网络异常，请检查您的网络状态！"
            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
            is HttpException -> "服务器异常，请稍后重试！"
            else -> t.message
        }
        loadHelper.showToast(msg)
        t.printStackTrace()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        loadHelper!!.cancelRequest(d)
    }

    override fun onComplete() {
        if (loadHelper == null) return
        loadHelper.dismissLoadDialog()
        if (disposable != null && !disposable!!.isDisposed) disposable!!.dispose()
    }

    override fun onNext(t: Any?) {
        loadHelper!!.dismissLoadDialog()
        val data = t as ResultData<*>?
        if (data == null || interceptResultData(data.code)) return
        if (data.code == succeedCode) {
            // This cast assumes the success payload is a QADetailBean.
            val bean = data.data as QADetailBean
            (activity.findViewById(R.id.tv_share) as TextView).text = bean.shareCount.toString()
            (activity.findViewById(R.id.tv_praise) as CheckBox).run {
                isChecked = bean.isLike()
                text = bean.likeCount.toString()
                // Keeps this middle praise checkbox on the activity, where the bottom praise
                // callback's result is later passed to changeMidPraiseCheck.
                activity.midPraiseCheck = this
            }
            (activity.findViewById(R.id.iv_collect) as CheckBox).run {
                visible()
                // The checked state is set before the listener below is attached, so this first
                // binding does not trigger a postCollect call.
                isChecked = bean.isCollect()
                // postCollect receives the negation of the new state, so checking the box sends
                // false and unchecking it sends true.
                setOnCheckedChangeListener { _, isChecked ->
                    context.postCollect(bean.id, !isChecked) {}
                }
            }
            (activity.findViewById(R.id.tv_praise_bot) as CheckBox).run {
                isChecked = bean.isLike()
                // Like the collect toggle, this sends the negated new state, and it forwards the
                // callback's value to activity.changeMidPraiseCheck.
                setOnCheckedChangeListener { _, isChecked ->
                    context.givePraiseEssay(bean.id, !isChecked) {
                        activity.changeMidPraiseCheck(it)
                    }
                }
            }
            (activity.findViewById(R.id.tv_pay) as TextView).run {
                text = "付费了解更多……"
                // Passes true only when price is non-null, nonzero and isShow is at most 0. For
                // example, price 9.9 with isShow 0 passes true, while price 0.0 or isShow 1 passes
                // false.
                visibility(bean.price != null && bean.price != 0.0 && bean.isShow <= 0)
                setOnClickListener {
                    // Paying requires a bound phone number; offer to bind one first
                    if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
                        // Without a phone number, a message popup is shown, and
                        // ForgetOrRegisterActivity starts only if its callback reports true.
                        activity.showPopupWindow(MessageWindow(activity)
                                                         .setMassage("请先绑定手机号") {
                                                             if (it)
                                                                 activity.startActivityForResult<ForgetOrRegisterActivity>(66, "type" to 3)
                                                         })
                    } else activity.startActivityForResult<PayActivity>(
                            activity.REQUEST_CODE_PAY,
                            "type" to 7,
                            "money" to bean.price,
                            "toId" to bean.userId,
                            "questionId" to activity.mBean.id,
                            "position" to activity.intent.getIntExtra("position", -1))
                }
            }
            (activity.findViewById(R.id.tv_answer) as TextView).run {
                // This is the exact negation of the pay condition, so for any bean the answer text
                // and the pay prompt get opposite flags.
                visibility(bean.price == null || bean.price == 0.0 || bean.isShow > 0)
                text = bean.aDes
            }
            (activity.findViewById(R.id.rv_special_content2) as RecyclerView).run {
                // A null picture URL hides the list. Otherwise the list is shown only when the URL
                // is non-empty and the answer is unlocked under the same condition as the answer
                // text.
                if (bean.aPictureUrl != null)
                    visibility(bean.aPictureUrl!!.isNotEmpty() &&
                                       ((bean.price == null || bean.price == 0.0) || bean.isShow > 0))
                else gone()
            }
        } else {
            // Codes that are not intercepted and do not mean success toast the server's message
            // through msgHelper.
            msgHelper.showToast(data.msg)
        }
    }
}
