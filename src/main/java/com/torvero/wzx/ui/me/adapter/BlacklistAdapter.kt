/*
 * Binds each blacklisted user row with a name, a type label, a round portrait and a remove button,
 * whose taps are passed to itemClick with the button id, position and item.
 */
package com.torvero.wzx.ui.me.adapter

import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.setText
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.BlacklistBean
import java.util.concurrent.TimeUnit

/**
 * 黑名单列表适配器
 */
class BlacklistAdapter : JustAdapter<BlacklistBean>(R.layout.item_blacklist) {

    override fun bind(itemView: View, data: BlacklistBean, position: Int) {
        itemView.setText(R.id.tv_name, data.nickName)
        // Only type 2 shows 行家; any other value shows 用户.
        itemView.setText(R.id.tv_type, if (data.type == 2) "行家" else "用户")

        val iv_portrait = itemView.findViewById<View>(R.id.iv_portrait) as ImageViewJust
        iv_portrait.setImageRound().setImage(data.headPic)

        // 移出黑名单
        itemView.findViewById<View>(R.id.tv_remove)?.apply {
            isEnabled = true
            // throttleFirst keeps only the first tap in each 500 ms window, so a quick double tap
            // sends one remove event.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        itemClick?.invoke(this.id, position, data)
                    }
        }
    }


}
