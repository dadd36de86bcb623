/*
 * Works as a click listener bound to one comment. Each click recomputes the comment mode from the
 * activity's post and opens a DiscussWindow that replies to the bound comment.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.window.DiscussWindow

/**
 * Holds the enclosing handler only to reach its activity, plus the comment fixed when the listener
 * was built.
 */
internal class BodyLetterActivityInitEventClosure8x1(
    private val owner: BodyLetterActivityInitEventClosure8,
    private val data: CommentBean
) : (View) -> Unit {

    override fun invoke(it: View) {
        var isComment =
            owner.activity.homeBean!!.typeAdapter == 2 || owner.activity.homeBean!!.typeAdapter == 6
        if (owner.activity.homeBean!!.typeAdapter == 9 && owner.activity.homeBean!!.post!!.typeAdapter == 2) isComment =
            true
        if (owner.activity.homeBean!!.typeAdapter == 9 && owner.activity.homeBean!!.post!!.typeAdapter == 6) isComment =
            true
        // The window's text and its hide and dismiss values pass straight through, together with
        // the comment's user id, id, nickname and content.
        owner.activity.showPopupWindow(DiscussWindow(owner.activity, isComment) { msg, hide, dismiss ->
            owner.activity.replyCommentPost(data.userId, data.id, msg, data.nickName, data.content, hide, dismiss)
        })
    }
}
