/*
 * When the activity's homeBean is present, this click handler builds a ShareWindow from it and
 * shows it as a popup.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.ui.window.ShareWindow
import com.torvero.wzx.utils.kt.checkNull
import android.view.View

internal class BodyLetterActivityInitViewClosure2(private val activity: BodyLetterActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        activity.homeBean.checkNull(activity) {
            val shareWindow = ShareWindow(activity).init(it).run {
                val id = it.parentId
                val content = it.content
                // Whatever initPostId returns is the value of run, so that result is what gets
                // shown.
                initPostId(id, content)
            }
            activity.showPopupWindow(shareWindow)
        }

    }
}
