/*
 * Handles a tap on a notification row: it either pops up an accept-or-refuse window, or marks the
 * notification read and opens a screen chosen by its action code. The argument passed to accept is
 * ignored. Everything comes from the bound NotifyBean, the row view and the activity StackManager
 * reports as current. Read-status calls go through HttpManager on the io scheduler and report back
 * on the main thread, where their observers can touch the UI.
 */
package com.torvero.wzx.ui.chat.adapter

import android.view.View

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.BodyLetterActivity
import com.torvero.wzx.ui.home.DiscussDetailsActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.window.MessageWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class NotifyAdapter1BindInlinedApplyLambda2(private val anchorView: View,
                                            private val itemView: View,
                                            val bean: NotifyBean) : Consumer<Any>, BindLambda {

    /**
     * Exposes the bound bean and the row view through BindLambda.
     */
    override val data: NotifyBean get() = bean
    override val view: View get() = itemView

    override fun accept(o: Any?) {
        val activity = StackManager.currentActivity()
        // Only an unread action 6 gets the popup. An action 6 that is already read falls into the
        // else branch, skips the read-status call and matches no case in the when below, so the
        // tap does nothing.
        if (bean.action == 6 && bean.isRead == 0) {
            // unread request: let the user refuse or agree
            val acceptOrReject = MessageWindow(activity).setMassage(bean.
                    content.defaultString(), false, "拒绝", "同意", NotifyAdapter1BindInlinedApplyLambda2x1(activity,
                    this))
            activity.showPopupWindow(acceptOrReject)
        } else {
            if (bean.isRead == 0) {
                val observable = HttpManager.updateReadStatus(bean.id)
                // The current activity must implement RequestHelper, or this cast throws
                // ClassCastException.
                val helper = StackManager.currentActivity() as RequestHelper
                observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(NotifyAdapter1BindInlinedApplyLambda2x2(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NotifyAdapter1BindInlinedApplyLambda2x3(helper, helper, this))
                // Runs right after subscribing, without waiting for the server's reply.
                visibility(itemView, R.id.tv_num, false)
            }
            when (bean.action) {
                1 -> activity.startActivity<BodyLetterActivity>("id" to bean.target)
                2 -> activity.startActivity<DiscussDetailsActivity>("id" to bean.target,
                        "type" to true)
                // For actions 3 and 4 the screen is opened by ReplyQuestionObserver once this
                // request ends, not here.
                4, 3 -> {
                    val observable = HttpManager.updateReadStatus(bean.id)
                    val helper = activity as RequestHelper
                    observable.subscribeOn(Schedulers.io())
                            .doOnSubscribe(NotifyAdapter1BindInlinedApplyLambda2x4(helper, true))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ReplyQuestionObserver(helper, helper, this))

                }
                7 -> activity.startActivity<PayActivity>("type" to 4,
                        "toId" to bean.target.toInt())
                8 -> activity.startActivity<PayActivity>("type" to 3,
                        "toId" to bean.target.toInt())
                9 -> activity.startActivity<SeeUserInformationActivity>("id" to bean.senderId)
            }
        }
    }
}
