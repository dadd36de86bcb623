/*
 * Handles a comment action raised in BodyLetterActivity. For a comment written by another user it
 * shows a selection popup with reply and report entries; for the user's own comment it does
 * nothing.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.window.JustSelectWindow
import com.torvero.wzx.App
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.me.activity.ComplainActivity
import org.jetbrains.anko.startActivity

internal class BodyLetterActivityInitEventClosure8(
        val activity: BodyLetterActivity
) : (Int, Int, CommentBean) -> Unit {

    /**
     * The two Int arguments are not read; only the comment bean decides what is offered.
     */
    override fun invoke(p1: Int, p2: Int, bean: CommentBean) {
        // Only comments written by other users can be replied to or reported
        if (bean.userId != App.sApp.id) {
            JustSelectWindow(activity).apply {
                // The reply entry is handled by BodyLetterActivityInitEventClosure8x1, which gets
                // this object (and through it the activity) plus the comment.
                addText("回复", BodyLetterActivityInitEventClosure8x1(this@BodyLetterActivityInitEventClosure8, bean))
                addText("举报") {
                    // The report entry opens ComplainActivity with type 4 and the comment id,
                    // author id, nickname and post id.
                    this@BodyLetterActivityInitEventClosure8.activity.startActivity<ComplainActivity>(
                            "titleString" to "举报",
                            "type" to 4,
                            "name" to bean.nickName,
                            "commentId" to bean.id,
                            "userId" to bean.userId,
                            "postId" to bean.postId)
                }
            }.let { activity.showPopupWindow(it) }
        }
    }

}
