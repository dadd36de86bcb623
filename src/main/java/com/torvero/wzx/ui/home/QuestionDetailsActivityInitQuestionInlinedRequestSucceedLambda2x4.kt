/*
 * Three-argument callback that opens ImagePagerActivity from StackManager's current activity with
 * the stored URL list, using the second argument as the start position.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.utlis.StackManager

import org.jetbrains.anko.startActivity

internal class QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x4(private val list: List<String>) :Function3<Int, Int, Any, Unit> {

    override fun invoke(p1: Int, p2: Int, p3: Any) {
        StackManager.currentActivity().startActivity<ImagePagerActivity>("position" to p2, "url" to list)
    }

}
