/*
 * Binds one UserCareBean row with a round portrait, the nickname, and a selection icon drawn at
 * the end of the name. Tapping the name changes the selection through the bean's selectBean and
 * redraws the icon from the result, so the view and the bean stay in step.
 */
package com.torvero.wzx.ui.chat.adapter

import android.view.View
import android.widget.TextView
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserCareBean
import java.util.concurrent.TimeUnit

class OperationUserAdapter : JustAdapter<UserCareBean>(R.layout.item_operation_user) {

    override fun bind(itemView: View, data: UserCareBean, position: Int) {
        itemView.findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(data.headPic)
        val tvName = itemView.findViewById<TextView>(R.id.tv_name)
        tvName.text = data.nickName

        // Read from the bean on every bind, so a recycled row shows this item's state and not the
        // previous one's.
        val icon = if (data.selectBean.isSelect) R.mipmap.c17_icon1 else R.mipmap.c17_icon2
        tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, icon, 0)
        tvName.isEnabled = true
        // throttleFirst passes the first tap and drops any further taps for the next 500 ms.
        RxView.clicks(tvName).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            // The Boolean returned by select() is taken as the new state and picks the icon.
            val selected = data.selectBean.select()
            tvName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (selected) R.mipmap.c17_icon1 else R.mipmap.c17_icon2, 0)
        }
    }

}
