/*
 * Maps a selected UserCareBean to its userId after logging the bean, feeding the list that
 * IdListToStringMapper joins.
 */
package com.torvero.wzx.ui.chat

import com.cytevia.just.utlis.kt.loge
import com.torvero.wzx.bean.UserCareBean
import io.reactivex.functions.Function

internal object UserIdMapper : Function<UserCareBean, Int> {
    override fun apply(t: UserCareBean): Int {
        t.toString().loge()
        return t.userId
    }
}
