/*
 * Retry handler for the "EditType" subscription, used when an error occurs.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

/**
 * "EditType" 事件出错后稍等片刻重新订阅
 */
object EditLiveDataActivityInitDataInlinedRegisterClosure : Function<Observable<Throwable>, ObservableSource<*>> {
    override fun apply(throwableObservable: Observable<Throwable>): Observable<Long> {
        // Each error is mapped through EditInitDataRegisterDelay, and every Long that emits is
        // passed back.
        return throwableObservable.flatMap(EditInitDataRegisterDelay)
    }
}
