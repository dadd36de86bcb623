/*
 * A (Boolean) -> Unit callback that ignores its result and does nothing.
 */
package com.torvero.wzx.ui.pay.activity.setting

internal object CostActivitySubmitClosure2 : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
    }

}
