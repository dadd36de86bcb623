/*
 * Asks for confirmation through showConfirm and leaves the edit screen through backPressed, but
 * only from the confirm callback.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

class EditActivityInitEventInlinedClickClosure2<T>(private val view: View, private val activity: EditActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.showConfirm {
            activity.backPressed()
        }
    }
}
