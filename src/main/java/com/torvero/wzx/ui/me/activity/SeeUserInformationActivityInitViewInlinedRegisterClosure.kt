/*
 * Maps each error in the stream to a 50 ms timer. When passed to retryWhen, this resubscribes the
 * upstream 50 ms after every error.
 */
package com.torvero.wzx.ui.me.activity

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object SeeUserInformationActivityInitViewInlinedRegisterClosure : Function<Observable<Throwable>, ObservableSource<*>> {


    override fun apply(observable: Observable<Throwable>): Observable<Long> {
        // Errors never reach downstream, so retries have no limit.
        return observable.flatMap {
            Observable.timer(50, TimeUnit.MILLISECONDS)
        }
    }
}
