/*
 * Deletes the bound notification on the server whenever the consumer fires, subscribing on the IO
 * scheduler and observing on the main thread.
 */
package com.torvero.wzx.ui.chat.adapter

import android.annotation.SuppressLint
import android.view.View
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class NotifyAdapterBindInlinedClickClosure<T>(
        val view: View,
        val adapter: NotifyAdapter,
        val bean: NotifyBean,
        val position: Int): Consumer<Any> {


    @SuppressLint("CheckResult")
    override fun accept(t: Any?) {
        val observable = HttpManager.deleteNotify(bean.id)
        // The cast fails with ClassCastException unless the current activity implements
        // RequestHelper.
        val helper = StackManager.currentActivity() as RequestHelper
        // The observer receives this closure, so it can reach the adapter, bean and position.
        observable.subscribeOn(Schedulers.io())
                .doOnSubscribe(NotifyAdapterBindInlinedClickLambda1x1(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(NotifyDeleteObserver(helper, helper, this))
    }
}
