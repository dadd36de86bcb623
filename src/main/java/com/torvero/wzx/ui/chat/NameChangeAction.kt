package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.runUI
import com.hyphenate.chat.EMClient

/**
 * Renames the chat group, then updates the screen on the UI thread.
 */
internal class NameChangeAction constructor(internal val observer: NameUpdateObserver):Function0<Unit> {
    override fun invoke() {
       EMClient.getInstance()
            .groupManager()
            .changeGroupName(observer.owner.activity.mGroupDetailBean!!.id.toString(),observer.owner.name)
        runUI(NameResultAction(this))
    }

}
