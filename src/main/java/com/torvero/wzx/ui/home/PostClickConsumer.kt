/*
 * Opens BodyLetterActivity for the post linked to the current item and passes the post's
 * typeAdapter and its id converted to Long.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.utlis.StackManager
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 文章 预览
 */
class PostClickConsumer(
    private val view: View,
    private val activity: LearningDataDetailsActivity
) : Consumer<Any> {

    override fun accept(any: Any?) {
        // A post id of zero or less is treated as a missing or deleted post, so a toast is shown
        // instead. homeBean must be non-null here.
        if (activity.homeBean!!.post.id <= 0) {
            activity.showToast("文章不存在,或者被删除了")
        } else {
            StackManager.currentActivity().startActivity<BodyLetterActivity>(
                "type" to activity.homeBean!!.post.typeAdapter,
                "id" to activity.homeBean!!.post.id.toLong()
            )
        }
    }
}
