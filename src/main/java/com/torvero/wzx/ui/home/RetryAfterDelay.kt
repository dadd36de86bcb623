/*
 * Maps any throwable, which it ignores, to a timer that emits 0L once after 50 milliseconds.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

object RetryAfterDelay : Function<Throwable, Observable<Long>> {
    override fun apply(t: Throwable): Observable<Long> {
        return Observable.timer(50, TimeUnit.MILLISECONDS)
    }
}
