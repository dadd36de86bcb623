/*
 * Opens the purchase screen for the current item unless it needs no payment or was published by
 * the logged-in user.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.App
import io.reactivex.functions.Consumer

/**
 * 点击后进入购买界面
 */
class PayClickConsumer(
    private val view: View,
    private val activity: LearningDataDetailsActivity
) : Consumer<Any> {

    override fun accept(any: Any?) {
        // Either isShow equal to 1 or a price of exactly 0.0 means there is nothing to buy, so the
        // click does nothing.
        if (activity.homeBean?.isShow != 1
            && activity.homeBean?.price != 0.0) {
            if (App.sApp.token?.isNotEmpty() == true
                && activity.homeBean?.getUserId() == App.sApp.id) {
                // 自己发布的资料不需要购买
            } else {
                activity.toPayAct(activity.homeBean!!)
            }
        }
    }
}
