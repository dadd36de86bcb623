/*
 * Turns a stream of errors into delayed ticks, in the form retryWhen takes; nothing here caps the
 * number of retries.
 */
package com.torvero.wzx.ui.main

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

object DealFragmentOnFirstVisibleToUserInlinedRegisterClosure : Function<Observable<Throwable>, ObservableSource<*>>{
    @Throws(Exception::class)
    override fun apply(upstream: Observable<Throwable>): ObservableSource<*> {
        /*每次出错后延迟50毫秒重新订阅*/
        return upstream.flatMap(RetryDelayFunction)
    }
}
