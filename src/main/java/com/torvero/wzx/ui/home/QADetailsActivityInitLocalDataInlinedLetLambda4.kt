/*
 * Consumer that ignores its value and shows a ShareWindow initialised with 0, the bean's id as
 * postId and the stored type as the userId argument.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.window.ShareWindow
import io.reactivex.functions.Consumer

class QADetailsActivityInitLocalDataInlinedLetLambda4<T>(private val view: View, private val bean: HomeBean, private val type: Int, private val activity: QADetailsActivity) : Consumer<Any> {
    override fun accept(o: Any?) {
        // create sharing view
        activity.showPopupWindow(
                ShareWindow(activity).init(0, userId = type, postId = bean.id)
        )
    }
}
