/*
 * Comments on the shown post itself rather than on a reply. The comment mode is derived as in the
 * comment-item handlers, and the DiscussWindow callback sends the comment with commentPostKt. On
 * success it updates the local count and reloads the comments.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.DiscussWindow
import com.torvero.wzx.utils.commentPostKt
import io.reactivex.functions.Consumer

class BodyLetterActivityInitEventInlinedClickClosure3<T>(val view: View, val activity: BodyLetterActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        // Without a loaded post, the click does nothing.
        if (activity.homeBean != null) {
            // The comment window variant depends on the post type, also for a reposted post
            var type = activity.homeBean!!.typeAdapter == 2 ||
                    activity.homeBean!!.typeAdapter == 6
            if (activity.homeBean!!.typeAdapter == 9 &&
                activity.homeBean!!.post!!.typeAdapter == 2
            )
                type = true
            if (activity.homeBean!!.typeAdapter == 9 &&
                activity.homeBean!!.post!!.typeAdapter == 6
            )
                type = true

            activity.showPopupWindow(DiscussWindow(activity, type) { msg, hide, dismiss ->
                var msg = msg
                var post = activity.homeBean
                // A wrapped post with a positive id becomes the target. When hide is true and the
                // wrapper has content, the text is extended, for example msg "nice" with nickName
                // "A" and content "look" gives "nice//@A:look".
                if (activity.homeBean!!.post != null && activity.homeBean!!.post!!.id > 0) {
                    post = activity.homeBean!!.post
                    if (!activity.homeBean!!.content.isNullOrEmpty() && hide) {
                        msg += "//@" + activity.homeBean!!.nickName + ":" + activity.homeBean!!.content
                    }
                }
                // The shown post's own id is still passed fourth, while the target's id and title
                // come after it, and hide is sent as 1 or 0.
                commentPostKt(
                    1,
                    0,
                    0,
                    activity.homeBean!!.id,
                    msg,
                    if (hide) 1 else 0,
                    post!!.id,
                    post.title,
                    activity
                ) {
                    activity.showToast("评论成功")
                    dismiss()
                    // The count is bumped locally, then getCommentByPostId(1) refreshes the list.
                    activity.homeBean?.let { it.commentCount = it.commentCount + 1 }
                    activity.getCommentByPostId(1)
                }
            })
        }
    }
}
