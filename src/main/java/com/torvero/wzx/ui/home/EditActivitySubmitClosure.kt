/*
 * A no-op callback object, usable wherever a () -> Unit is needed.
 */
package com.torvero.wzx.ui.home

internal object EditActivitySubmitClosure : () -> Unit {
    override fun invoke() {}
}
