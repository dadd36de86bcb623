/*
 * Observes emitted row positions and marks the matching row of the fragment's content adapter as
 * shown (isShow = 1), then refreshes only that row. Errors are only logged, and each new
 * subscription's disposable is stored and handed to the helper.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class HomeFragmentOnFirstVisibleToUserInlinedDisposeClosure2(private val helper: RequestHelper, private val fragment: HomeFragment) : Observer<Any> {
    var disposable: Disposable? = null

    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onComplete() {
    }

    override fun onSubscribe(d: Disposable) {
        this.disposable = d
        helper.cancelRequest(d)
    }

    override fun onNext(t: Any) {
        val position = (t as Number).toInt()
        // Accepts only positions below the list size: with 3 items, position 2 is updated and
        // position 3 is skipped.
        if (fragment.contentAdapter.dataList.size  - 1 >= position) {
            fragment.contentAdapter.dataList[position].isShow = 1
            fragment.contentAdapter.notifyItemChanged(position)
        }
    }
}
