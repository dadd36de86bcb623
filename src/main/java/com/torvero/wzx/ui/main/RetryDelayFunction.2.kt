package com.torvero.wzx.ui.main

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

object RetryDelayFunction : Function<Throwable, ObservableSource<*>> {
    override fun apply(throwable: Throwable): ObservableSource<*> {
        return Observable.timer(50, TimeUnit.MILLISECONDS)
    }
}
