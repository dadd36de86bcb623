/*
 * Reply entry of the comment menu. It opens a DiscussWindow and, on submit, passes the message,
 * isShow and dismiss, with the comment's author id, id, nickname and content, to the activity's
 * replyCommentPost. This is the same call DiscussReplySubmit makes.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.window.DiscussWindow

class ReplyOptionClick(
        private val outer: QADetailsActivityInitDiscussEventClosure2,
        private val data: CommentBean
) : (View) -> Unit {
    override fun invoke(it: View) {
        outer.activity.showPopupWindow(
                DiscussWindow(outer.activity, true) { msg, isShow, dismiss ->
                    outer.activity.replyCommentPost(
                            data.userId,
                            data.id,
                            msg,
                            data.nickName,
                            data.content,
                            isShow,
                            dismiss)
                })
    }
}
