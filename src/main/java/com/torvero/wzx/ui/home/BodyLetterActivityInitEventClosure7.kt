/*
 * Handles clicks on the child views of one comment item in BodyLetterActivity. It first decides
 * whether the discuss window runs in comment mode. It then either opens a DiscussWindow whose send
 * callback replies to that comment through replyCommentPost, or opens DiscussDetailsActivity for
 * the comment.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.R
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.window.DiscussWindow
import org.jetbrains.anko.startActivity

internal class BodyLetterActivityInitEventClosure7(private val activity: BodyLetterActivity) : (Int, Int, CommentBean) -> Unit {
    override fun invoke(id: Int, type: Int, data: CommentBean) {
        // Comment mode is on when the post's typeAdapter is 2 or 6, and homeBean must be non-null
        // here or the call throws.
        var isComment =
            activity.homeBean!!.typeAdapter == 2 || activity.homeBean!!.typeAdapter == 6
        // For typeAdapter 9 the embedded post's type decides instead; for example, 9 with
        // post.typeAdapter 6 gives true. post must be non-null in that case.
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 2) isComment =
            true
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 6) isComment =
            true
        when (id) {
            R.id.tv_content -> activity.showPopupWindow(DiscussWindow(activity, isComment) { msg, hide, dismiss ->
                activity.replyCommentPost(
                    data.userId,
                    data.id,
                    msg,
                    data.nickName,
                    data.content,
                    hide,
                    dismiss
                )
            })
            // tv_discuss opens exactly the same reply window as tv_content, and ids not listed
            // here do nothing.
            R.id.tv_discuss -> activity.showPopupWindow(DiscussWindow(activity, isComment) { msg, hide, dismiss ->
                activity.replyCommentPost(
                    data.userId,
                    data.id,
                    msg,
                    data.nickName,
                    data.content,
                    hide,
                    dismiss
                )
            })
            // The comment id goes as a Long under "id" and the mode under "type".
            R.id.tv_discuss_details -> activity.startActivity<DiscussDetailsActivity>("id" to data.id.toLong(), "type" to isComment)
        }
    }
}
