package com.torvero.wzx.utils

import android.content.Context
import com.cytevia.just.activity.RTFViewActivity
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.getString
import com.cytevia.just.utlis.kt.requestSucceed
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import org.jetbrains.anko.startActivity

/**
 * 查看协议：0 隐私政策，其他为该 id 的协议
 */
fun BaseJustActivity.protocol(type: Int) {
    (if (type == 0) HttpManager.getProtocolUser() else HttpManager.getProtocol(type.toString()))
            .requestSucceed(this, true) {
                startActivity<RTFViewActivity>(RTFViewActivity.CONTENT to it.getString("content"),
                        RTFViewActivity.TITLE to it.getString("title", "隐私政策"))
            }
}

/**
 * 账号能否登录：被禁用（status 为 1）的不能
 */
fun RequestHelper.checkUser(context: Context, user: UserBean): Boolean {
    if (user.status == 1) {
        showToast("该账号已被禁用")
        return false
    }
    return true
}
