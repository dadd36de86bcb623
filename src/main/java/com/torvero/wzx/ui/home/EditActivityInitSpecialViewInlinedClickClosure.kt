/*
 * Opens SelectVideoDialogActivity for a result under REQUEST_CODE_SELECT_VIDEO and passes 180
 * under MAX_DURATION_SECOND as an extra, so the picker gets its length limit.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.activity.SelectVideoDialogActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

class EditActivityInitSpecialViewInlinedClickClosure<T>(private val view: View,
                                                        private val activity: EditActivity)
    : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.startActivityForResult<SelectVideoDialogActivity>(
                activity.REQUEST_CODE_SELECT_VIDEO,
                SelectVideoDialogActivity.MAX_DURATION_SECOND to 180)
    }
}
