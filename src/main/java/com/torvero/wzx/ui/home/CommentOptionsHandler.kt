/*
 * Shows a popup with reply and report options when a comment is tapped, but only for comments
 * written by someone other than the current user.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.window.JustSelectWindow
import com.torvero.wzx.App
import com.torvero.wzx.bean.CommentBean

class CommentOptionsHandler(val activity: LearningDataDetailsActivity) :
    (Int, Int, CommentBean) -> Unit {

    override fun invoke(first: Int, second: Int, bean: CommentBean) {
        // A comment whose userId equals App.sApp.id gets no popup at all, and the two Int
        // arguments are never read.
        if (bean.userId != App.sApp.id) {
            JustSelectWindow(activity).also {
                it.addText("回复", LearningDataDetailsActivityInitEventClosure7x1(this, bean))
                it.addText("举报", LearningDataDetailsActivityInitEventClosure7x2(this, bean))
            }.run { activity.showPopupWindow(this) }
        }
    }
}
