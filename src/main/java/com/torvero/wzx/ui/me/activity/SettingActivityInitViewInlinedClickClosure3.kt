/*
 * Click consumer that starts the version check by calling getVersion on the settings activity for
 * each click.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import io.reactivex.functions.Consumer

/**
 *
 *
 * 描 述：更新
 */
class SettingActivityInitViewInlinedClickClosure3<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {

    override fun accept(t: Any?) {
        activity.getVersion()
    }
}
