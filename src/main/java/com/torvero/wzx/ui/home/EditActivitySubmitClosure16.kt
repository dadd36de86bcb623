/*
 * Provides an empty no-argument callback that does nothing when invoked.
 */
package com.torvero.wzx.ui.home

object EditActivitySubmitClosure16 : () -> Unit {
    override fun invoke() {

    }
}
