/*
 * Click handler that requests the protocol user over HTTP on an io thread and delivers the result
 * on the main thread to a ProtocolObserver, which gets the activity twice and this handler.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ApplyTalkActivityInitEventInlinedClickClosure2<T>(private val target: View, internal val activity: ApplyTalkActivity) : Consumer<Any> {

    override fun accept(o: Any) {
        // The clicked value o is ignored, and each accepted click starts a new request, so
        // repeated clicks send repeated requests.
        HttpManager.getProtocolUser().subscribeOn(Schedulers.io())
            .doOnSubscribe(ApplyTalkActivityInitEventInlinedClickLambda2x1<Disposable>(activity, true)) //显示进度条
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ProtocolObserver(activity, activity, this))

    }
}
