/*
 * Consumer for a settings-screen click event: when the logged-in user has no phone number, it
 * opens ForgetOrRegisterActivity for a result, and otherwise does nothing.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.torvero.wzx.App
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

class SettingActivityInitViewInlinedClickClosure8(val view: View, val activity: SettingActivity) : Consumer<Any> {

    override fun accept(t: Any?) {
        view.apply {
            // Only offer binding a phone number when none is set yet
            if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
                // The result comes back to the activity under request code 66, and the "type"
                // extra of 3 goes to ForgetOrRegisterActivity.
                activity.startActivityForResult<ForgetOrRegisterActivity>(66, "type" to 3)
            }
        }

    }
}
