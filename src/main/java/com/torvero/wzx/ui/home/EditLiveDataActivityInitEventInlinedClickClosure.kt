/*
 * Cancel click handler. It routes the click through onBackPressed, so it behaves exactly like the
 * back key.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

/**
 * 取消：按返回处理（有内容时询问是否保存草稿）
 */
class EditLiveDataActivityInitEventInlinedClickClosure(private val view: View,
                                                       private val activity: EditLiveDataActivity) : Consumer<Any> {

    override fun accept(v: Any?) = activity.onBackPressed()
}
