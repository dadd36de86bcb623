/*
 * Reacts to each emitted item by opening a DiscussWindow for the activity's current homeBean, then
 * sends the entered text through commentPostKt. When homeBean holds a post with a positive id, the
 * comment targets that post and may quote homeBean's own text.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.window.DiscussWindow
import com.torvero.wzx.utils.commentPostKt
import io.reactivex.functions.Consumer

/**
 * 评论
 */
class LearningDataDetailsActivityInitEventInlinedClickClosure3<T>(private val view: View, private val activity:LearningDataDetailsActivity) : Consumer<Any> {

    override fun accept(o: Any) {

        // There is nothing to comment on until the activity has a homeBean.
        if (activity.homeBean == null) {
            return
        }
        //打开评论框
        var isType = false
        // The same flag rule as the comment handlers applies: it is true for typeAdapter 2, 4 or
        // 6, or for 9 with post.typeAdapter 2, 4 or 6.
        if (activity.homeBean!!.typeAdapter == 2) {
            isType = true
        } else if (activity.homeBean!!.typeAdapter == 6) {
            isType = true
        } else if (activity.homeBean!!.typeAdapter == 4) {
            isType = true
        }
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 2) {
            isType = true
        }
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 6) {
            isType = true
        }
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 4) {
            isType = true
        }
        activity.showPopupWindow(
                DiscussWindow(activity, isType) { msg,f,call->
                    //评论
                    var bean: HomeBean? = activity.homeBean
                    var msg = msg
                    // The post becomes the target bean. When f is set and content is non-empty, a
                    // quote is appended. For example, msg "Nice", nickName "A" and content "hi"
                    // give "Nice//@A:hi".
                    if (activity.homeBean!!.post != null && activity.homeBean!!.post!!.id > 0) {
                        bean = activity.homeBean!!.post
                        if (activity.homeBean!!.content != null && activity.homeBean!!.content.isNotEmpty() && f) {
                            msg = StringBuilder().append(msg).append("//@").append(activity.homeBean!!.nickName).append(":").append(activity.homeBean!!.content).toString()
                        }
                    }
                    // homeBean's id is always sent, and f is sent as 1 or 0. The target's id and
                    // title come from bean. call is wrapped with the activity as the result
                    // callback.
                    commentPostKt(1, 0, 0, activity.homeBean!!.id, msg, if (f) 1 else 0, bean!!.id, bean.title,activity,
                            LearningDataDetailsActivityInitEventInlinedClickLambda3x1x1(activity, call))
                }
        )
    }
}
