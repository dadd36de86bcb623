/*
 * Tests chat, groups, private messages, questions and join requests between several accounts in
 * one backend store. A test signs in as one account, opens screens directly with start and acts,
 * then signs in as another account to check what that account sees. The order of the signIn calls
 * therefore decides whose view each step checks. Screens are read after a fixed 1080 × 1920
 * layout, and list rows are told from the footer by having a tv_name view. Besides the screens,
 * the tests check the store: group members, mute values, notices and their read state, and
 * question answers.
 */
package com.torvero.wzx

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.Account
import backend.Notice
import com.torvero.wzx.ui.chat.GroupMassageActivity
import com.torvero.wzx.ui.chat.OperationUserActivity
import com.torvero.wzx.ui.chat.ReplyQuestionActivity
import com.torvero.wzx.ui.chat.ReplySecretMsgActivity
import com.torvero.wzx.ui.chat.SendChatActivity
import com.torvero.wzx.ui.chat.ease.ChatActivity
import com.torvero.wzx.ui.main.MainActivity
import com.torvero.wzx.ui.me.activity.GeneralEditorActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    /**
     * Taken when the test instance is built; store below is read from it once.
     */
    private val backend = Robo.backend()

    private val store = backend.store

    /** Closes the screens, so the reply screens' keyboard listeners and image loads end while the app is there, not in the next test */
    @After
    fun close() = Robo.close()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Creates an account with two empty arguments and sets its nickname and type; the speakers
     * here pass 2.
     */
    private fun user(name: String, type: Int = 1) = store.newAccount("", "").apply { nickName = name; this.type = type }

    /**
     * Always passes chat = true, so every sign-in in this class also covers chat.
     */
    private fun signIn(account: Account) = Robo.signIn(account, chat = true)

    private inline fun <reified T : Activity> start(vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, T::class.java)
        // Int and Long extras keep their types; anything else, ids already turned into strings
        // included, is put as its toString().
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else if (v is Long) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        // Robo.open builds the activity from this intent instead of a default one.
        return Robo.open(T::class.java, intent)
    }

    /** The visible texts of the activity, laid out */
    private fun shown(activity: Activity): List<String> {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return Robo.texts(root)
    }

    /** The item views of a list (not its footer), laid out */
    private fun items(activity: Activity, list: View = activity.findViewById<RecyclerView>(R.id.rv_content)): List<View> {
        // Lays out the whole window first, so the list's rows exist before its children are
        // counted.
        shown(activity)
        val rv = list as RecyclerView
        // Rows lacking a tv_name view, such as the list footer, are dropped.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.filter { it.findViewById<View>(R.id.tv_name) != null }
    }

    private fun waitShown(activity: Activity, text: String) = Robo.waitFor("\"$text\" on ${activity.javaClass.simpleName}") { text in shown(activity) }

    /**
     * Compares only the latest toast, so a toast with this text passes until another toast
     * replaces it.
     */
    private fun toast(text: String) = Robo.waitFor("the toast $text") { ShadowToast.getTextOfLatestToast() == text }

    /** Sends [text] from the chat screen */
    private fun say(chat: ChatActivity, text: String) {
        Robo.type(chat, R.id.et_content, text)
        Robo.click(chat, R.id.tv_send)
        // Waits until a laid-out row shows the text, so later steps see the message in the list.
        Robo.waitFor("\"$text\" in the chat") { items(chat).any { text in Robo.texts(it) } }
    }

    /** The sessions of the main screen's 消息 → 聊天, once [texts] show there */
    private fun sessions(main: MainActivity, vararg texts: String): List<View> {
        val messages = Robo.tab(main, 2)
        // Tab 2 of the main screen is 消息, and its inner tab 2 is 聊天.
        messages.findViewById<TabLayout>(R.id.tab_title_type).getTabAt(2)!!.select()
        // The wait reads texts without layout; items then lays the screen out before picking the
        // rows.
        Robo.waitFor("the session list") { Robo.texts(messages).containsAll(texts.toList()) }
        return items(main, messages.findViewById(R.id.rv_content))
    }

    /** The main screen's 通知 list, once [text] shows there */
    private fun notices(main: MainActivity, text: String): List<View> {
        // Tab 1 holds the 通知 list.
        val deal = Robo.tab(main, 1)
        Robo.waitFor("\"$text\" in the notifications") { text in shown(main) }
        return items(main, deal.findViewById(R.id.rv_content))
    }

    @Test
    fun chatMessagesReachTheReceiverUnreadAndTheReplyComesBack() {
        val me = user("小明")
        val friend = user("老王")
        // A notice from me to friend, which friend's 通知 badge counts below.
        store.messages.notify(3, 0, me.id, friend.id, 0, "周末有空吗")
        signIn(me)
        // The userId extra goes in as a string.
        val chat = start<ChatActivity>("userId" to friend.id.toString())
        waitShown(chat, "老王")
        say(chat, "你好，老王")
        say(chat, "在吗")

        // From here the app belongs to friend, and main opens fresh.
        signIn(friend)
        val main = start<MainActivity>()
        // the chat counts on 消息 only; 通知 counts the private message
        Robo.waitFor("the tab counts") { Robo.badge(main, R.id.tv_num_message) == "2" && Robo.badge(main, R.id.tv_num_deal) == "1" }
        val session = sessions(main, "小明").single()
        // A session row reads name, last message and unread count: both messages from me are
        // unread.
        assertEquals(listOf("小明", "在吗", "2"), Robo.texts(session))
        Robo.click(session)
        val reply = Robo.next() as ChatActivity
        // Opening the session chats back with me's id.
        assertEquals(me.id.toString(), reply.toChatId)
        assertTrue(shown(reply).containsAll(listOf("你好，老王", "在吗")))
        say(reply, "在的")
        // Once friend has opened and answered the session, no chat stays unread.
        Robo.waitFor("the chat count to drop") { Robo.badge(main, R.id.tv_num_message) == "" }

        signIn(me)
        // me, signed in again, finds the reply in the same chat.
        waitShown(start<ChatActivity>("userId" to friend.id.toString()), "在的")
    }

    @Test
    fun groupStartedWithTwoFollowedUsersHasThemAsMembersApartFromPrivateChats() {
        val me = user("小明")
        val (a, b) = user("阿甲") to user("阿乙")
        // Not followed, so the pick list has only two people.
        user("路人")
        store.messages.follows += listOf(me.id to a.id, me.id to b.id)
        signIn(me)
        // A private message to 阿甲 first, checked later to stay a separate session from the group.
        say(start<ChatActivity>("userId" to a.id.toString()), "你好")
        val main = start<MainActivity>()
        Robo.click(main, R.id.tv_tab_message)
        Robo.click(main, R.id.tv_group_chat)
        val pick = Robo.next() as SendChatActivity
        Robo.waitFor("the people I follow") { items(pick).size == 2 }
        // Clicking each name selects both followed users.
        items(pick).forEach { Robo.click(it.findViewById<View>(R.id.tv_name)) }
        Robo.type(pick, R.id.et_group_name, "读书会")
        Robo.click(pick, R.id.just_right)

        val chat = Robo.next() as ChatActivity
        val group = store.messages.groups.single()
        // The creator first, then 阿甲 and 阿乙, in the order of the members map's keys.
        assertEquals(listOf(me.id, a.id, b.id), group.members.keys.toList())
        assertEquals(group.id.toString(), chat.toChatId)
        // The new group chat opens showing the welcome text.
        waitShown(chat, "欢迎加入群聊")
        Robo.click(chat, R.id.just_right)
        val settings = Robo.next() as GroupMassageActivity
        waitShown(settings, "阿乙")
        assertTrue(shown(settings).containsAll(listOf("读书会", "小明", "阿甲", "阿乙")))

        say(chat, "周六见")
        signIn(a)
        // The destructuring relies on the group session being listed before the private one.
        val (session, private) = sessions(start(), "读书会", "小明")
        assertEquals(listOf("读书会", "周六见", "2"), Robo.texts(session))
        assertEquals(listOf("小明", "你好", "1"), Robo.texts(private))
        Robo.click(session)
        val theirs = Robo.next() as ChatActivity
        assertEquals(listOf(group.id.toString(), ChatActivity.CHATTYPE_GROUP), listOf(theirs.toChatId, theirs.chatType))
        waitShown(theirs, "欢迎加入群聊")
        // The private message does not leak into the group chat.
        assertTrue("你好" !in shown(theirs))
        say(theirs, "好的")
        signIn(me)
        // Back as me, the group session shows 阿甲's 好的 with one unread message.
        assertEquals(listOf("读书会", "好的", "1"), Robo.texts(sessions(start(), "读书会", "好的").first()))
    }

    @Test
    fun muteTurnsOnAndOff() {
        val me = user("小明")
        val group = store.messages.newGroup(me.id, "读书会")
        signIn(me)
        val settings = start<GroupMassageActivity>("groupId" to group.id)
        waitShown(settings, "读书会")
        // Each click flips the switch and me's value in group.members: 1 when on, 0 when off.
        Robo.click(settings, R.id.tv_disturbing)
        Robo.waitFor("the switch on") { settings.mGroupDetailBean!!.isAllow.isSelect }
        assertEquals(1, group.members[me.id])
        Robo.click(settings, R.id.tv_disturbing)
        Robo.waitFor("the switch off") { !settings.mGroupDetailBean!!.isAllow.isSelect }
        assertEquals(0, group.members[me.id])
    }

    @Test
    fun groupNeedsANameAndMembers() {
        val me = user("小明")
        store.messages.follows += me.id to user("阿甲").id
        signIn(me)
        val pick = start<SendChatActivity>()
        Robo.waitFor("the people I follow") { items(pick).size == 1 }
        // The name is checked before the members, so the first save complains about the name.
        Robo.click(pick, R.id.just_right)
        assertEquals("群名称为空", ShadowToast.getTextOfLatestToast())
        Robo.type(pick, R.id.et_group_name, "读书会")
        Robo.click(pick, R.id.just_right)
        assertEquals("请选择群聊成员", ShadowToast.getTextOfLatestToast())
        // Neither refused save creates a group.
        assertTrue(store.messages.groups.isEmpty())
    }

    @Test
    fun ownerSetsTheAnnouncementAndAddsAFollowedUserThenAMemberLeaves() {
        val owner = user("小明")
        val member = user("阿甲")
        val newcomer = user("阿乙")
        // The owner comes from newGroup, and 阿甲 is added with value 0; 阿乙 is only followed by the
        // owner.
        val group = store.messages.newGroup(owner.id, "读书会").apply { members[member.id] = 0 }
        store.messages.follows += owner.id to newcomer.id
        signIn(owner)
        val settings = start<GroupMassageActivity>("groupId" to group.id)
        waitShown(settings, "阿甲")
        Robo.click(settings, R.id.view_announcement)
        val editor = Robo.next() as GeneralEditorActivity
        Robo.type(editor, R.id.et_content, "每周六读书")
        Robo.click(editor, R.id.tv_save)
        // Robo.result hands the editor's result back to settings, which then shows the new
        // announcement.
        Robo.result(editor, settings)
        waitShown(settings, "每周六读书")
        assertEquals("每周六读书", group.announce)

        Robo.click(items(settings)[2].findViewById<View>(R.id.iv_portrait)) // the entry after the members: add
        val add = Robo.next() as OperationUserActivity
        Robo.waitFor("the people I follow") { items(add).size == 1 }
        // The only followed user who is not yet a member is listed.
        Robo.click(items(add).single().findViewById<View>(R.id.tv_name))
        Robo.click(add, R.id.just_right)
        Robo.result(add, settings)
        waitShown(settings, "阿乙")
        // The newcomer is appended after the existing members.
        assertEquals(listOf(owner.id, member.id, newcomer.id), group.members.keys.toList())

        signIn(member)
        val mine = start<GroupMassageActivity>("groupId" to group.id)
        waitShown(mine, "阿乙")
        Robo.click(mine, R.id.btn_exit)
        // tv_right confirms on the exit popup.
        Robo.click(shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_right))
        Robo.waitFor("leaving the group") { // the app closes the screen a second after the answer
            // Each poll advances the main looper by 100 ms, so the one-second delayed close runs
            // after about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            mine.isFinishing
        }
        // Only 阿甲 is gone; the owner and the newcomer remain, in order.
        assertEquals(listOf(owner.id, newcomer.id), group.members.keys.toList())
    }

    @Test
    fun privateMessageReachesTheOthersNotificationsAndIsReadOnceOpened() {
        val me = user("小明")
        val other = user("老王")
        signIn(me)
        val write = start<ReplySecretMsgActivity>("id" to 0, "user_id" to other.id, "name" to "发私信")
        Robo.type(write, R.id.et_content, "周末有空吗")
        Robo.click(write, R.id.tv_send)
        // Sending stores one notice, unread with isRead 0.
        Robo.waitFor("the message to be sent") { store.messages.notices.isNotEmpty() }
        val notice = store.messages.notices.single()
        assertEquals(0, notice.isRead)

        signIn(other)
        val main = start<MainActivity>()
        val item = notices(main, "周末有空吗").single()
        // A visible tv_num marks the row as unread.
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.tv_num).visibility)
        assertTrue(Robo.texts(item).contains("小明"))
        Robo.waitFor("the 通知 count") { Robo.badge(main, R.id.tv_num_deal) == "1" }
        Robo.click(item.findViewById<View>(R.id.layout_content))

        val thread = Robo.next() as ReplySecretMsgActivity
        waitShown(thread, "周末有空吗")
        // Opening the thread sets isRead to 1, which also empties the 通知 badge.
        Robo.waitFor("the message to be read") { notice.isRead == 1 }
        Robo.waitFor("the 通知 count to drop") { Robo.badge(main, R.id.tv_num_deal) == "" }

        // the sender's row names the other person
        signIn(me)
        // For the sender, the same notice's row names the receiver.
        assertTrue(Robo.texts(notices(start(), "周末有空吗").single()).contains("老王"))
    }

    /** The intent the notification lists open a question or answer notification with */
    private fun open(notice: Notice): ReplyQuestionActivity {
        // The extras are the notice's own fields plus the sender's picture and name, with type 1.
        val sender = store.account(notice.senderId)
        return start("type" to 1, "id" to notice.id, "senderId" to notice.senderId, "receiverId" to notice.receiverId,
                "content" to notice.content, "createTime" to notice.createTime, "headPic" to sender.headPic,
                "name" to sender.nickName, "action" to notice.action, "target" to notice.target)
    }

    @Test
    fun aQuestionAndAJoinRequestReachTheSpeakersNotificationsWhereHeAnswersAndAccepts() {
        val asker = user("小明")
        val speaker = user("张老师", type = 2)
        val joiner = user("阿甲")
        val group = store.messages.newGroup(speaker.id, "读书会")
        // A join request from 阿甲 to the speaker for the group; the second row below shows it.
        store.messages.notify(2, 6, joiner.id, speaker.id, group.id, "阿甲申请加入群聊读书会")
        signIn(asker)
        // The editor is started with type 7 and the speaker as answerId, as a question editor is
        // started.
        val ask = start<GeneralEditorActivity>("type" to 7, "title" to "填写问题", "answerId" to speaker.id)
        Robo.type(ask, R.id.et_content, "怎样读完一本书？")
        Robo.click(ask, R.id.tv_save)
        // The editor closes once the question is sent; the store then holds exactly one question.
        Robo.waitFor("the question to be sent") { ask.isFinishing }
        val question = store.messages.questions.single()

        signIn(speaker)
        val main = start<MainActivity>()
        val rows = notices(main, "小明的提问")
        // The question row comes before the join request row.
        assertEquals(listOf("小明的提问", "阿甲群消息"), rows.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        Robo.waitFor("the 通知 count") { Robo.badge(main, R.id.tv_num_deal) == "2" }
        Robo.click(rows[1].findViewById<View>(R.id.layout_content))
        Robo.click(shadowOf(app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_right)) // 同意
        // Accepting adds the joiner to the group's members.
        Robo.waitFor("the join") { joiner.id in group.members }

        Robo.click(rows[0].findViewById<View>(R.id.layout_content))
        val reply = Robo.next() as ReplyQuestionActivity
        waitShown(reply, "怎样读完一本书？")
        // tv_send_2 opens the general editor to write the answer.
        Robo.click(reply, R.id.tv_send_2)
        val answer = Robo.next() as GeneralEditorActivity
        Robo.type(answer, R.id.et_content, "每天读二十页")
        Robo.click(answer, R.id.tv_save)
        Robo.waitFor("the answer to be sent") { answer.isFinishing }
        assertEquals("每天读二十页", question.answer)

        signIn(asker)
        // Answering leaves exactly one notice for the asker, with action 4; opening it shows the
        // answer.
        val answered = store.messages.notices.single { it.receiverId == asker.id }
        assertEquals(4, answered.action)
        waitShown(open(answered), "每天读二十页")
    }

    @Test
    fun onlyTheAskedSpeakerAnswersAndOnlyOnce() {
        val asker = user("小明")
        val speaker = user("张老师", type = 2)
        val question = store.messages.newQuestion(asker.id, speaker.id, "怎样读完一本书？", "", 0, true)
        // The notice points at the question through its id, widened to Long.
        val asked = store.messages.notify(2, 3, asker.id, speaker.id, question.id.toLong(), question.question)

        signIn(user("路人"))
        val stranger = open(asked)
        Robo.type(stranger, R.id.et_content, "我来答")
        Robo.click(stranger, R.id.tv_send)
        // A user who was not asked is refused with this toast.
        toast("只能回答向你提的问题")

        signIn(speaker)
        val reply = open(asked)
        // Sending twice: the second send is refused, so the answer keeps the first text.
        repeat(2) {
            Robo.type(reply, R.id.et_content, "每天读二十页")
            Robo.click(reply, R.id.tv_send)
        }
        toast("问题已回答")
        assertEquals("每天读二十页", question.answer)
    }
}
