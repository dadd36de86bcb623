/*
 * Turns a stream of errors into a stream of 50 ms timers, one per error, through RetryTimerThree.
 */
package com.torvero.wzx.ui.main

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object MainActivityInitDataInlinedRegisterClosure3 : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(observable: Observable<Throwable>): Observable<Long> {
        return observable.flatMap (RetryTimerThree)
    }
}
