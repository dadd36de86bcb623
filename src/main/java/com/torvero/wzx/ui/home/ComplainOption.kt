/*
 * Opens the complaint screen for one comment, passing type 4 and the comment's id, author id,
 * author nickname and post id as extras alongside a fixed title.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.me.activity.ComplainActivity
import org.jetbrains.anko.startActivity

class ComplainOption(private val outer: QADetailsActivityInitDiscussEventClosure2, private val data: CommentBean) : (View) -> Unit {
    override fun invoke(it: View) {
        outer.activity.startActivity<ComplainActivity>("titleString" to "举报", "type" to 4, "name" to data.nickName, "commentId" to data.id, "userId" to data.userId, "postId" to data.postId)
    }
}
