/*
 * Clear-cache click handler: after the user confirms, it deletes all cache through
 * CleanMessageUtil and refreshes the cache row. Cancelling leaves both the cache and the label as
 * they were.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.utlis.CleanMessageUtil
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.showPopupWindow
import com.torvero.wzx.R
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.functions.Consumer

/**
 * 描 述：清理缓存
 */
class SettingActivityInitViewInlinedClickClosure4<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {
    override fun accept(t: Any?) {
        activity.showPopupWindow(MessageWindow(activity).setMassage("您确认要清除楚缓存?", false, "取消", "确定") { isSelect ->
                    if (isSelect) {
                        CleanMessageUtil.clearAllCache(activity)
                        // The size is measured after clearing, so the ttv_cache row shows what is
                        // left.
                        activity.setTwoTextViewRight(
                                R.id.ttv_cache, CleanMessageUtil.getTotalCacheSize(activity))
                    }
                })
    }
}
