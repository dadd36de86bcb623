/*
 * Opens a reply box for one comment when a view is clicked, using the activity reached through the
 * CommentOptionsHandler owner. It computes the same type flag as the other comment handlers. It
 * gives DiscussWindow a callback that forwards the typed text, a Boolean and a completion function
 * to replyCommentPost, together with this comment's author id, comment id, nickname and content.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.window.DiscussWindow

class LearningDataDetailsActivityInitEventClosure7x1(
    private val owner: CommentOptionsHandler,
    private val data: CommentBean
) :Function1<View,Unit> {
    override fun invoke(t1: View) {
        // The flag is true for typeAdapter 2, 4 or 6, or for 9 when post.typeAdapter is one of
        // those. homeBean must be non-null here.
        var isType = false
        if (owner.activity.homeBean!!.typeAdapter == 2) {
            isType = true
        } else if (owner.activity.homeBean!!.typeAdapter == 6) {
            isType = true
        } else if (owner.activity.homeBean!!.typeAdapter == 4) {
            isType = true
        }
        if (owner.activity.homeBean!!.typeAdapter == 9 && owner.activity.homeBean!!.post!!.typeAdapter == 2) {
            isType = true
        }
        if (owner.activity.homeBean!!.typeAdapter == 9 && owner.activity.homeBean!!.post!!.typeAdapter == 6) {
            isType = true
        }
        if (owner.activity.homeBean!!.typeAdapter == 9 && owner.activity.homeBean!!.post!!.typeAdapter == 4) {
            isType = true
        }
        owner.activity.showPopupWindow(DiscussWindow(owner.activity, isType, object : Function3<String, Boolean, () -> Unit, Unit> { override fun invoke(p1: String, p2: Boolean, p3: () -> Unit) {
                owner.activity.replyCommentPost(
                    data.userId,
                    data.id, p1,
                    data.nickName,
                    data.content, p2,
                    p3, )
            } }))
    }
}
