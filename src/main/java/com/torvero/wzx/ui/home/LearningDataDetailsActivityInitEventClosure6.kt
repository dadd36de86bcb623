/*
 * Handles a click on a comment item, where the first Int is the clicked view id. It derives a type
 * flag from the activity's homeBean. For tv_discuss or tv_content it opens a DiscussWindow whose
 * submit callback replies to this comment. For tv_discuss_details it opens DiscussDetailsActivity.
 * Any other id does nothing.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.R
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.window.DiscussWindow
import org.jetbrains.anko.internals.AnkoInternals

class LearningDataDetailsActivityInitEventClosure6 (private val activity: LearningDataDetailsActivity): Function3<Int, Int, CommentBean,Unit> {
    override fun invoke(t1: Int, t2: Int, data: CommentBean) {
        // isType is true when homeBean.typeAdapter is 2, 4 or 6, or when it is 9 and
        // post.typeAdapter is 2, 4 or 6. For example, 9 with a post of 6 gives true, and 9 with a
        // post of 3 gives false. post is only read when typeAdapter is 9.
        var isType = false
        if (activity.homeBean!!.typeAdapter == 2) {
            isType = true
        } else if (activity.homeBean!!.typeAdapter == 6) {
            isType = true
        } else if (activity.homeBean!!.typeAdapter == 4) {
            isType = true
        }
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 2) {
            isType = true
        }
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 6) {
            isType = true
        }
        if (activity.homeBean!!.typeAdapter == 9 && activity.homeBean!!.post!!.typeAdapter == 4) {
            isType = true
        }
        when (t1) {
            R.id.tv_discuss,
            R.id.tv_content ->                    //点击评论 评论别人
                activity.showPopupWindow(
                    DiscussWindow(activity, isType) {p1,p2,p3 ->
                        activity.replyCommentPost(
                            data.userId,
                            data.id,
                            p1,
                            data.nickName,
                            data.content,
                            p2,
                            p3
                        )
                    }
                )
            R.id.tv_discuss_details -> {
                //点击评论 进入详情
                AnkoInternals.internalStartActivity(activity, DiscussDetailsActivity::class.java,
                    arrayOf<Pair<String, Any?>>(Pair("id", data.id.toLong()), Pair("type", isType)))
            }
        }
    }
}
