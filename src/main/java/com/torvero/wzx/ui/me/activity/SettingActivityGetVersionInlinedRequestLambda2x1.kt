/*
 * Shows the "already latest version" toast on the observer's activity when invoked.
 */
package com.torvero.wzx.ui.me.activity

internal class SettingActivityGetVersionInlinedRequestLambda2x1(private val observer: SettingActivityGetVersionInlinedRequestClosure2) : () -> Unit {
    override fun invoke() {
        observer.activity.showToast("已经是最新版本了")
    }
}
