/*
 * Click consumer for a group row that chooses how to join from the logged-in user's type. Type 1
 * users first request their first communication order, and FirstOrderObserver only goes on to
 * joinGroup when that order has data. Type 2 users call joinGroup directly and are handled by
 * JoinGroupObserver. Each request runs on the IO scheduler, delivers its result on the main thread
 * and shows a loading dialog at subscription.
 */
package com.torvero.wzx.ui.me.adapter

import android.annotation.SuppressLint
import android.view.View
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.App
import com.torvero.wzx.bean.GroupBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.ease.EaseConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 *未加入时按用户类型申请加入群，已加入则进入群聊
 */
class FlockAdapterBindInlinedApplyLambda2(val view: View, val itemView: View,
                             val adapter: FlockAdapter, val group: GroupBean) : Consumer<Any> {
    @SuppressLint("CheckResult")
    override fun accept(o: Any) {

        if (adapter.getActionString(group.isJoin) == "加入"){
            // A null user, or a type other than 1 or 2, makes the click do nothing.
            if (App.sApp.userBean!=null&&App.sApp.userBean?.type==1){
                val firstCommunicateOrder = HttpManager.getFirstCommunicateOrder()
                // The current activity must implement RequestHelper or the cast throws; it serves
                // as both helpers of the observer, and this consumer is passed so the observer can
                // reach group and itemView.
                val helper = StackManager.currentActivity() as RequestHelper
                firstCommunicateOrder
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(FirstOrderLoadConsumer(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(FirstOrderObserver(helper, helper, this))
            }else if (App.sApp.userBean!=null&&App.sApp.userBean?.type==2){
                // Uses the same join arguments that FirstOrderObserver uses after a successful
                // order check.
                val joinGroup = HttpManager.joinGroup(2, group.owner, group.id.toString())
                val helper = StackManager.currentActivity() as RequestHelper
                joinGroup
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(DirectJoinLoadConsumer(helper, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(JoinGroupObserver(helper, helper, this))
            }
        }else{
            // Already joined: opens the chat directly, with no network request.
            EaseConfig.startGroupActivity(itemView.context, group.id.toString())
        }
    }
}
