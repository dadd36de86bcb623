/*
 * Shaped for RxJava's retryWhen: each upstream error becomes a 50 ms timer, so the source is
 * resubscribed after that delay, with no retry count kept.
 */
package com.torvero.wzx.ui.main

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object HomeFragmentOnFirstVisibleToUserInlinedRegisterClosure2 : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(t: Observable<Throwable>): Observable<Long> {
        // retry after a short delay on each error
        return t.flatMap(Function<Throwable, Observable<Long>> { Observable.timer(50, TimeUnit.MILLISECONDS) })
    }

}
