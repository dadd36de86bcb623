/*
 * Publish click handler. Calls the activity's submit and passes finish as the action to run once
 * submitting succeeds.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

/**
 * 发表（或更新）直播讲解，成功后关闭编辑页
 */
class EditLiveDataActivityInitEventInlinedClickClosure6(private val view: View,
                                                        private val activity: EditLiveDataActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.submit {
            activity.finish()
        }
    }
}
