/*
 * On each emitted click, opens a share popup for the current post.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.ShareWindow
import io.reactivex.functions.Consumer

class BodyLetterActivityInitEventInlinedClickClosure2<T>(val view: View, val activity: BodyLetterActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        // Passes 0 with the post's author id and post id, and homeBean must be non-null.
        activity.showPopupWindow(ShareWindow(activity).init(0, userId = activity.homeBean!!.userId, postId = activity.homeBean!!.id))
    }
}
