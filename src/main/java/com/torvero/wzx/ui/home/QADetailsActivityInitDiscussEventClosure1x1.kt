/*
 * Implements a three-argument function that sends a reply to the given comment through
 * activity.replyCommentPost. It takes the reply target's user id, comment id, nickname and content
 * from the captured CommentBean.
 */
package com.torvero.wzx.ui.home

import com.torvero.wzx.bean.CommentBean

class QADetailsActivityInitDiscussEventClosure1x1(private val outer: QADetailsActivityInitDiscussEventClosure, private val data: CommentBean) : (String, Boolean, () -> Unit) -> Unit {
    /**
     * haveImage is passed on as transpond, and dismiss is handed over unchanged for
     * replyCommentPost to call.
     */
    override fun invoke(msg: String, haveImage: Boolean, dismiss: () -> Unit) =
        outer.activity.replyCommentPost(
                replyUserId = data.userId,
                commentId = data.id,
                msg = msg,
                name = data.nickName,
                content = data.content,
                transpond = haveImage,
                dismiss = dismiss)
}
