/*
 * Consumer that ignores its value and opens a DiscussWindow for commenting on bean. On submit it
 * calls commentPostKt with the message and the bean's id and title, turning isShow into a number:
 * true gives 1, false gives 0.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.window.DiscussWindow
import com.torvero.wzx.utils.commentPostKt
import io.reactivex.functions.Consumer

class QADetailsActivityInitLocalDataInlinedLetLambda5<T>(
        private val view: View,
        private val bean: HomeBean,
        private val activity: QADetailsActivity
) : Consumer<Any> {
    override fun accept(o: Any?) {
        activity.showPopupWindow(DiscussWindow(activity, true) { msg, isShow, dismiss ->
            commentPostKt(
                    1,
                    0,
                    0,
                    bean.id,
                    msg,
                    if (isShow) 1 else 0,
                    bean.id,
                    bean.title,
                    activity) {
                // In commentPostKt's callback the toast is shown first, then the window is
                // dismissed, then the activity's getComments(1) is called.
                activity.showToast("评论成功")
                dismiss()
                activity.getComments(1)
            }
        })
    }

}
