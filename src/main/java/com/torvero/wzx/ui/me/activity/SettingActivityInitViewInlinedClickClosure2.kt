/*
 * Click consumer that calls the protocol extension on the settings activity with argument 0.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.torvero.wzx.utils.protocol
import io.reactivex.functions.Consumer

class SettingActivityInitViewInlinedClickClosure2<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {

    override fun accept(t: Any?) {
        activity.protocol(0)
    }
}
