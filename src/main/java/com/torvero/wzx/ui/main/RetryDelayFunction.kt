/*
 * Maps every error, whatever its type, to a single tick after 50 ms, and the retry handler
 * resubscribes on that tick.
 */
package com.torvero.wzx.ui.main

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

object RetryDelayFunction : Function<Throwable, Observable<Long>> {
    @Throws(Exception::class)
    override fun apply(throwable: Throwable): Observable<Long> {
        return Observable.timer(50, TimeUnit.MILLISECONDS)
    }
}
