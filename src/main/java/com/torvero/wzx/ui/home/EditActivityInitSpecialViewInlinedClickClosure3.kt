/*
 * Opens SelectPhotoDialogActivity with no extras, and the edit activity matches the returned
 * result to this picker by REQUEST_CODE_SELECT_PICTURE.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.cytevia.just.activity.SelectPhotoDialogActivity
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivityForResult

class EditActivityInitSpecialViewInlinedClickClosure3<T>(private val view: View,
                                                         private val activity: EditActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.startActivityForResult<SelectPhotoDialogActivity>(activity.REQUEST_CODE_SELECT_PICTURE)
    }
}
