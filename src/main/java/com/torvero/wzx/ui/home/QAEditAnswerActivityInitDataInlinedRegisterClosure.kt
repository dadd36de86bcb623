/*
 * Shaped for RxJava retryWhen: each error notification is flat-mapped to RetryAfterDelay's 50 ms
 * timer, so the source resubscribes after that delay with no retry limit.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object QAEditAnswerActivityInitDataInlinedRegisterClosure :
    Function<Observable<Throwable>, ObservableSource<*>> {

    override fun apply(objectObservable: Observable<Throwable>): Observable<Long> {
        return objectObservable.flatMap(RetryAfterDelay)
    }
}
