/*
 * Handles a comment-row event by showing a selection window with a reply entry and a complaint
 * entry, both bound to the tapped comment. ReplyOptionClick and ComplainOption reach the activity
 * through this object.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.window.JustSelectWindow
import com.torvero.wzx.App
import com.torvero.wzx.bean.CommentBean

class QADetailsActivityInitDiscussEventClosure2(val activity: QADetailsActivity) : (Int, Int, CommentBean) -> Unit {
    override fun invoke(viewId: Int, position: Int, item: CommentBean) {
        // No menu is shown when the comment's userId equals App.sApp.id.
        if (item.userId == App.sApp.id)
            return
        activity.showPopupWindow(JustSelectWindow(activity).also {
            it.addText("回复", ReplyOptionClick(this, item))
            it.addText("举报", ComplainOption(this, item))
        })

    }
}
