/*
 * Keeps only users whose selectBean is marked selected; it is the filter step when building the
 * group member list.
 */
package com.torvero.wzx.ui.chat

import com.torvero.wzx.bean.UserCareBean
import io.reactivex.functions.Predicate

internal object SelectedUserPredicate : Predicate<UserCareBean> {
    override fun test(t: UserCareBean): Boolean {
        return t.selectBean.isSelect
    }
}
