/*
 * Turns an error stream into delayed signals, matching the retryWhen handler signature.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

object BodyLetterActivityInitDataInlinedRegisterClosure : Function<Observable<Throwable>, ObservableSource<*>> {

    // Retries after a 50 ms delay on every error
    override fun apply(observable: Observable<Throwable>): Observable<Long> {
        // With flatMap, each error gets its own timer, and the result never completes, so retries
        // are unbounded.
        return observable.flatMap { Observable.timer(50L, TimeUnit.MILLISECONDS) }
    }

}
