/*
 * Confirm callback for the low-balance popup: on true it starts RechargeActivity for result with
 * request code 66, and cancel does nothing.
 */
package com.torvero.wzx.ui.pay.activity

import org.jetbrains.anko.startActivityForResult

internal class PayActivitySubmitInlinedRequestLambda2x1(private  val outer: PayActivitySubmitInlinedRequestClosure2) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        if (p1){
            //确定
            outer.activity.startActivityForResult<RechargeActivity>(66)
        }
    }

}
