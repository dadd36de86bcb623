/*
 * Wraps uploadVideo as an RxJava Function for flatMap, passing each string straight through and
 * returning the resulting Observable.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

class EditActivitySubmitClosure8(private val uploadVideo: (String) -> Observable<String>) : Function<String, ObservableSource<out String>> {
    override fun apply(t: String): Observable<String> {
        return uploadVideo(t)
    }
}
