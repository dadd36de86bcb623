/*
 * Each accepted value requests the authentication status on the IO scheduler and delivers the
 * result on the main thread to ApplyStatusObserver. The fragment is passed as the RequestHelper,
 * and the doOnSubscribe consumer gets the fragment and true.
 */
package com.torvero.wzx.ui.main

import android.view.View
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 认证状态
 */
class MeFragmentOnFirstVisibleToUserInlinedApplyLambda14<T>(private val view: View, val fragment: MeFragment) : Consumer<Any> {
    override fun accept(t: Any) {
        HttpManager.applyStatus()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MeFragmentOnFirstVisibleToUserInlinedApplyLambda14x1<Any>(fragment, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ApplyStatusObserver(fragment, this))
    }
}
