/*
 * Maps a stream of errors to a stream of 50 ms timers, one per error, with no cap on how many are
 * produced.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 *  FileName: LearningDataDetailsActivityInitDataInlinedRegisterClosure
 */
object LearningDataDetailsActivityInitDataInlinedRegisterClosure : Function<Observable<Throwable>, ObservableSource<*>> {
    /**
     * Each timer emits a single 0L.
     */
    override fun apply(observable: Observable<Throwable>): Observable<Long> {
        // retry after a short delay on every error
        return observable.flatMap { Observable.timer(50, TimeUnit.MILLISECONDS) }
    }
}
