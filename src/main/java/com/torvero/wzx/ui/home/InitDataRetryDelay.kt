/*
 * Maps any incoming throwable, whatever its type, to a single timer that emits once after 50
 * milliseconds.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object InitDataRetryDelay : Function<Throwable, Observable<Long>> {
    override fun apply(throwable: Throwable): Observable<Long> {
        return Observable.timer(50, TimeUnit.MILLISECONDS)
    }
}
