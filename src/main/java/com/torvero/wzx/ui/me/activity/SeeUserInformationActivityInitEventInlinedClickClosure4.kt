/*
 * Handles a click that asks the shown user a question, after the same two blacklist checks. A user
 * with a question fee goes through a phone check and then to the red-packet screen; otherwise a
 * question editor opens.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import com.torvero.wzx.ui.home.SendRedPacketActivity
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

class SeeUserInformationActivityInitEventInlinedClickClosure4<T : View>(private val view: T, private val activity: SeeUserInformationActivity) : Consumer<Any> {

    override fun accept(t: Any) {
        activity.mUserBean.checkNull(activity) { it ->
            when {
                it.isBlack1 == 1 -> activity.showToast("您已被加入黑名单")
                it.black.isSelect -> activity.showToast("你已将对方加入黑名单")
                // A null or zero fee goes to the free path below, which opens the editor with type
                // 7 and the user's id as the answer target.
                it.teacher.questionFee != null && it.teacher.questionFee!! > 0 ->{
                    activity.checkPhone {
                        activity.startActivity<SendRedPacketActivity>("UserBean" to activity.mUserBean!!)
                    }
                }
                else -> {
                    activity.startActivity<GeneralEditorActivity>(
                        "type" to 7, "title" to "填写问题", "answerId" to activity.mUserBean!!.id
                    )
                }
            }
        }
    }
}
