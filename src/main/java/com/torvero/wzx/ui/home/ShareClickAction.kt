/*
 * On a share-button tap, checks homeBean through checkNull and shows a ShareWindow set up with the
 * bean, then with initPostId given the bean's parent id and content.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.ui.window.ShareWindow
import com.torvero.wzx.utils.kt.checkNull
import com.cytevia.just.utlis.kt.showPopupWindow

/**
 * 分享按钮点击事件
 */
internal class ShareClickAction(
    private val activity: LearningDataDetailsActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.homeBean.checkNull(activity) {
            activity.showPopupWindow(
                ShareWindow(activity)
                    .init(it)
                    .initPostId(it.getParentId(), it.content)
            )
        }
    }
}
