package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.functions.Function

import java.util.concurrent.TimeUnit

// Retries after a 50 ms delay on every error.
internal object InitDataRetryTimer : Function<Throwable, Observable<Long>> {
    override fun apply(t: Throwable): Observable<Long> {
        return Observable.timer(50, TimeUnit.MILLISECONDS)
    }
}
