/*
 * Maps any input, which it ignores, to an observable that emits the single value 1.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable

@Suppress("UNCHECKED_CAST")
internal object QAEditActivitySaveServerDraftClosure4 : (Any?) -> Observable<Any?> {
    override fun invoke(p1: Any?): Observable<Any?> {
        return Observable.just(1) as Observable<Any?>
    }
}
