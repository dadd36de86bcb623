package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.torvero.wzx.R

/**
 * Shows the new group name after the chat group was renamed.
 */
internal class NameResultAction constructor(private val action: NameChangeAction):Function0<Unit> {
    override fun invoke() {
        action.apply {
            observer.owner.activity.setResult(0)
            observer.owner.activity.setTwoTextViewRight(R.id.ttv_group_name, observer.owner.name)
        }
    }


}
