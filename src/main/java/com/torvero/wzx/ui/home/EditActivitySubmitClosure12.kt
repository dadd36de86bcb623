/*
 * Returns a callable that ignores its input and emits the constant 1.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable

object EditActivitySubmitClosure12 : (Any?) -> Observable<Any> {
    override fun invoke(p1: Any?): Observable<Any> = Observable.just(1)
}
