/*
 * Click consumer that opens ForgetOrRegisterActivity with the extra "type" set to 2, whatever
 * value the click emits.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class SettingActivityInitViewInlinedClickClosure<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {

    override fun accept(t: Any?) {
        activity.startActivity<ForgetOrRegisterActivity>("type" to 2)
    }
}
