/*
 * Wraps a (String) -> Observable<String> step as an RxJava Function so operators can take it.
 */
package com.torvero.wzx.ui.home

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class EditActivitySubmitClosure10(private val step: (String) -> Observable<String>) : Function<String, Observable<String>> {
    override fun apply(url: String): Observable<String> = step.invoke(url)
}
