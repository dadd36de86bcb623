/*
 * Every item this RxJava Consumer receives triggers activity.praise(), and the item's value is
 * never read.
 */
package com.torvero.wzx.ui.home

import android.view.View
import io.reactivex.functions.Consumer

//点赞
class LearningDataDetailsActivityInitEventInlinedClickClosure4<T>(private val view: View, private val activity:LearningDataDetailsActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        activity.praise()

    }
}
