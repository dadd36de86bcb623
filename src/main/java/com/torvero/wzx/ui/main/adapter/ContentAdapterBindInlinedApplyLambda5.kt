/*
 * Opens a comment window from the current activity and posts the entered text for a feed item. The
 * essay flag passed to the window comes from type codes. On success the callback shows a toast,
 * closes the window and sets the shown comment count.
 */
package com.torvero.wzx.ui.main.adapter

import android.view.View
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.ToastUtils
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.R
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.window.DiscussWindow
import com.torvero.wzx.utils.commentPostKt
import io.reactivex.functions.Consumer

class ContentAdapterBindInlinedApplyLambda5<T>(private val view: View, private val root: View, private val adapter: ContentAdapter, private val position: Int, private val bean: HomeBean, private val view2: View) : Consumer<Any> {
    override fun accept(o: Any) {
        var isEssay =
                bean.aggrType == 3 || bean.type == 10 || bean.typeAdapter == 2 || bean.typeAdapter == 6 || bean.typeAdapter == 4
        // An item with typeAdapter 9 also counts as an essay when its inner post has code 2, 4 or
        // 6.
        if (bean.typeAdapter == 9 && bean.post.typeAdapter == 2) isEssay = true
        if (bean.typeAdapter == 9 && bean.post.typeAdapter == 6) isEssay = true
        if (bean.typeAdapter == 9 && bean.post.typeAdapter == 4) isEssay = true
        StackManager.currentActivity().showPopupWindow(DiscussWindow(StackManager.currentActivity(), isEssay) { s, isSelect, dismiss ->
            var s = s
            var detailHomeBean = bean
            // When a wrapped post with a positive id exists, that post's id and title are sent as
            // the target, while bean.id stays the first id argument.
            if (bean.post != null && bean.post.id > 0) {
                detailHomeBean = bean.post
                // Quote the forwarding post's own text when reposting
                if (!bean.content.isNullOrEmpty() && isSelect) {
                    s += "//@${bean.nickName}" + ":" + bean.content
                }
            }
            commentPostKt(
                1,
                0,
                0,
                bean.id,
                s,
                if (isSelect) 1 else 0,
                detailHomeBean.id,
                detailHomeBean.title,
                StackManager.currentActivity() as RequestHelper,
                {
                    ToastUtils.showToast(root.context, "评论成功")
                    dismiss()
                    // Shows commentCount plus one, and the bean's own count is left as it is.
                    root.setText(R.id.tv_discuss,"${bean.commentCount + 1}")
                })
        })

    }
}
