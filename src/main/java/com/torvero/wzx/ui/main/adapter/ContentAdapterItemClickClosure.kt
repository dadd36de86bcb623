/*
 * Callback for a yes/no choice. On confirm it opens ForgetOrRegisterActivity from the current
 * activity with request code 66 and extra type 3; otherwise nothing happens.
 */
package com.torvero.wzx.ui.main.adapter

import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import org.jetbrains.anko.startActivityForResult

object ContentAdapterItemClickClosure : (Boolean) -> Unit {
    override fun invoke(confirm: Boolean) {
        if (confirm)
            StackManager.currentActivity()
                .startActivityForResult<ForgetOrRegisterActivity>(66, "type" to 3)
    }
}
