/*
 * Reacts to each scroll-state change of a RecyclerView by passing its first and last visible
 * adapter positions to closeOther, but only when its layout manager is a LinearLayoutManager.
 */
package com.torvero.wzx.ui.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.torvero.wzx.ui.main.adapter.closeOther

class HomeFragmentOnFirstVisibleToUserClosure1x4x2 : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // A null recyclerView yields a null layout manager, which fails the type check below, so
        // nothing is called.
        val layoutManager = recyclerView?.let { recyclerView.layoutManager }

        if (layoutManager is LinearLayoutManager) {
            val linearManager: LinearLayoutManager = layoutManager
            //最后一个可见的ITEM
            val lastItemPosition: Int = linearManager.findLastVisibleItemPosition()
            val firstItemPosition = linearManager.findFirstVisibleItemPosition()
            closeOther(firstItemPosition, lastItemPosition)
        }
    }
}
