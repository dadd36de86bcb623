package com.torvero.wzx.ui.chat.adapter

import android.view.View
import com.torvero.wzx.bean.NotifyBean

/**
 * [NotifyAdapter1] 条目点击的处理：条目的通知 [data] 和条目视图 [view]，
 * 同意/拒绝入群和标记已读后由它改已读状态、隐藏未读角标
 */
interface BindLambda {
    val data: NotifyBean
    val view: View
}
