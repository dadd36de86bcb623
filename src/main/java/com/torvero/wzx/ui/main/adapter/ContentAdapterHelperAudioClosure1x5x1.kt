/*
 * A stateless singleton callback that acts only when invoked with true; a false result is ignored.
 */
package com.torvero.wzx.ui.main.adapter

import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity

import org.jetbrains.anko.startActivityForResult

// On confirmation, opens ForgetOrRegisterActivity for a result
object ContentAdapterHelperAudioClosure1x5x1 : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        if (result) {
            // Launches from the current activity with request code 66 and extra type 3.
            StackManager.currentActivity().startActivityForResult<ForgetOrRegisterActivity>(
                66, "type" to 3
            )
        }
    }

}
