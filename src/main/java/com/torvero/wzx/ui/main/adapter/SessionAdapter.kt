package com.torvero.wzx.ui.main.adapter

import android.view.View
import com.cytevia.chat.bean.SessionListBean
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.torvero.wzx.R

/**
 * 消息页的聊天会话：对方（或群）的头像、名字，最后一条消息和未读数
 */
class SessionAdapter : JustAdapter<SessionListBean>(R.layout.item_session) {

    override fun bind(itemView: View, data: SessionListBean, position: Int) {
        itemView.findViewById<ImageViewJust>(R.id.iv_portrait)
            .setImageRound()
            .setImage(data.portrait)
        itemView.setText(R.id.tv_name, data.name.defaultString("犀鸟用户"))
        itemView.setText(R.id.tv_content, data.content)
        itemView.setText(R.id.tv_number, data.unread.toString())
        itemView.visibility(R.id.tv_number, data.unread > 0)
    }

    override fun getNotDataLayout(): Int = R.layout.item_main_no_data
}
