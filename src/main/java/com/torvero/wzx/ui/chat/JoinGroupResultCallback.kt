/*
 * Ignores the success flag, asks the Hyphenate group manager for joined groups from the server,
 * then opens the group screen for groupId and closes SendChatActivity.
 */
package com.torvero.wzx.ui.chat

import com.hyphenate.chat.EMClient
import com.hyphenate.exceptions.HyphenateException
import com.torvero.wzx.ui.chat.ease.EaseConfig
import com.torvero.wzx.ui.chat.ease.OnResultCallback

internal class JoinGroupResultCallback(private val groupId: String?,
                                       private val activity: SendChatActivity
) : OnResultCallback {

    override fun onResult(success: Boolean) {
        try {
            val groupManager = EMClient.getInstance().groupManager()
            // The returned list is not used; a HyphenateException is only printed, so navigation
            // still happens.
            groupManager.joinedGroupsFromServer
        } catch (e: HyphenateException) {
            e.printStackTrace()
        }
        EaseConfig.startGroupActivity(activity, groupId)
        activity.finish()
    }
}
