/*
 * Receives the outcome of EaseConfig.loginChat on the main thread.
 */
package com.torvero.wzx.ui.chat.ease

/**
 * 聊天服务器登录结果
 */
interface OnLoginCallBack {
    fun onCallBack(state: Boolean)
}
