/*
 * Dispatches events from a comment row by view id. The content view and the discuss view each open
 * a DiscussWindow whose submit handler is bound to the tapped comment, and the details view starts
 * DiscussDetailsActivity. An id matching none of the three does nothing.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.R
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.window.DiscussWindow
import org.jetbrains.anko.startActivity

class QADetailsActivityInitDiscussEventClosure(val activity: QADetailsActivity) : (Int, Int, CommentBean) -> Unit {
    override fun invoke(viewId: Int, position: Int, data: CommentBean) {
        when (viewId) {
            R.id.tv_content -> {
//                回复
                activity.showPopupWindow(DiscussWindow(activity, true, DiscussReplySubmit(this, data))) // 评论好友评论
            }

            R.id.tv_discuss -> {
                activity.showPopupWindow(DiscussWindow(activity, true, QADetailsActivityInitDiscussEventClosure1x1(this, data))) // 评论好友评论
            }

            R.id.tv_discuss_details -> {
                // The comment id is converted to Long for the "id" extra, and "type" is sent as
                // true.
                activity.startActivity<DiscussDetailsActivity>("id" to data.id.toLong(), "type" to true)
            }
        }
    }

}
