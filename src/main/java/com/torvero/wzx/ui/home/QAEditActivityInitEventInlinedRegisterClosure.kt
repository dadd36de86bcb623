/*
 * Turns a stream of errors into Long values by flat-mapping each throwable through
 * InitEventRetryDelay and merging the observables it returns.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object QAEditActivityInitEventInlinedRegisterClosure : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(observable: Observable<Throwable>): Observable<Long> {
        return observable.flatMap(InitEventRetryDelay)
    }
}
