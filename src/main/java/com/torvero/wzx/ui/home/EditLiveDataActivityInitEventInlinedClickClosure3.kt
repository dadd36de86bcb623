/*
 * Does the same as the empty cover click: tapping the chosen cover picks a replacement through
 * startCheckPicture.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

/**
 * 点击已选的封面：重新选择封面图片
 */
class EditLiveDataActivityInitEventInlinedClickClosure3(private val view: View,
                                                        private val activity: EditLiveDataActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.startCheckPicture()
    }
}
