/*
 * Handles Int events from the "FollowData" bus subject. If tab position 1 is selected, it reloads
 * page 1 of type 2, and it always posts to "homeData": value 2 posts 1, any other value, e.g. 5,
 * posts 3.
 */
package com.torvero.wzx.ui.main

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.loge
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class FollowDataObserver(private val helper: RequestHelper, private val fragment: MessageFragment) : Observer<Any> {
    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        this.helper.cancelRequest(d)
    }

    override fun onError(t: Throwable) {
        loge(t.message)
    }

    override fun onComplete() {
    }

    override fun onNext(o: Any) {
        // Only Ints arrive here because MessageFragment subscribes through ofType(Int), so this
        // cast does not fail on that path.
        val fd = o as Int

        if (fragment.tabLayoutType?.selectedTabPosition == 1) fragment.getData(1, 2)
        RxBus.getInstance().post("homeData", if (fd != 2) 3 else 1)
    }
}
