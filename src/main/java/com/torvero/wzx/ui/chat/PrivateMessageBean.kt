package com.torvero.wzx.ui.chat

import com.torvero.wzx.bean.NotifyBean

/**
 * 私信消息：即通知 [NotifyBean]（notify/getNotifyDetail 分页返回的每一条）
 */
typealias PrivateMessageBean = NotifyBean
