/*
 * Error-stream handler of the shape RxJava's retryWhen takes, flatMapping each Throwable through
 * SearchActivityInitDataRetryDelayFunction.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object SearchActivityInitDataInlinedRegisterClosure: Function<Observable<Throwable>, ObservableSource<*>>{
    override fun apply(t: Observable<Throwable>): ObservableSource<*> {
        return t.flatMap(SearchActivityInitDataRetryDelayFunction)
    }

}
