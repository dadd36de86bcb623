/*
 * Builds a handler whose type fits RxJava's retryWhen: each error from the source is flat-mapped
 * through EditInitDataRegisterDelay, and each value that delay emits allows another attempt.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object EditActivityInitDataInlinedRegisterClosure : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(throwableObservable: Observable<Throwable>): Observable<Long> {
        // every error is answered with a short timer
        return throwableObservable.flatMap(EditInitDataRegisterDelay)
    }
}
