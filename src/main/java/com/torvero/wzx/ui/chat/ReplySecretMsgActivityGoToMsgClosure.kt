/*
 * Decides what happens when a user is picked. If either blacklist flag is set, only a toast is
 * shown. If the teacher's questionFee is positive, a phone check runs and then
 * GeneralEditorActivity opens in type 2 with the whole UserBean. In every other case
 * GeneralEditorActivity opens in type 7 with only the user id.
 */
package com.torvero.wzx.ui.chat

import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.me.activity.GeneralEditorActivity

import org.jetbrains.anko.internals.AnkoInternals

internal class ReplySecretMsgActivityGoToMsgClosure(private val activity: ReplySecretMsgActivity) : (UserBean) -> Unit {
    override fun invoke(user: UserBean) {
        when {
            user.isBlack1 == 1 -> activity.showToast("您已被加入黑名单")
            user.black.isSelect -> activity.showToast("你已将对方加入黑名单")
            // Both blacklist checks run first, so a blacklisted user with a fee of 5 still gets
            // only a toast. A fee that is null or 0 falls through to type 7.
            user.teacher.questionFee != null &&
                    user.teacher.questionFee!! > 0 -> {
                activity.checkPhone {
                    AnkoInternals.internalStartActivity(
                        activity, GeneralEditorActivity::class.java, arrayOf(
                            "type" to 2,
                            "title" to "填写问题",
                            "answerId" to user.id,
                            "UserBean" to user
                        )
                    )
                }
            }
            else -> {
                AnkoInternals.internalStartActivity(
                    activity, GeneralEditorActivity::class.java, arrayOf(
                        "type" to 7,
                        "title" to "填写问题",
                        "answerId" to user.id
                    )
                )
            }
        }
    }
}
