/*
 * A contract for screens that run requests: a loading dialog, messages, and disposables cancelled
 * with the screen; the short showLoadDialog overloads give a cancelable dialog with a default
 * message.
 */
package com.cytevia.just.interfaces

import io.reactivex.disposables.Disposable

/**
 * 网络请求的界面帮手：加载框、提示，以及随界面销毁而取消的请求
 */
interface RequestHelper {

    fun showLoadDialog(msg: String, canCancel: Boolean)

    fun showLoadDialog(msg: String) = showLoadDialog(msg, true)

    fun showLoadDialog() = showLoadDialog("加载中...")

    fun dismissLoadDialog()

    fun showToast(msg: String?)

    /**
     * 登记请求，界面销毁时取消
     */
    fun cancelRequest(disposable: Disposable)
}
