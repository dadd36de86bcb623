/*
 * Callback that receives the user's choice on a group-join notice row; outer supplies the item and
 * the row view. Both branches run their request on the io scheduler and deliver results on the
 * main thread. Each chain's doOnSubscribe consumer is built with true and runs when the chain is
 * subscribed.
 */
package com.torvero.wzx.ui.chat.adapter

import android.app.Activity

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.ToastUtils
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NotifyAdapterBindInlinedApplyLambda2x1(
    private val currentActivity: Activity?,
    internal val outer: NotifyBindAction
) : (Boolean) -> Unit {

    // Accepting adds the sender to the group; refusing only marks the notice as read
    override fun invoke(agree: Boolean) {
        if (agree) {
            // currentActivity is cast to RequestHelper and used as both helper and toast helper;
            // passing true makes GroupJoinObserver toast the server message on success.
            HttpManager.addGroupUsers(outer.item.target, outer.item.senderId.toString())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(NotifyAdapterBindInlinedApplyLambda2x1x1<Any>(currentActivity as RequestHelper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GroupJoinObserver(currentActivity as RequestHelper, true, currentActivity, this))
        } else {
            // The refusal toast uses the row view's context, so it does not depend on
            // currentActivity.
            ToastUtils.showToast(outer.view.context, "拒绝了")
            val observable = HttpManager.updateReadStatus(outer.item.id)
            // The helper here comes from StackManager's current activity, not from
            // currentActivity.
            val helper = StackManager.currentActivity() as RequestHelper
            observable
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(RejectLoadDialogConsumer<Any>(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    RejectObserver(
                        helper,
                        helper,
                        this
                    )
                )
            // The badge is hidden right after subscribing, before the read-status reply arrives.
            visibility(outer.view, R.id.tv_num, false)
        }
    }

}
