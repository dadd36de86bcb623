package com.torvero.wzx.ui.me.activity

import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.pay.activity.PayActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 收费交流：去支付交流月费
 */
internal class SeeUserInformationActivityInitEventInlinedClickLambda3x1x3(
    private val outer: SeeUserInformationActivityInitEventInlinedClickClosure3<*>,
    private val user: UserBean
) : () -> Unit {
    override fun invoke() {
        outer.activity.startActivityForResult<PayActivity>(outer.activity.REQUEST_CODE_CHAT, "type" to 4, "toId" to user.id)
    }
}
