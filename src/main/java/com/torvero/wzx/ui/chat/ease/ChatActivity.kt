/*
 * Shows one conversation from the EMClient chat SDK, for a single user or a group, and sends text
 * messages to it. initView sets up a list anchored at the bottom, the throttled send button, and a
 * right button that opens the matching detail screen for a result. initData fills the adapter's
 * names and portraits from the group or user lookup, calls refresh, and subscribes to the shared
 * "upMessage" subject on RxBus so that other code can trigger a reload. refresh rereads the whole
 * conversation, marks it read and posts 0 under "messageNum". That happens on every successful
 * send and on every OK result from the detail screen, unless the result closes the chat.
 */
package com.torvero.wzx.ui.chat.ease

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.setText
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.ChatMessageActivity
import com.torvero.wzx.ui.chat.GroupMassageActivity
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.jetbrains.anko.startActivityForResult
import java.util.concurrent.TimeUnit

/**
 * 聊天界面（单聊或群聊）：会话中的消息，发文字消息；右上角进入聊天信息（单聊 [ChatMessageActivity]，群聊 [GroupMassageActivity]）
 */
class ChatActivity : BaseActivity() {

    /**
     * The extra keys and the chat-type values are shared with EaseConfig, which starts group chats
     * with them.
     */
    companion object {
        /** 聊天对象：单聊为用户 id，群聊为群 id */
        const val EXTRA_USER_ID = "userId"
        /** 聊天类型：[CHATTYPE_SINGLE] 单聊（默认），[CHATTYPE_GROUP] 群聊 */
        const val EXTRA_CHAT_TYPE = "chatType"
        const val CHATTYPE_SINGLE = 1
        const val CHATTYPE_GROUP = 2

        /**
         * The code for the detail screens opened from the right button; onActivityResult reacts to
         * nothing else.
         */
        private const val REQUEST_CODE_SETTING = 0x31
    }

    /**
     * This is empty when the extra is missing. For a group it must parse as a Long; otherwise the
     * group lookup and the detail screen both use 0.
     */
    val toChatId: String by lazy { intent.getStringExtra(EXTRA_USER_ID).orEmpty() }

    /**
     * Any value other than CHATTYPE_GROUP is treated as a single chat.
     */
    val chatType by lazy { intent.getIntExtra(EXTRA_CHAT_TYPE, CHATTYPE_SINGLE) }

    internal val chatAdapter = ChatMessageAdapter()

    /**
     * A getter: every read asks the chat manager again. The true argument lets it create the
     * conversation when none exists yet.
     */
    private val conversation: EMConversation
        get() = EMClient.getInstance().chatManager()
                .getConversation(toChatId, EaseCommonUtils.getConversationType(chatType), true)

    override fun setContentViewRes(): Int = R.layout.activity_chat

    override fun initView() {
        super.initView()
        setTitle(if (chatType == CHATTYPE_GROUP) "群聊" else "聊天")
        findViewById<RecyclerView>(R.id.rv_content).apply {
            // stackFromEnd keeps a short conversation at the bottom, next to the input.
            layoutManager = LinearLayoutManager(this@ChatActivity).apply { stackFromEnd = true }
            adapter = chatAdapter
        }
        setRightText("聊天信息") {
            if (chatType == CHATTYPE_GROUP) {
                // GroupMassageActivity receives the id as a Long, while ChatMessageActivity
                // receives the raw String.
                startActivityForResult<GroupMassageActivity>(REQUEST_CODE_SETTING, "groupId" to (toChatId.toLongOrNull() ?: 0L))
            } else {
                startActivityForResult<ChatMessageActivity>(REQUEST_CODE_SETTING, "userId" to toChatId)
            }
        }
        val sendView = findViewById<View>(R.id.tv_send)
        sendView.isEnabled = true
        // throttleFirst drops any further taps within 500 ms, so one message is not sent twice.
        RxView.clicks(sendView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            send(getTextViewString(R.id.et_content))
        }.also { mCompositeDisposable.add(it) }
    }

    override fun initData() {
        super.initData()
        if (chatType == CHATTYPE_GROUP) {
            HttpManager.getGroupDetail(toChatId.toLongOrNull() ?: 0L).requestSucceed(this) { group ->
                setTitle(group.name.defaultString("群聊"))
                // The keys are user ids as Strings so that they match EMMessage.from, which
                // ChatMessageAdapter uses to look up names and portraits.
                group.userGroupRels?.forEach {
                    chatAdapter.names[it.userId.toString()] = it.nickName.defaultString()
                    chatAdapter.portraits[it.userId.toString()] = it.headPic.defaultString()
                }
                chatAdapter.notifyDataSetChanged()
            }
        } else if (toChatId.isNotEmpty()) {
            // For a single chat only the other user needs a name. The adapter takes the signed-in
            // user's own name and photo from App.
            HttpManager.getUserInfo(toChatId).requestSucceed(this) { user ->
                setTitle(user.nickName.defaultString("聊天"))
                chatAdapter.names[toChatId] = user.nickName.defaultString()
                chatAdapter.portraits[toChatId] = user.headPic.defaultString()
                chatAdapter.notifyDataSetChanged()
            }
        }
        // Runs at once, without waiting for the lookups above. Their notifyDataSetChanged later
        // redraws the rows with names.
        refresh()

        //清除聊天记录后刷新
        val maps = RxBus.getInstance().maps
        // Reuses the subject stored under "upMessage" in the shared RxBus map, or creates and
        // stores a PublishSubject there. Other code using the same key then reaches this screen.
        val subject = maps["upMessage"] as? Subject<Any> ?: PublishSubject.create<Any>().also { maps["upMessage"] = it }
        // Errors are only printed. The subscription is disposed with the other subscriptions in
        // mCompositeDisposable.
        subject.subscribe({ refresh() }, { it.printStackTrace() }).also { mCompositeDisposable.add(it) }
    }

    /**
     * 显示会话中的消息并标为已读
     */
    fun refresh() {
        // Read once into a local, because each read of the property goes back to the chat manager.
        val conversation = conversation
        conversation.markAllMessagesAsRead()
        chatAdapter.setLoadData(conversation.allMessages, true, false)
        if (chatAdapter.dataList.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.rv_content).scrollToPosition(chatAdapter.dataList.size - 1)
        }
        // The message count is set to 0 after every refresh, since all messages were just marked
        // read.
        RxBus.getInstance().post("messageNum", 0)
    }

    internal fun send(content: String) {
        // Blank-looking input such as spaces is not empty, so only a truly empty field is refused
        // here.
        if (content.isEmpty()) {
            showToast("内容不能为空")
            return
        }
        // chatType is passed explicitly because EaseConfig.sendMessage defaults to group chat.
        EaseConfig.sendMessage(toChatId, content, object : OnResultCallback {
            override fun onResult(success: Boolean) {
                // The result arrives later on the main thread, by which time the screen may be
                // closing; nothing is touched then.
                if (isFinishing) return
                if (success) {
                    setText(R.id.et_content, "")
                    refresh()
                } else {
                    showToast("发送失败")
                }
            }
        }, chatType)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result carrying a "position" extra closes the chat; any other OK result reloads
        // it.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == Activity.RESULT_OK) {
            //退出群聊后关闭聊天，清除记录后刷新
            if (data?.hasExtra("position") == true) finish() else refresh()
        }
    }
}
