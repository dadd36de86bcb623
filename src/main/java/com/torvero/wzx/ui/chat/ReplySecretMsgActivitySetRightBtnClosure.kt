/*
 * Sets the title to the user's nickname. When the user has a teacher record with a nonzero
 * createTime and feeStatus 1, it adds a rounded right-hand text button. On click, that button
 * passes the activity's current userBean, not this user, to goToMsg.
 */
package com.torvero.wzx.ui.chat

import android.graphics.Color
import android.util.TypedValue
import android.widget.RelativeLayout

import com.cytevia.just.utlis.kt.dp2px
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserBean

internal class ReplySecretMsgActivitySetRightBtnClosure(private val activity: ReplySecretMsgActivity) : (UserBean) -> Unit {
    override fun invoke(user: UserBean) {
        activity.title = user.nickName

        if (user.teacher != null &&
            user.teacher.createTime != 0L &&
            user.teacher.feeStatus == 1
        ) {
            val tvState = activity.setRightText("付费咨询") {
                activity.goToMsg(activity.userBean!!)
            }

            tvState.apply {
                background = activity.resources.getDrawable(R.drawable.shape_ff9300_360, null)
                setTextColor(Color.parseColor("#ffffff"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setPadding(activity.dp2px(6), activity.dp2px(4), activity.dp2px(6), activity.dp2px(4))

                // The cast requires the button's parent to be a RelativeLayout. The 5 dp margins
                // take effect only after the params are assigned back.
                val p = tvState.layoutParams as RelativeLayout.LayoutParams
                p.setMargins(activity.dp2px(5), activity.dp2px(5), activity.dp2px(5), activity.dp2px(5))
                tvState.layoutParams = p
            }
        }
    }
}
