/*
 * Wraps the EMClient chat SDK for the app. initHuanXin sets up the client and belongs to the
 * single private instance. The companion functions log in, start a group chat and send text
 * messages without needing that instance. loginChat and sendMessage both post the SDK's success
 * and error callbacks to the main looper, so callers can update views directly. The one exception
 * is sendMessage with an empty target, which reports failure at once on the caller's thread.
 */
package com.torvero.wzx.ui.chat.ease

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.torvero.wzx.App
import org.jetbrains.anko.startActivity

/**
 * 环信聊天的配置：初始化，以当前用户登录聊天服务器，发消息，打开群聊
 */
class EaseConfig private constructor() {

    /**
     * Sets up the client with default EMOptions; this comes before logging in or sending through
     * EMClient.
     */
    fun initHuanXin(context: Context) {
        EMClient.getInstance().init(context, EMOptions())
    }

    companion object {
        /**
         * Created together with the companion and shared by every caller of getInstance.
         */
        private val instance = EaseConfig()

        fun getInstance() = instance

        /**
         * 以用户 id 登录聊天服务器，结果在主线程回调
         */
        fun loginChat(callBack: OnLoginCallBack) {
            val main = Handler(Looper.getMainLooper())
            // The login uses the app's numeric user id as a String together with App.sApp.token.
            // For example, id 42 logs in as "42".
            EMClient.getInstance().login(App.sApp.id.toString(), App.sApp.token, object : EMCallBack {
                override fun onSuccess() {
                    main.post { callBack.onCallBack(true) }
                }

                override fun onError(code: Int, error: String?) {
                    // Every error is reduced to false; the code and the message text are dropped.
                    main.post { callBack.onCallBack(false) }
                }

                // Progress reports are ignored.
                override fun onProgress(progress: Int, status: String?) {
                }
            })
        }

        /**
         * 打开群 [groupId] 的聊天界面
         */
        fun startGroupActivity(context: Context, groupId: String?) {
            context.startActivity<ChatActivity>(ChatActivity.EXTRA_USER_ID to groupId,
                    ChatActivity.EXTRA_CHAT_TYPE to ChatActivity.CHATTYPE_GROUP)
        }

        /**
         * 向 [toChatId]（默认为群，[chatType] 为 [ChatActivity.CHATTYPE_SINGLE] 时为用户）发一条文字消息 [content]，
         * 结果在主线程回调
         */
        fun sendMessage(toChatId: String?, content: String, callback: OnResultCallback,
                        chatType: Int = ChatActivity.CHATTYPE_GROUP) {
            // A null or empty target fails at once, on the caller's thread and without posting,
            // and nothing is sent.
            if (toChatId.isNullOrEmpty()) {
                callback.onResult(false)
                return
            }
            val main = Handler(Looper.getMainLooper())
            val message = EMMessage.createTxtSendMessage(content, toChatId)
            // Only group chat changes the message type; any other value leaves the message as
            // createTxtSendMessage made it.
            if (chatType == ChatActivity.CHATTYPE_GROUP) message.chatType = EMMessage.ChatType.GroupChat
            // The status callback is attached before sendMessage so that no result is missed.
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    main.post { callback.onResult(true) }
                }

                override fun onError(code: Int, error: String?) {
                    main.post { callback.onResult(false) }
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })
            // Sending is asynchronous; the result comes only through the callback above.
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }
}
