package com.torvero.wzx.ui.home

import com.torvero.wzx.bean.CommentBean

class QADetailsActivityInitDiscussEventClosure1x1(private val outer: InitDiscussEventListener, private val data: CommentBean) : (String, Boolean, () -> Unit) -> Unit {
    override fun invoke(msg: String, haveImage: Boolean, dismiss: () -> Unit) =
        outer.activity.replyCommentPost(
                aUserID = data.userId,
                commentId = data.id,
                context = msg,
                nickName = data.nickName,
                content = data.content,
                haveImage = haveImage,
                completion = dismiss)
}
