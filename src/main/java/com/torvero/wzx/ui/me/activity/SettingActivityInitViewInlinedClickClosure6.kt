/*
 * Click consumer that opens FeedbackActivity with no extras each time a click is emitted from the
 * settings screen.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 *
 * 描 述：意见反馈
 */
class SettingActivityInitViewInlinedClickClosure6<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        activity.startActivity<FeedbackActivity>()
    }
}
