/*
 * Starts ReplySecretMsgActivity for the bean's userId, with id 0 and a fixed name as extras.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.chat.ReplySecretMsgActivity
import org.jetbrains.anko.internals.AnkoInternals

internal object LearningDataDetailsActivityUpUIClosure1x1 : Function1<HomeBean, Unit> {
    override fun invoke(it: HomeBean) {
        // The activity comes from StackManager's current activity, not from a captured context.
        val activity = StackManager.currentActivity()
        AnkoInternals.internalStartActivity(activity, ReplySecretMsgActivity::class.java, arrayOf(
            "id" to 0,
            "user_id" to it.userId,
            "name" to "发私信"
        ))
    }
}
