/*
 * Cover click handler. Calls the activity's startCheckPicture so that the user can pick a cover
 * image.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

/**
 * 点击封面：选择封面图片
 */
class EditLiveDataActivityInitEventInlinedClickClosure2(private val view: View,
                                                        private val activity: EditLiveDataActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.startCheckPicture()
    }
}
