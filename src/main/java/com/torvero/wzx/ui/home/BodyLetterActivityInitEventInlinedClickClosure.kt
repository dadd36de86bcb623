/*
 * Opens the share popup for the current post when the click stream emits, passing the post id and
 * author id taken from the activity's HomeBean.
 */
package com.torvero.wzx.ui.home

import android.view.View

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.ShareWindow

import io.reactivex.functions.Consumer

class BodyLetterActivityInitEventInlinedClickClosure<T>(view: View, activity: BodyLetterActivity) : Consumer<Any> {

    private val activity: BodyLetterActivity = activity

    private val view: View = view

    override fun accept(it: Any) {
        val shareWindow = ShareWindow(activity)
        // Requires activity.homeBean to be non-null, which the post-detail success handler
        // assigns.
        activity.showPopupWindow(shareWindow.init(0, postId = activity.homeBean!!.id, userId = activity.homeBean!!.userId))
    }


}
