/*
 * Opens SelectNameActivity for a result on click, ignoring the emitted value.
 */
package com.torvero.wzx.ui.chat

import android.view.View
import com.torvero.wzx.ui.account.SelectNameActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

class GroupMassageActivityInitViewInlinedClickClosure5<T>(private val view: View, private val activity: GroupMassageActivity) : Consumer<Any> {
    override fun accept(t: Any) {
        // Request code 66 marks this result for the activity's callback, and type 1 goes as an
        // extra.
        activity.startActivityForResult<SelectNameActivity>(66, "type" to 1)
    }
}
