/*
 * Handles a tap on one notification row, holding the row's bean and its unread view and exposing
 * both through NotifyBindAction. An unread item with action 6 opens a MessageWindow with refuse
 * and agree buttons and does nothing else. Any other unread item first sends a read-status update
 * and hides its count badge. The action code then picks the screen to open, or a second
 * read-status request for actions 3 and 4. Requests are subscribed on the IO scheduler and
 * observed on the main thread, and they use the current activity as their RequestHelper.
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

class NotifyAdapterBindInlinedApplyLambda2(private val clickedView: View, private val unreadView:View, val bean: NotifyBean): Consumer<Any>, NotifyBindAction{
    override val item: NotifyBean get() = bean
    override val view: View get() = unreadView
    override fun accept(t: Any?) {
        clickedView?:return
        val context = StackManager.currentActivity()
        // A read item with action 6 takes the else branch but matches no case in the when, so
        // tapping it does nothing.
        if(bean.action == 6 && bean.isRead == 0){
            //弹窗
            context.showPopupWindow(MessageWindow(context).setMassage(bean.content.defaultString(),false,"拒绝","同意",NotifyAdapterBindInlinedApplyLambda2x1(context!!,this)))
        }else{
            //展示新页面
            if (bean.isRead == 0) {
                val observable = HttpManager.updateReadStatus(bean.id)
                // The cast throws ClassCastException if the current activity does not implement
                // RequestHelper.
                val helper = StackManager.currentActivity() as RequestHelper
                observable.subscribeOn(Schedulers.io())
                        .doOnSubscribe(NotifyAdapterBindInlinedApplyLambda2x2<Any>(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(NotifyAdapterBindInlinedApplyLambda2x3(helper, helper, this))
                // The badge is hidden as soon as the request is set up, without waiting for its
                // result.
                unreadView.visibility(R.id.tv_num,false)
            }
            when(bean.action){
                1 -> {context.startActivity<BodyLetterActivity>("id" to bean.target)}
                2 -> {context.startActivity<DiscussDetailsActivity>("id" to bean.target,"type" to true)}
                // When the item is unread, this is the second read-status request for the same id
                // in one tap.
                3, 4 -> {
                    //标记已读后进入回复页面
                    val observable = HttpManager.updateReadStatus(bean.id)
                    val helper = context as RequestHelper
                    observable.subscribeOn(Schedulers.io())
                            .doOnSubscribe(ReplyLoadConsumer(helper, true))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ReplyObserver(helper, helper, this))
                }
                 // Actions 7 and 8 open the same PayActivity and differ only in the type extra, 4
                 // or 3.
                 7 -> {context.startActivity<PayActivity>("type" to 4, "toId" to bean.target.toInt())}
                 8 -> {context.startActivity<PayActivity>("type" to 3, "toId" to bean.target.toInt())}
                 // Unlike the other cases, this one passes the sender's id rather than the target.
                 9 -> {context.startActivity<SeeUserInformationActivity>("id" to bean.senderId)}
            }
        }

    }
}
