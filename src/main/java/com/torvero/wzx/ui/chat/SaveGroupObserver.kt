/*
 * Receives the comma-separated member id string built in SendChatActivity and, if any members were
 * chosen, sends it with the group name to HttpManager.saveGroup. That request runs on the IO
 * scheduler, shows a loading dialog at subscription through SaveGroupShowLoadDialogConsumer, and
 * hands its result to SendMessageObserver on the main thread. Errors from the id pipeline are only
 * logged.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.kt.loge
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

internal class SaveGroupObserver(private val activity : SendChatActivity,
                                 private val groupName : String) : Observer<String> {

    var disposable : Disposable? = null

    override fun onError(e: Throwable) {
        e.message.loge()
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        activity.cancelRequest(d)
    }

    override fun onComplete() {
    }

    override fun onNext(t: String) {
        // Example: no users selected gives [] from toList, then "" from IdListToStringMapper, so
        // the toast is shown and no request is made.
        if (t.isEmpty()) {
            activity.showToast("请选择群聊成员")
        } else {
            HttpManager.saveGroup(groupName,t)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(SaveGroupShowLoadDialogConsumer(activity, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SendMessageObserver(activity, activity))
        }
    }
}
