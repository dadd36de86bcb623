/*
 * Puts left and right margins, given in dp, on each tab view in a TabLayout's first child, so each
 * tab, and the indicator drawn under it, is narrower by those margins.
 */
package com.torvero.wzx.utils

import android.support.design.widget.TabLayout
import android.widget.LinearLayout
import com.cytevia.just.utlis.kt.dp2px

/**
 * 标签栏的指示条：每个标签左右留出边距，指示条随之变短
 */
object TabLayoutUtil {

    fun setTabLayoutIndicator(tabLayout: TabLayout, leftDip: Int, rightDip: Int) {
        // The work is posted to the view's message queue rather than done at once. If the first
        // child is not a LinearLayout, nothing changes.
        tabLayout.post {
            val strip = tabLayout.getChildAt(0) as? LinearLayout ?: return@post
            for (i in 0 until strip.childCount) {
                val tab = strip.getChildAt(i)
                val params = tab.layoutParams as LinearLayout.LayoutParams
                params.leftMargin = tabLayout.context.dp2px(leftDip)
                params.rightMargin = tabLayout.context.dp2px(rightDip)
                tab.layoutParams = params
                tab.invalidate()
            }
        }
    }
}
