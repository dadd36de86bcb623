/*
 * RxJava filter predicate that passes only UserCareBean items whose selectBean reports isSelect
 * true.
 */
package com.torvero.wzx.ui.chat

import com.torvero.wzx.bean.UserCareBean

import io.reactivex.functions.Predicate

object OperationUserActivitySubmitClosure : Predicate<UserCareBean> {

    override fun test(bean: UserCareBean): Boolean {
        return bean.selectBean.isSelect
    }
}
