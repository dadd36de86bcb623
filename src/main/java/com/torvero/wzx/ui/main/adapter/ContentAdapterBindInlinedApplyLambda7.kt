/*
 * Forwards a click to the adapter's itemClick with the clicked view's id, the row position and its
 * bean. The value of the emitted event is ignored.
 */
package com.torvero.wzx.ui.main.adapter

import android.view.View
import com.torvero.wzx.bean.HomeBean
import io.reactivex.functions.Consumer

class ContentAdapterBindInlinedApplyLambda7<T>(private val view: View, private val adapter: ContentAdapter, private val position: Int, private val bean: HomeBean, private val view2: View) : Consumer<Any> {
    override fun accept(o: Any) {
        adapter.itemClick(view.id, position, bean)
    }
}
