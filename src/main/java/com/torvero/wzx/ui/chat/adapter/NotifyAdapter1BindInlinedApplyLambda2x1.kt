/*
 * Acts on the accept or decline choice for a group-join notification bound by outer. Accepting
 * adds the sender to the target group and passes the response to BindLambdaInvokeObserver1.
 * Declining shows a toast, marks the notification read and hides the tv_num badge.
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

class NotifyAdapter1BindInlinedApplyLambda2x1(
    private val currentActivity: Activity?,
    internal val outer: BindLambda
): (Boolean)->Unit {
    override fun invoke(valui: Boolean) {
        if (valui) {
            // currentActivity must implement RequestHelper because it serves as the loading,
            // cancel and toast helper; a null or other activity makes the cast throw.
            HttpManager.addGroupUsers(outer.data.target,outer.data.senderId.toString()).subscribeOn(Schedulers.io()).doOnSubscribe(
                NotifyAdapter1BindInlinedApplyLambda2x1x1<Any>(
                    currentActivity as RequestHelper, true)).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                BindLambdaInvokeObserver1(
                    currentActivity as RequestHelper, true,
                    currentActivity as RequestHelper, this))
        }
        else {
            ToastUtils.showToast(outer.view.context,"拒绝了")
            HttpManager.updateReadStatus(outer.data.id).subscribeOn(Schedulers.io()).doOnSubscribe(
                BindLambdaInvokeLoadingConsumer2(    //加入请求loading
                    StackManager.currentActivity() as RequestHelper, true)).observeOn(
                AndroidSchedulers.mainThread()).subscribe(
                BindLambdaInvokeObserver2(
                    StackManager.currentActivity() as RequestHelper,
                    StackManager.currentActivity() as RequestHelper, this))
            (outer.view.visibility(R.id.tv_num,false))
        }
    }
}
