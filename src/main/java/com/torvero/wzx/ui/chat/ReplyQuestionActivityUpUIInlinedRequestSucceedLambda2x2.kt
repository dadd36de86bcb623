/*
 * Callback that opens ImagePagerActivity from StackManager's current activity, passing the index
 * argument as the "position" extra and the whole URL list as "url".
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.utlis.StackManager
import org.jetbrains.anko.startActivity

/**
 * Opens the image pager at the clicked image.
 */
internal class ReplyQuestionActivityUpUIInlinedRequestSucceedLambda2x2(private val list: List<String>) : (Int, Int, Any) -> Unit {
    override fun invoke(position: Int, index: Int, t3: Any) {
        StackManager.currentActivity().startActivity<ImagePagerActivity>(
                "position" to index,
                "url" to list)

    }
}
