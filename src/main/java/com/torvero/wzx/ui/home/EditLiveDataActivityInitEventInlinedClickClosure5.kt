/*
 * Time field click handler. Calls the activity's checkDate, which walks through choosing the date
 * and time.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

/**
 * 选择直播时间：先选日期，再选开始和结束的时分
 */
class EditLiveDataActivityInitEventInlinedClickClosure5(private val view: View,
                                                        private val activity: EditLiveDataActivity) : Consumer<Any> {

    override fun accept(v: Any?) {
        activity.checkDate()
    }
}
