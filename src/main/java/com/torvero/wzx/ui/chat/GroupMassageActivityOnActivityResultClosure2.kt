/*
 * Updates only the group's name: the bean supplies the id, announcement and icon, and name
 * replaces the stored one. The request runs on IO and then the main thread, with name-specific
 * loading and result handlers that also receive this closure.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.kt.defaultString
import com.torvero.wzx.bean.GroupDetailBean
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Sends the edited name of the group to the server.
 */
class GroupMassageActivityOnActivityResultClosure2 internal constructor(internal val activity:GroupMassageActivity, internal val name:String): Function1<GroupDetailBean,Unit> {
    override fun invoke(it: GroupDetailBean) {
        // Same positional order as the announcement update, with the new value in the last slot.
        HttpManager.updateGroup(
            it.id,
            it.announce.defaultString(),
            it.icon.defaultString(""),
            name
        )
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(NameLoadConsumer<Any>(activity,true) )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(NameUpdateObserver(activity, true, activity, this))
    }
}
