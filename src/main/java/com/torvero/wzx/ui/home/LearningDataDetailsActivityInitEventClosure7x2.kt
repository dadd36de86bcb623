/*
 * Opens ComplainActivity for one comment on click. It passes a fixed title string, type 4 and the
 * comment's nickname, id, user id and post id as intent extras under the keys shown.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.ui.me.activity.ComplainActivity
import org.jetbrains.anko.internals.AnkoInternals

class LearningDataDetailsActivityInitEventClosure7x2(
    private val owner: CommentOptionsHandler,
    private val data: CommentBean
) :Function1<View,Unit> {
    override fun invoke(p0: View) {
        AnkoInternals.internalStartActivity(owner.activity, ComplainActivity::class.java,
            arrayOf<Pair<String, Any?>>(Pair("titleString", "举报"),
            Pair("type", 4),
            Pair("name", data.nickName),
            Pair("commentId", data.id),
            Pair("userId", data.userId),
            Pair("postId", data.postId)))
    }

}
