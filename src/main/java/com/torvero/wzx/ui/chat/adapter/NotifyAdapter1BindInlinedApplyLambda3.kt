/*
 * Handles a tap on a notification row. If the bean is unread, it asks HttpManager to update its
 * read status, and SecretReadObserver marks the bean read when that call ends. It then opens
 * ReplySecretMsgActivity for the bean's id.
 */
package com.torvero.wzx.ui.chat.adapter

import android.view.View

import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.ReplySecretMsgActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity

class NotifyAdapter1BindInlinedApplyLambda3(private val anchorView: View,
                                            private val itemView: View,
                                            val bean: NotifyBean) : Consumer<Any> {

    override fun accept(o: Any?) {
        if (bean.isRead == 0) {
            val observable = HttpManager.updateReadStatus(bean.id)
            val helper = StackManager.currentActivity() as RequestHelper
            observable.subscribeOn(Schedulers.io())
                    .doOnSubscribe(SecretLoadingConsumer(helper, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SecretReadObserver(helper, helper, this))
            visibility(itemView, R.id.tv_num, false)
        }
        // Runs on every tap and does not wait for the read-status request; it passes user_id 0 and
        // a fixed title.
        StackManager.currentActivity().startActivity<ReplySecretMsgActivity>("id" to bean.id,
                "user_id" to 0, "name" to "回复私信")
    }
}
