/*
 * When given true, opens ForgetOrRegisterActivity from the current top activity with request code
 * 66 and a type extra of 3. When given false, it does nothing.
 */
package com.torvero.wzx.ui.home

import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import org.jetbrains.anko.startActivityForResult

internal object PayLoginCallback : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            StackManager.currentActivity().startActivityForResult<ForgetOrRegisterActivity>(
                66,
                "type" to 3
            )
        }
    }
}
