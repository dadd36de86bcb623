/*
 * Click consumer for a group row. When the adapter labels group.isJoin as "加入", meaning the group
 * is not yet joined, it pops up a MessageWindow asking the user to apply first, and the popup's
 * confirm action goes to FlockAdapterBindInlinedApplyLambda1x1, which receives this consumer.
 * Otherwise it opens the group chat straight away.
 */
package com.torvero.wzx.ui.me.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.bean.GroupBean
import com.torvero.wzx.ui.chat.ease.EaseConfig
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.functions.Consumer

/**
 *群列表点击：未加入时提示先申请加入，已加入则进入群聊
 */
class FlockAdapterBindInlinedApplyLambda1(
    val view: View, val itemView: View
    , val adapter: FlockAdapter, val group: GroupBean
) : Consumer<Any> {
    @SuppressLint("CheckResult")
    override fun accept(o: Any) {

        // Both casts assume that itemView's context is an Activity and throw otherwise; "暂时不" and
        // "加入" are the popup's two button labels.
        if (adapter.getActionString(group.isJoin) == "加入") {
            (itemView.context as Activity).showPopupWindow(
                    MessageWindow(itemView.context as Activity)
                            .setMassage(
                                    "请先申请加入群", false,
                                    "暂时不", "加入",
                                    FlockAdapterBindInlinedApplyLambda1x1(this)
                            )
            )
        } else {
            // Already joined: opens the chat with group.id as a String, without any network
            // request.
            EaseConfig.startGroupActivity(itemView.context, group.id.toString())
        }
    }


}
