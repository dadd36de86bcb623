/*
 * Updates only the group's announcement: the bean supplies the id, icon and name, and content
 * replaces the announcement. The request runs on the IO scheduler, a loading consumer fires on
 * subscribe, and the result reaches an observer on the main thread.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.kt.defaultString
import com.torvero.wzx.bean.GroupDetailBean
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the edited announcement of the group to the server.
 */
class GroupMassageActivityOnActivityResultClosure internal constructor(internal val activity:GroupMassageActivity, internal val content:String): Function1<GroupDetailBean, Unit> {
    override fun invoke(it: GroupDetailBean) {
        // Arguments go by position: id, announcement, icon, name.
        HttpManager.updateGroup(
            it.id,
            content,
            it.icon.defaultString(""),
            it.name.defaultString()
        )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(AnnounceLoadConsumer<Any>(activity,true) )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AnnounceUpdateObserver(activity, true, activity, this))
    }
}
