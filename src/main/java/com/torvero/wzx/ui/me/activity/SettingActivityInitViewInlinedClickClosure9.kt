/*
 * Consumer for a settings-screen click event that places a call to the number shown in the
 * ttv_phone row.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.utlis.kt.callPhone
import com.cytevia.just.utlis.kt.getTwoTextViewRight
import com.torvero.wzx.R
import io.reactivex.functions.Consumer

class SettingActivityInitViewInlinedClickClosure9(val view: View, val activity: SettingActivity) : Consumer<Any> {

    override fun accept(t: Any?) {
        view.apply {

            // The number is read when the click happens, so it is whatever text the row shows at
            // that moment.
            activity.callPhone(activity.getTwoTextViewRight(R.id.ttv_phone))

        }

    }
}
