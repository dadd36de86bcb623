/*
 * Share click handler: opens a ShareWindow for the current post, passing 0 and the post's userId
 * and id.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.ShareWindow
import io.reactivex.functions.Consumer

/**
 *  FileName: LearningDataDetailsActivityInitEventInlinedClickClosure2
 */
class LearningDataDetailsActivityInitEventInlinedClickClosure2(private val view: View, private val activity: LearningDataDetailsActivity):Consumer<Any> {
    /**
     * Needs homeBean already loaded; if it is null, the !! throws.
     */
    override fun accept(t: Any?) {
        //分享
        activity.showPopupWindow(ShareWindow(activity).init(0, userId=activity.homeBean!!.userId,postId=activity.homeBean!!.id))
    }


}
