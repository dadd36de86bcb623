/*
 * Handles a reply window's submit by passing the typed message, the isShow flag and the dismiss
 * callback, plus the target comment's author id, id, nickname and content, to replyCommentPost on
 * the activity.
 */
package com.torvero.wzx.ui.home

import com.torvero.wzx.bean.CommentBean

class DiscussReplySubmit(
        private val outer: QADetailsActivityInitDiscussEventClosure,
        private val data: CommentBean
) : (String, Boolean, () -> Unit) -> Unit {
    override fun invoke(msg: String, isShow: Boolean, dismiss: () -> Unit) =
        outer.activity.replyCommentPost(
                data.userId,
                data.id,
                msg,
                data.nickName,
                data.content,
                isShow,
                dismiss
        )
}
