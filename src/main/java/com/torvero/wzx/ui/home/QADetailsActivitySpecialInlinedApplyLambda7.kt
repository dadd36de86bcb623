/*
 * Implements a three-argument click function that ignores its id and view arguments. It opens
 * ImagePagerActivity from the activity currently on top of the stack.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.utlis.StackManager
import org.jetbrains.anko.startActivity

class QADetailsActivitySpecialInlinedApplyLambda7(private val urls: List<String>) : (Int, Int, Any) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") id: Int, position: Int, @Suppress("UNUSED_PARAMETER") view: Any) {
        // Passes the clicked position together with the whole captured URL list.
        StackManager.currentActivity().startActivity<ImagePagerActivity>("position" to position, "url" to urls)
    }
}
