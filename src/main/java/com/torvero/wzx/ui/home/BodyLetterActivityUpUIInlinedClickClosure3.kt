/*
 * RxJava consumer that opens another BodyLetterActivity for the post attached to the HomeBean, or
 * shows a toast when that post is missing.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.bean.HomeBean
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class BodyLetterActivityUpUIInlinedClickClosure3<T>(private val view: View, private val activity: BodyLetterActivity, private val
bean: HomeBean?) : Consumer<Any> {

    override fun accept(t: Any) {
        val home = bean
        // bean is asserted non-null; a post id of zero or below takes the toast branch, so only
        // positive ids navigate.
        if (home!!.post.id <= 0) {
            activity.showToast("文章不存在,或者被删除了")
        } else {
            // The id is widened to Long and sent with the post's typeAdapter.
            StackManager.currentActivity().startActivity<BodyLetterActivity>(
                    "type" to home.post.typeAdapter,
                    "id" to home.post.id.toLong())
        }
    }

}
