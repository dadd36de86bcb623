/*
 * Handles a click on the profile screen by choosing one contact action for the shown user, tried
 * in order: a blacklist toast, opening a chat, a phone check before paid contact, a first-order
 * request, or a direct chat.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.torvero.wzx.App.Companion.sApp
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.ease.ChatActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.startActivity

class SeeUserInformationActivityInitEventInlinedClickClosure3<T : View>(private val view: T, internal val activity: SeeUserInformationActivity) : Consumer<Any> {

    override fun accept(t: Any) {
        activity.mUserBean.checkNull(activity) { it ->
            when {
                // The two blacklist checks come first, so a block in either direction stops every
                // later branch; the when stops at the first true condition.
                it.isBlack1 == 1 -> activity.showToast("您已被加入黑名单")
                it.black.isSelect -> activity.showToast("你已将对方加入黑名单")
                it.communicate.isSelect -> {
                    activity.startActivity<ChatActivity>("userId" to it.id.toString())
                }
                // The fee must be non-null and above zero, so a null or 0 fee falls through to the
                // user-type branches.
                it.teacher.communicateFee != null && it.teacher.communicateFee!! > 0 -> {
                    activity.checkPhone(SeeUserInformationActivityInitEventInlinedClickLambda3x1x3(this, it))
                }
                // The order request runs on the IO scheduler and its result comes back on the main
                // thread; a missing current user, or a type other than 1 or 2, matches no branch
                // and the click does nothing.
                sApp.userBean?.type == 1 -> {
                    HttpManager.getFirstCommunicateOrder()
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(SeeUserInformationActivityInitEventInlinedClickLambda3x1x1(activity, true))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(SeeUserInformationActivityInitEventInlinedClickLambda3x1x2(activity, activity, this))
                }
                sApp.userBean?.type == 2 -> {
                    activity.chat()
                }
            }
        }
    }
}
