/*
 * Draws one EMMessage per row from a single layout that has a portrait slot on each side. A row
 * counts as mine when the sender id matches either the chat SDK's current user or the app's own
 * numeric id as a String. My rows go to the right and use the signed-in user's name and photo.
 * Other rows go to the left and take their name and photo from names and portraits, which
 * ChatActivity fills. When a name is missing, the row shows "我" for my own messages and the raw
 * sender id for anyone else's.
 */
package com.torvero.wzx.ui.chat.ease

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import org.jetbrains.anko.startActivity

/**
 * 聊天界面的消息列表：自己发的在右边，别人发的在左边，名字和头像按用户 id 取自 [names]、[portraits]
 */
class ChatMessageAdapter : JustAdapter<EMMessage>(R.layout.item_chat_message) {

    /** 用户 id 对应的名字 */
    val names = HashMap<String, String>()

    /** 用户 id 对应的头像 */
    val portraits = HashMap<String, String>()

    /**
     * This text is shown when the conversation has no messages.
     */
    override fun getNoDataString(): CharSequence? = "暂无消息，说点什么吧"

    override fun bind(itemView: View, data: EMMessage, position: Int) {
        val from = data.from.orEmpty()
        // Either id is enough. For example, a sender of "42" with own id 42 counts as mine even if
        // the SDK's current user differs.
        val mine = from == EMClient.getInstance().currentUser || from == App.sApp.id.toString()
        val name = if (mine) App.sApp.userBean!!.nickName else names[from]
        val portrait = if (mine) App.sApp.userBean!!.headPic else portraits[from]

        // Exactly one portrait slot is visible, chosen by which side the row is on.
        itemView.visibility(R.id.iv_portrait_left, !mine)
        itemView.visibility(R.id.iv_portrait_right, mine)
        val portraitView = itemView.findViewById<ImageViewJust>(if (mine) R.id.iv_portrait_right else R.id.iv_portrait_left)
        portraitView.setImageRound().setImage(portrait)
        portraitView.setOnClickListener {
            // Only senders whose ids parse as an Int open a profile; a click on any other portrait
            // does nothing.
            from.toIntOrNull()?.let { StackManager.currentActivity().startActivity<SeeUserInformationActivity>("id" to it) }
        }
        itemView.findViewById<LinearLayout>(R.id.layout_body).gravity = if (mine) Gravity.END else Gravity.START

        // An empty or missing name falls back to "我" for my own rows and to the raw sender id for
        // others, for example "42".
        itemView.setText(R.id.tv_name, if (!name.isNullOrEmpty()) name else if (mine) "我" else from)
        itemView.setText(R.id.tv_content, when (data.type) {
            // Only text messages show their body. The other known types show a fixed label, and
            // any remaining type shows an empty string.
            EMMessage.Type.TXT -> (data.body as EMTextMessageBody).message
            EMMessage.Type.IMAGE -> "[图片]"
            EMMessage.Type.VOICE -> "[语音]"
            EMMessage.Type.VIDEO -> "[视频]"
            EMMessage.Type.LOCATION -> "[位置]"
            EMMessage.Type.FILE -> "[文件]"
            else -> ""
        })
        // msgTime is shown in the pattern month-day hour:minute.
        itemView.setText(R.id.tv_time, data.msgTime.toTimeByString("MM-dd HH:mm"))
    }
}
