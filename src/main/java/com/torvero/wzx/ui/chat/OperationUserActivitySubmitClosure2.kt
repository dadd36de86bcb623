/*
 * RxJava mapping function that reduces each UserCareBean to its integer userId.
 */
package com.torvero.wzx.ui.chat

import com.torvero.wzx.bean.UserCareBean

import io.reactivex.functions.Function

object OperationUserActivitySubmitClosure2 : Function<UserCareBean, Int> {

    override fun apply(bean: UserCareBean): Int = bean.userId
}
