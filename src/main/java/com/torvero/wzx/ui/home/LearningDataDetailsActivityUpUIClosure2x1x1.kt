package com.torvero.wzx.ui.home

internal object LearningDataDetailsActivityUpUIClosure2x1x1 : Function1<Boolean, Unit> {
    // The result is ignored.
    override fun invoke(p1: Boolean) {}
}
