/*
 * On click, requests the user's bank list on an IO thread, shows the loading dialog at
 * subscription and delivers the result on the main thread to WithdrawalsObserver.
 */
package com.torvero.wzx.ui.me.activity.order

import android.view.View
import com.cytevia.just.interfaces.RequestHelper
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class EarningsActivityInitViewInlinedClickClosure2<T : Any>(
    private val view: View,
    val activity: EarningsActivity
) : Consumer<Any> {
    override fun accept(o: Any?) {
        // The activity must implement RequestHelper or this cast throws; it serves as both the
        // loading and the toast helper.
        val helper = activity as RequestHelper
        HttpManager.getUserBank().subscribeOn(Schedulers.io())
            .doOnSubscribe(LoadingDisposableConsumer<Any>(helper, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(WithdrawalsObserver(helper, helper, this))
    }
}
