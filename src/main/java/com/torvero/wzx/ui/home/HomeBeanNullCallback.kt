/*
 * A (HomeBean) -> Unit singleton whose invoke ignores the bean and does nothing.
 */
package com.torvero.wzx.ui.home

import com.torvero.wzx.bean.HomeBean

internal object HomeBeanNullCallback : (HomeBean) -> Unit {

    override fun invoke(bean: HomeBean) {
    }
}
