/*
 * Receives the outcome of EaseConfig.sendMessage; it is posted to the main thread unless the
 * target is empty.
 */
package com.torvero.wzx.ui.chat.ease

/**
 * 聊天操作（如发消息）的结果
 */
interface OnResultCallback {
    fun onResult(success: Boolean)
}
