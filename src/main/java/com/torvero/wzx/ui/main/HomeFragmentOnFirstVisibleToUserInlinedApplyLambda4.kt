/*
 * Adapts a page-number callback to the fragment's search, passing the page through unchanged.
 */
package com.torvero.wzx.ui.main

import android.support.v4.widget.SwipeRefreshLayout

class HomeFragmentOnFirstVisibleToUserInlinedApplyLambda4(private val refreshLayout: SwipeRefreshLayout, private val fragment: HomeFragment) : (Int) -> Unit {

    override fun invoke(page: Int) {
        fragment.search(page)
    }
}
