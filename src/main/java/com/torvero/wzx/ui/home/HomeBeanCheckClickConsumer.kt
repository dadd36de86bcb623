/*
 * On click, runs checkNull on the activity's homeBean with a lambda that passes the bean to
 * HomeBeanNullCallback, whose invoke is empty.
 */
package com.torvero.wzx.ui.home

import android.view.View
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer

class HomeBeanCheckClickConsumer(
    private val view: View,
    private val activity: LearningDataDetailsActivity
) : Consumer<Any> {

    override fun accept(any: Any?) {
        activity.homeBean.checkNull(activity) { HomeBeanNullCallback(it) }
    }
}
