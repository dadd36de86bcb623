/*
 * Handles a click that opens the private-message screen for the shown user, unless either side has
 * blacklisted the other.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.cytevia.just.utlis.StackManager
import com.torvero.wzx.ui.chat.ReplySecretMsgActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class SeeUserInformationActivityInitEventInlinedClickClosure5<T : View>(private val view: T, private val activity: SeeUserInformationActivity) : Consumer<Any> {

    override fun accept(t: Any) {
        activity.mUserBean.checkNull(activity) {
            when {
                it.isBlack1 == 1 -> activity.showToast("您已被加入黑名单")
                // The screen is started from StackManager's current activity rather than from the
                // profile activity, and it is passed id 0 together with the profile's id and user
                // bean.
                it.black.isSelect -> activity.showToast("你已将对方加入黑名单")
                else -> StackManager.currentActivity().startActivity<ReplySecretMsgActivity>(
                    "id" to 0,
                    "user_id" to activity.id,
                    "name" to "发私信",
                    "userBean" to activity.mUserBean
                )
            }
        }
    }
}
