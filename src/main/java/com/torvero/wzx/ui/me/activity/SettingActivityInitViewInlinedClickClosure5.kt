/*
 * Click consumer that opens QuestionActivity with no extras each time a click is emitted.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class SettingActivityInitViewInlinedClickClosure5<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        activity.startActivity<QuestionActivity>()
    }
}
