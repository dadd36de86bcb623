/*
 * Click consumer that opens BlacklistActivity for a result.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

/**
 *
 *
 * 描 述：黑名单
 */
class SettingActivityInitViewInlinedClickClosure7<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {

    /**
     * BlacklistActivity's result comes back to SettingActivity under request code 55.
     */
    override fun accept(t: Any?) {
        // 跳转页面
        activity.startActivityForResult<BlacklistActivity>(55)
    }
}
