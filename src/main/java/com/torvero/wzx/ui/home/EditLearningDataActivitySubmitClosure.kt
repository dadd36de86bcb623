/*
 * A no-argument callback that does nothing and always returns Unit.
 */
package com.torvero.wzx.ui.home

internal object EditLearningDataActivitySubmitClosure : () -> Unit {
    override fun invoke() = Unit
}
