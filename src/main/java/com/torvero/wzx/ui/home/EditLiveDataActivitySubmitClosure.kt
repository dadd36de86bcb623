/*
 * A callback that does nothing, used as submit's default when the caller has nothing to run
 * afterwards.
 */
package com.torvero.wzx.ui.home

/**
 * submit 默认的完成回调：什么也不做
 */
internal object EditLiveDataActivitySubmitClosure : () -> Unit {
    override fun invoke() {}
}
