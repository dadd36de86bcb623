package com.torvero.wzx.utils

import com.cytevia.just.activity.RTFViewActivity
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.utlis.kt.getString
import com.cytevia.just.utlis.kt.requestSucceed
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
