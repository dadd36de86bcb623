/*
 * Maps any error, ignoring its content, to an Observable that emits 0L once after 50 milliseconds.
 */
package com.torvero.wzx.ui.main

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object RetryTimerThree : Function<Throwable, Observable<Long>> {
    override fun apply(e: Throwable): Observable<Long> {
        return Observable.timer(50, TimeUnit.MILLISECONDS)
    }
}
