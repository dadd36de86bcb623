package com.torvero.wzx.ui.me.adapter

import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.setText
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.GroupBean
import java.util.concurrent.TimeUnit

/**
 * 群列表：[isMe] 为查看自己的群（都可直接进入）；
 * 点击整项时未加入先提示申请（[FlockAdapterBindInlinedApplyLambda1]），点击按钮直接申请加入或进入群聊（[FlockAdapterBindInlinedApplyLambda2]）
 */
class FlockAdapter(private val isMe: Boolean = false) : JustAdapter<GroupBean>(R.layout.item_flock) {

    override fun getNoDataString(): CharSequence? = "暂时没有群"

    /**
     * 按钮文字：已加入（或是自己的群）为“进入”，否则为“加入”
     */
    fun getActionString(isJoin: Int): String = if (isMe || isJoin == 1) "进入" else "加入"

    override fun bind(itemView: View, data: GroupBean, position: Int) {
        itemView.setText(R.id.tv_name, data.name.defaultString("群聊"))
        (itemView.findViewById<View>(R.id.iv_icon) as ImageViewJust).setImageRound().setImage(data.icon)

        val action = itemView.findViewById<View>(R.id.tv_action)
        itemView.setText(R.id.tv_action, getActionString(data.isJoin))
        action.isEnabled = true
        RxView.clicks(action).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(FlockAdapterBindInlinedApplyLambda2(action, itemView, this, data))

        itemView.isEnabled = true
        RxView.clicks(itemView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(FlockAdapterBindInlinedApplyLambda1(itemView, itemView, this, data))
    }
}
