/*
 * Runs the profile, speaker-page and settings screens under Robolectric against an in-memory test
 * backend. Each test creates accounts in the store and signs one in with chat enabled. It then
 * opens a screen directly or through the main screen's tab 3, clicks and types through Robo
 * helpers, and checks what the screen shows and what the store recorded. Text checks go through
 * texts, which lays a view out at a fixed size first so list rows exist. Photo flows go through
 * photo, pick and addPhoto, which write a real PNG and return it to the picker. Intents the app
 * starts are read with started, which takes them off the queue one at a time.
 */
package com.torvero.wzx

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import backend.Document
import backend.Faq
import backend.PointsRecord
import backend.Version
import com.cytevia.just.activity.RTFViewActivity
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.account.SelectGenderActivity
import com.torvero.wzx.ui.account.SelectSignatureActivity
import com.torvero.wzx.ui.account.WaitAuditActivity
import com.torvero.wzx.ui.home.SendRedPacketActivity
import com.torvero.wzx.ui.me.activity.ApplyTalkActivity
import com.torvero.wzx.ui.me.activity.CertificateActivity
import com.torvero.wzx.ui.me.activity.GeneralEditorActivity
import com.torvero.wzx.ui.me.activity.MyIntegralActivity
import com.torvero.wzx.ui.me.activity.QuestionActivity
import com.torvero.wzx.ui.me.activity.SeeMoreMessageActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import android.support.design.widget.TabLayout
import android.widget.ImageView
import java.io.File
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.Account
import backend.Communicate
import backend.Speaker
import backend.TeacherComment
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.SPUtils
import com.hyphenate.chat.EMClient
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.account.SelectNameActivity
import com.torvero.wzx.ui.chat.ease.ChatActivity
import com.torvero.wzx.ui.main.MainActivity
import com.torvero.wzx.ui.me.activity.BlacklistActivity
import com.torvero.wzx.ui.me.activity.FeedbackActivity
import com.torvero.wzx.ui.me.activity.PersonalMessageActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.ui.me.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private val backend = Robo.backend()

    /**
     * Taken once per instance; JUnit builds a new instance for each test.
     */
    private val store = backend.store

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The phone is the prefix followed by the account count plus 2000. For example, 3 accounts
     * give the suffix 2003.
     */
    private fun user(name: String): Account = store.newAccount("1380000${store.accounts.size + 2000}", "").apply { nickName = name }

    /** A user whose speaker application was approved */
    private fun speaker(name: String): Account = user(name).also {
        // The speaker record gets its skill before approve. Speaker pages in these tests then show
        // that skill.
        store.social.speakers[it.id] = Speaker(it.id).apply { skillFiled = "职业规划" }
        store.social.approve(it.id)
    }

    private fun signIn(account: Account) = Robo.signIn(account, chat = true)

    /**
     * Only Int extras are supported. Each pair becomes an Int extra on an intent aimed at T.
     */
    private inline fun <reified T : Activity> start(vararg extras: Pair<String, Int>): T {
        val intent = Intent(app, T::class.java)
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /** A user's page, as a post or a list opens it */
    private fun page(account: Account) = start<SeeUserInformationActivity>("id" to account.id).also { waitForText(it, account.nickName) }

    /** The visible texts under [root], laid out */
    private fun texts(root: View): List<String> {
        // RecyclerView creates and binds its rows during layout. Without this pass at 1080×1920,
        // an unattached view or list would yield no row texts.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return Robo.texts(root)
    }

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    private fun waitForText(activity: Activity, text: String) = waitForText(activity.window.decorView, text)

    /**
     * The layout pass runs on every poll, so rows that bind later are still found.
     */
    private fun waitForText(root: View, text: String) = Robo.waitFor("“$text”") { text in texts(root) }

    private fun waitForToast(text: String) = Robo.waitFor("the toast “$text”") { ShadowToast.getTextOfLatestToast() == text }

    /** The right-hand text of a two-text row */
    private fun right(activity: Activity, row: Int) = activity.findViewById<View>(row).findViewById<TextView>(R.id.two_text_right).text.toString()

    /** The content of the popup window the app showed last */
    private fun popup(): View = shadowOf(app).latestPopupWindow!!.contentView

    /** A photo on the phone */
    private fun photo(): File = File(app.cacheDir, "photo${System.nanoTime()}.png").also { file ->
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the framework's photo picker that [screen] opened: [file] chosen in the album */
    private fun pick(screen: Activity, file: File) {
        val picker = Robo.next()
        // The album choice on the picker leads to a system chooser started for a result from the
        // picker.
        Robo.click(picker, R.id.just_select_album)
        // Takes one start off the application's queue, so a later started() call does not return
        // it by mistake.
        shadowOf(app).nextStartedActivity
        val chooser = shadowOf(picker).nextStartedActivityForResult
        // Answers the chooser with the file's Uri as the chosen photo. Robo.result is then called
        // with the picker and the screen that opened it.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        Robo.result(picker, screen)
    }

    /** The activity the app started last, not created */
    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started call sees a different
        // start.
        Robo.waitFor("an activity to start") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    /** The row of the list [list] showing [text], once laid out */
    private fun row(list: RecyclerView, text: String): View {
        Robo.waitFor("a row with “$text”") { text in texts(list) }
        // The wait lays the list out through texts. first then throws if no laid-out child holds
        // the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in Robo.texts(it) }
    }

    /** The view [id] of the row showing [text] in the list [list] */
    private fun inRow(list: RecyclerView, text: String, id: Int): View = row(list, text).findViewById(id)

    /** Clicks the photo list's add button, then answers the picker with a photo */
    private fun addPhoto(screen: Activity) {
        val photos = screen.findViewById<RecyclerView>(R.id.rv_content)
        // The add button is taken to be the adapter's last item. With one photo plus the button,
        // for example, it sits at position 1.
        val last = (photos.adapter as JustAdapter<*>).dataList.size - 1
        // texts is called only for its layout pass, so the holder can appear between polls.
        Robo.waitFor("the add button") { texts(photos); photos.findViewHolderForAdapterPosition(last) != null }
        Robo.click(photos.findViewHolderForAdapterPosition(last)!!.itemView)
        pick(screen, photo())
    }

    @Test
    fun changeTheNicknameAndSeeItOnTheMeTab() {
        val me = user("读者小李")
        signIn(me)
        // Keeps the controller so the main screen can be paused and resumed later.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val meTab = Robo.tab(main.get(), 3)
        waitForText(meTab, "读者小李")

        Robo.click(meTab.findViewById<View>(R.id.iv_portrait))
        val personal = Robo.next() as PersonalMessageActivity
        Robo.click(personal, R.id.ttv_name)
        val name = Robo.next() as SelectNameActivity
        // A nickname of only spaces counts as none and is refused with a toast.
        Robo.type(name, R.id.et_name, "  ")
        Robo.click(name, R.id.just_right)
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast())
        Robo.type(name, R.id.et_name, "新名字")
        Robo.click(name, R.id.just_right)
        Robo.result(name, personal)
        assertEquals("新名字", me.nickName)
        assertEquals("新名字", right(personal, R.id.ttv_name))

        personal.finish()
        // The test relies on pausing and resuming the main screen to see the new name on the tab.
        main.pause().resume()
        waitForText(meTab, "新名字")
    }

    @Test
    fun changeTheGenderSignatureAndAvatar() {
        val me = user("读者小李")
        signIn(me)
        val personal = start<PersonalMessageActivity>()
        Robo.click(personal, R.id.ttv_gender)
        val gender = Robo.next() as SelectGenderActivity
        Robo.click(gender, R.id.tv_woman)
        Robo.click(gender, R.id.just_right)
        Robo.result(gender, personal)
        // Choosing the woman option stores sex 2 and leaves the nickname as it was.
        assertEquals(listOf(2, "读者小李"), listOf(me.sex, me.nickName))
        assertEquals("女", right(personal, R.id.ttv_gender))

        Robo.click(personal, R.id.tv_signature)
        val signature = Robo.next() as SelectSignatureActivity
        Robo.type(signature, R.id.et_search, "热爱读书")
        // The signature is saved through the iv_input_delete tap, which the check below confirms.
        Robo.click(signature, R.id.iv_input_delete)
        Robo.result(signature, personal)
        assertEquals("热爱读书", me.des)

        Robo.click(personal, R.id.layout_portrait)
        pick(personal, photo())
        Robo.waitFor("the new head picture") { App.sApp.userBean!!.headPic.isNotEmpty() }
        assertEquals(me.headPic, App.sApp.userBean!!.headPic)
        // An avatar upload carries uploadType 7. An edited certificate carries 9, and one sent
        // with an application carries 8.
        assertEquals(7, store.files.uploads[me.headPic]!!.uploadType)
    }

    @Test
    fun aSpeakerChangesTheirCertificates() {
        val me = speaker("讲者老王")
        signIn(me)
        val personal = start<PersonalMessageActivity>()
        Robo.click(personal, R.id.ttv_certificate)
        val certificate = Robo.next() as CertificateActivity
        // Submitting with no photo is refused with a toast.
        Robo.click(certificate, R.id.tv_submit)
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast())
        addPhoto(certificate)
        Robo.click(certificate, R.id.tv_submit)
        Robo.waitFor("the certificate to be saved") { certificate.isFinishing }
        val url = store.social.speakers[me.id]!!.certificateUrl
        assertEquals(9, store.files.uploads[url]!!.uploadType)
        assertEquals(url, App.sApp.userBean!!.teacher.certificateUrl)

        // editing them again keeps the saved one beside a new one
        Robo.click(personal, R.id.ttv_certificate)
        val again = Robo.next() as CertificateActivity
        addPhoto(again)
        Robo.click(again, R.id.tv_submit)
        Robo.waitFor("the certificates to be saved") { again.isFinishing }
        // The saved value is comma-separated. The destructuring needs at least two parts, with the
        // URL kept from the first save first.
        val (kept, added) = store.social.speakers[me.id]!!.certificateUrl.split(",")
        assertEquals(url, kept)
        assertEquals(9, store.files.uploads[added]!!.uploadType)
    }

    @Test
    fun anApplicationMovesTheUserToWaitForTheReview() {
        store.documents["user"] = Document("用户协议", "<p>协议内容</p>")
        val me = user("读者小李")
        signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val meTab = Robo.tab(main, 3)
        Robo.click(meTab.findViewById<View>(R.id.ttv_apply_talk))
        val apply = Robo.next() as ApplyTalkActivity
        // The agreement link opens the document stored under user in a rich-text screen.
        Robo.click(apply, R.id.tv_agreement)
        assertTrue(texts(Robo.next() as RTFViewActivity).containsAll(listOf("用户协议", "协议内容")))
        Robo.type(apply, R.id.et_name, "李明")
        Robo.type(apply, R.id.et_id_card, "11010519491231002X")
        Robo.type(apply, R.id.et_intro, "十年职业规划经验")
        Robo.type(apply, R.id.et_skilled, "职业规划")
        // Checks come in order: a certificate first, then the agreement checkbox. Each failure
        // leaves a toast.
        Robo.click(apply, R.id.tv_submit)
        assertEquals("请上传相关证书", ShadowToast.getTextOfLatestToast())
        addPhoto(apply)
        Robo.click(apply, R.id.tv_submit)
        assertEquals("请先同意服务协议", ShadowToast.getTextOfLatestToast())
        Robo.click(apply, R.id.iv_agree)
        Robo.click(apply, R.id.tv_submit)

        assertTrue(Robo.next() is WaitAuditActivity)
        val application = store.social.speakers[me.id]!!
        // The application is stored with status 1 and the typed name and skill. Tapping apply
        // again opens the waiting screen instead of the form.
        assertEquals(listOf(1, "李明", "职业规划"), listOf(application.status, application.realName, application.skillFiled))
        assertEquals(8, store.files.uploads[application.certificateUrl]!!.uploadType)
        Robo.click(meTab.findViewById<View>(R.id.ttv_apply_talk))
        assertTrue(Robo.next() is WaitAuditActivity)
    }

    @Test
    fun aSpeakersPageShowsTheirInfoAndMore() {
        val author = speaker("讲者老王").apply { des = "十年职业规划经验"; sex = 1 }
        // One other user follows the author, so the page shows 0 followed and 1 follower.
        store.messages.follows.add(user("读者小张").id to author.id)
        signIn(user("读者小李"))
        val page = page(author)
        assertTrue(texts(page).containsAll(listOf("关注0", "粉丝1", "个人简介：十年职业规划经验", "职业规划")))
        Robo.click(page, R.id.tv_more_message)
        val more = Robo.next() as SeeMoreMessageActivity
        assertTrue(texts(more).containsAll(listOf("十年职业规划经验", "职业规划")))
    }

    @Test
    fun followAUserFindThemInTheFollowListThenUnfollow() {
        val author = speaker("讲者老王")
        val me = user("读者小李")
        signIn(me)
        val page = page(author)
        assertTrue("关注" in texts(page))
        // A follow stores one pair of follower and followed. Tapping again on the same page
        // removes it.
        Robo.click(page, R.id.tv_attention)
        waitForText(page, "已关注")
        assertEquals(listOf(me.id to author.id), store.messages.follows)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val meTab = Robo.tab(main, 3)
        Robo.waitFor("one followed") { meTab.findViewById<TextView>(R.id.tv_concern).text.toString() == "1" }
        Robo.click(meTab.findViewById<View>(R.id.tv_concern))
        // tv_concern switches the main screen to the fragment tagged main_tab_2, whose list holds
        // the followed speaker.
        val follows = main.supportFragmentManager.findFragmentByTag("main_tab_2")!!.view!!.findViewById<RecyclerView>(R.id.rv_content)
        inRow(follows, "讲者老王", R.id.tv_name)

        Robo.click(page, R.id.tv_attention)
        waitForText(page, "关注")
        assertTrue(store.messages.follows.isEmpty())
    }

    @Test
    fun subscribeToASpeakerFreeOrThroughPayment() {
        val author = speaker("讲者老王")
        val me = user("读者小李")
        signIn(me)
        val page = page(author)
        // A speaker with no subscribe fee is subscribed on the first tap. A second tap only shows
        // a toast.
        Robo.click(page, R.id.tv_subscription)
        waitForText(page, "已订阅")
        assertTrue(store.social.subscriptions.any { it.userId == me.id && it.targetId == author.id })
        Robo.click(page, R.id.tv_subscription)
        waitForToast("已订阅")

        // With a fee of 9.9, the tap instead starts the pay screen with type 3 and the speaker as
        // toId.
        val paid = speaker("讲者老张").also { store.social.speaker(it.id)!!.subscribeFee = 9.9 }
        Robo.click(page(paid), R.id.tv_subscription)
        val pay = started()
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        assertEquals(listOf(3, paid.id), listOf(pay.getIntExtra("type", 0), pay.getIntExtra("toId", 0)))
    }

    @Test
    fun chatNeedsABoughtConsultationThenOpensTheChat() {
        val author = speaker("讲者老王")
        val me = user("读者小李")
        signIn(me)
        // With no paid communicate record at all, the chat button only shows a toast.
        Robo.click(page(author), R.id.tv_chat)
        waitForToast("对不起，您暂时还没有IM聊天账号，如果有交流月费（1对1辅导）的消费记录，才会拥有IM聊天账号")

        // A paid record with any other speaker is enough. Opening the chat then also records one
        // with this author.
        store.social.communicates.add(Communicate(me.id, speaker("讲者老张").id, paid = true)) // bought earlier
        Robo.click(page(author), R.id.tv_chat)
        val chat = Robo.next() as ChatActivity
        assertEquals(author.id.toString(), chat.intent.getStringExtra("userId"))
        assertTrue(store.social.communicates.any { it.userId == me.id && it.targetId == author.id })
    }

    @Test
    fun askASpeakerOrTipThemWhenTheirQuestionsAreNotFree() {
        val author = speaker("讲者老王")
        signIn(user("读者小李"))
        Robo.click(page(author), R.id.tv_ask_question)
        val ask = started()
        assertEquals(GeneralEditorActivity::class.java.name, ask.component!!.className)
        // With no question fee, the editor opens with type 7 and the speaker as answerId. A fee of
        // 5 leads to the red packet screen carrying the speaker's profile.
        assertEquals(listOf(7, author.id), listOf(ask.getIntExtra("type", 0), ask.getIntExtra("answerId", 0)))

        val paid = speaker("讲者老张").also { store.social.speaker(it.id)!!.questionFee = 5.0 }
        Robo.click(page(paid), R.id.tv_ask_question)
        val tip = started()
        assertEquals(SendRedPacketActivity::class.java.name, tip.component!!.className)
        assertEquals(paid.id, tip.getParcelableExtra<UserBean>("UserBean")!!.id)
    }

    @Test
    fun theTabsOfASpeakersPage() {
        val author = speaker("讲者老王")
        val me = user("读者小李")
        // Posts of type 1, type 10 with aggrType 3, and type 11, plus one review. The default tab
        // shows type 1, tab 3 type 10, tab 4 type 11 and tab 2 the review.
        store.posts.newPost(author.id, 1).content = "今天读了一本好书"
        store.posts.newPost(author.id, 10).apply { aggrType = 3; title = "如何规划职业" }
        store.posts.newPost(author.id, 11).title = "周末直播课"
        store.social.comments.add(TeacherComment(me.id, author.id, 5, "专业", "讲得很清楚"))
        // Without a follow or subscription the post list is hidden, as the last test shows, so the
        // reader follows the author here.
        store.messages.follows.add(me.id to author.id)
        signIn(me)
        val page = page(author)
        val list = page.findViewById<RecyclerView>(R.id.rv_content)
        val tabs = page.findViewById<TabLayout>(R.id.tab_title_type)
        waitForText(list, "今天读了一本好书")
        tabs.getTabAt(3)!!.select()
        waitForText(list, "如何规划职业")
        // Switching tabs replaces the rows rather than adding to them.
        assertFalse("今天读了一本好书" in texts(list))
        tabs.getTabAt(4)!!.select()
        waitForText(list, "周末直播课")
        tabs.getTabAt(2)!!.select()
        waitForText(list, "讲得很清楚")
    }

    @Test
    fun joinAGroupFromASpeakersPage() {
        val author = speaker("讲者老王")
        val me = user("读者小李")
        store.messages.newGroup(author.id, "读书会")
        // Tab 5 lists the speaker's groups. With this paid record the row offers to join, and
        // joining sends one notice from the reader to the speaker.
        store.social.communicates.add(Communicate(me.id, author.id, paid = true)) // bought earlier
        signIn(me)
        val page = page(author)
        val list = page.findViewById<RecyclerView>(R.id.rv_content)
        page.findViewById<TabLayout>(R.id.tab_title_type).getTabAt(5)!!.select()
        assertEquals("加入", (inRow(list, "读书会", R.id.tv_action) as TextView).text.toString())
        Robo.click(inRow(list, "读书会", R.id.tv_action))
        waitForToast("申请成功")
        assertEquals(listOf(me.id to author.id), store.messages.notices.map { it.senderId to it.receiverId })
    }

    @Test
    fun settingsCheckTheVersionAndClearTheCache() {
        // A version numbered 999 counts as newer than the app, so the settings screen shows the
        // update dot.
        store.versions.add(Version(999, "9.9.9", "新功能", "http://files.example/wzx.apk", "", 0, "2024-01-01"))
        signIn(user("读者小李"))
        // 4096 bytes in the cache directory show as 4.00KB. Clearing the cache shows 0KB and
        // deletes the file.
        File(app.cacheDir, "junk").writeBytes(ByteArray(4096))
        val settings = start<SettingActivity>()
        Robo.waitFor("the update dot") { settings.findViewById<View>(R.id.mUpdateDot).visibility == View.VISIBLE }
        assertEquals("4.00KB", right(settings, R.id.ttv_cache))
        Robo.click(settings, R.id.ttv_versions)
        // The version row opens the newer version's download address as the started intent's data.
        assertEquals("http://files.example/wzx.apk", started().dataString)
        // no version newer than the app's: only the toast
        store.versions.clear()
        store.versions.add(Version(1, "1.0.0", "", "http://files.example/wzx.apk", "", 0, ""))
        Robo.click(settings, R.id.ttv_versions)
        waitForToast("已经是最新版本了")
        assertNull(shadowOf(app).nextStartedActivity)

        Robo.click(settings, R.id.ttv_cache)
        Robo.click(popup().findViewById<View>(R.id.tv_right))
        assertEquals("0KB", right(settings, R.id.ttv_cache))
        assertFalse(File(app.cacheDir, "junk").exists())
    }

    @Test
    fun settingsOpenHelpAgreementsPasswordAndPhone() {
        store.social.faqs.add(Faq("如何提问", "<p>在讲者主页点提问TA</p>"))
        // The about row opens the document stored under user.
        store.documents["user"] = Document("隐私政策", "<p>隐私内容</p>")
        // The reader has an empty phone. Changing the password opens the form with type 2, and
        // binding a phone opens it with type 3.
        val me = user("读者小李").apply { phone = "" }
        signIn(me)
        val settings = start<SettingActivity>()
        Robo.click(settings, R.id.ttv_question)
        val help = Robo.next() as QuestionActivity
        // The question's row opens its answer in the rich-text screen titled as a question detail.
        Robo.click(row(help.findViewById(R.id.rv_content), "如何提问"))
        assertTrue(texts(Robo.next() as RTFViewActivity).containsAll(listOf("问题详情", "在讲者主页点提问TA")))

        Robo.click(settings, R.id.ttv_about_us)
        assertTrue(texts(Robo.next() as RTFViewActivity).containsAll(listOf("隐私政策", "隐私内容")))

        Robo.click(settings, R.id.ttv_change_password)
        assertEquals(2, (Robo.next() as ForgetOrRegisterActivity).type)
        Robo.click(settings, R.id.ttv_bind_phone)
        assertEquals(3, (Robo.next() as ForgetOrRegisterActivity).type)
    }

    @Test
    fun blacklistAUserThenRemoveThemInSettings() {
        val other = user("路人甲")
        val me = user("读者小李")
        signIn(me)
        val page = page(other)
        // The share icon's popup holds the blacklist action.
        Robo.click(page, R.id.iv_share)
        Robo.click(popup().findViewById<View>(R.id.tv_blacklist))
        Robo.waitFor("the blacklisting") { store.social.blocked(me.id, other.id) }

        val settings = start<SettingActivity>()
        // The blacklist row shows the count: 1 after blacklisting, and 0 once the entry is removed
        // and the list screen is left.
        Robo.waitFor("the blacklist count") { right(settings, R.id.ttv_blacklist) == "1" }
        Robo.click(settings, R.id.ttv_blacklist)
        val blacklist = Robo.next() as BlacklistActivity
        val list = blacklist.findViewById<RecyclerView>(R.id.rv_content)
        Robo.click(inRow(list, "路人甲", R.id.tv_remove))
        Robo.click(popup().findViewById<View>(R.id.tv_right))
        Robo.waitFor("the removal") { store.social.blacklist.isEmpty() }
        Robo.waitFor("the row to go") { "路人甲" !in texts(list) }

        // Going back from the list and calling Robo.result both come before the count reads 0.
        blacklist.onBackPressed()
        Robo.result(blacklist, settings)
        Robo.waitFor("the blacklist count") { right(settings, R.id.ttv_blacklist) == "0" }
    }

    @Test
    fun feedbackWithoutTextIsRefused() {
        val me = user("读者小李")
        signIn(me)
        val settings = start<SettingActivity>()
        Robo.click(settings, R.id.ttv_feedback)
        val feedback = Robo.next() as FeedbackActivity
        // Empty feedback is refused and the screen stays open. Typed feedback is stored as one
        // suggestion and the screen finishes.
        Robo.click(feedback, R.id.tv_right)
        waitForToast("请输入反馈内容")
        assertFalse(feedback.isFinishing)

        Robo.type(feedback, R.id.ed_content, "希望增加夜间模式")
        Robo.click(feedback, R.id.tv_right)
        Robo.waitFor("the feedback to be sent") { feedback.isFinishing }
        assertEquals("希望增加夜间模式", store.social.suggestions.single().message)
    }

    @Test
    fun loggingOutClearsTheTokenAndReachesLogin() {
        val me = user("读者小李")
        signIn(me)
        val settings = start<SettingActivity>()
        Robo.click(settings, R.id.tv_login_out)
        // Confirming logout resets the token to an empty string and the id to 0. It also logs the
        // chat client out and finishes settings.
        Robo.click(popup().findViewById<View>(R.id.tv_right))
        assertTrue(Robo.next() is LoginActivity)
        assertEquals("", SPUtils.instance(app).getString(User.token))
        assertEquals(0, SPUtils.instance(app).getInt(User.id))
        assertFalse(EMClient.getInstance().isLoggedInBefore)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun cancellingTheAccountEndsTheSessionOnTheServer() {
        val me = user("读者小李")
        signIn(me)
        val settings = start<SettingActivity>()
        Robo.click(settings, R.id.tv_login_off)
        // Cancelling the account also removes the server sessions, leaving none.
        Robo.click(popup().findViewById<View>(R.id.tv_right))
        assertTrue(Robo.next() is LoginActivity)
        assertTrue(store.sessions.isEmpty())
        assertEquals("", SPUtils.instance(app).getString(User.token))
    }

    @Test
    fun myPointsAreListedByDirectionWithTheirRules() {
        val me = user("读者小李")
        // Direction 1 adds 30 and direction 2 spends 10, so the tab shows 30 − 10 = 20. List tab 2
        // shows only the spent record.
        store.social.points.add(PointsRecord(me.id, "分享奖励", 30.0, 1))
        store.social.points.add(PointsRecord(me.id, "支付抵扣", 10.0, 2))
        signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val meTab = Robo.tab(main, 3)
        Robo.waitFor("the points") { meTab.findViewById<TextView>(R.id.tv_balance).text.toString() == "20" }
        Robo.click(meTab.findViewById<View>(R.id.ll_integral))
        val points = Robo.next() as MyIntegralActivity
        val list = points.findViewById<RecyclerView>(R.id.rv_content)
        waitForText(list, "分享奖励")
        assertTrue(texts(list).containsAll(listOf("+30.0", "支付抵扣", "-10.0")))
        points.findViewById<TabLayout>(R.id.tab_title_type).getTabAt(2)!!.select()
        Robo.waitFor("only what was spent") { "支付抵扣" in texts(list) && "分享奖励" !in texts(list) }

        // The points header on this screen opens a popup.
        Robo.click(points, R.id.ll_integral)
        assertTrue(shadowOf(app).latestPopupWindow!!.isShowing)
    }

    @Test
    fun myQrCardShowsMyCodeAndSavesIt() {
        val me = user("读者小李")
        signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val meTab = Robo.tab(main, 3)
        Robo.click(meTab.findViewById<View>(R.id.tv_qr_code))
        val card = popup()
        assertTrue("读者小李" in texts(card))
        assertTrue(card.findViewById<ImageView>(R.id.iv_qr_code).drawable != null)
        // Saving the code image needs storage permission, so it is granted before the long press.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        card.findViewById<View>(R.id.iv_qr_code).performLongClick()
        waitForToast("图片保存成功")

        // The recommend row shows the same card with the user's name and code.
        Robo.click(meTab.findViewById<View>(R.id.ttv_common_recommend))
        assertTrue("读者小李" in texts(popup()))
        assertTrue(popup().findViewById<ImageView>(R.id.iv_qr_code).drawable != null)
    }

    @Test
    fun theServerRefusesAnEmptyName() {
        // With an empty nickname, the server refuses even a gender change. Sex stays 0 and the
        // screen stays open.
        val me = user("")
        signIn(me)
        val gender = start<SelectGenderActivity>()
        Robo.click(gender, R.id.tv_man)
        Robo.click(gender, R.id.just_right)
        waitForToast("昵称不能为空")
        assertEquals(0, me.sex)
        assertFalse(gender.isFinishing)
    }

    @Test
    fun aWaitingApplicationCannotBeSentAgainAndAnApprovedOneMakesASpeaker() {
        val me = user("读者小李")
        // A speaker record that was never approved counts as waiting, so a new application is
        // refused with a toast. After approve, another user sees the speaker tabs and the skill.
        store.social.speakers[me.id] = Speaker(me.id).apply { realName = "李明"; skillFiled = "职业规划" }
        signIn(me)
        val apply = start<ApplyTalkActivity>()
        Robo.type(apply, R.id.et_name, "李明")
        Robo.type(apply, R.id.et_id_card, "11010519491231002X")
        Robo.type(apply, R.id.et_intro, "十年职业规划经验")
        Robo.type(apply, R.id.et_skilled, "职业规划")
        addPhoto(apply)
        Robo.click(apply, R.id.iv_agree)
        Robo.click(apply, R.id.tv_submit)
        waitForToast("您的申请正在审核中")

        store.social.approve(me.id)
        signIn(user("读者小张"))
        val page = page(me)
        assertTrue(texts(page).containsAll(listOf("动态", "评价", "直播", "职业规划")))
    }

    @Test
    fun aBlacklistedUserCannotSubscribeChatOrAsk() {
        val other = speaker("讲者老王")
        val me = user("读者小李")
        // The pair of speaker and reader means the speaker blocked this reader. Each of the three
        // actions then only shows a toast and no subscription is made.
        store.social.blacklist.add(other.id to me.id)
        signIn(me)
        val page = page(other)
        for (action in listOf(R.id.tv_subscription, R.id.tv_chat, R.id.tv_ask_question)) {
            // Resetting first makes the assertion see only the toast from this click.
            ShadowToast.reset()
            Robo.click(page, action)
            assertEquals("您已被加入黑名单", ShadowToast.getTextOfLatestToast())
        }
        assertTrue(store.social.subscriptions.isEmpty())
    }

    @Test
    fun withoutFollowingOrSubscribingTheirPostsAreHidden() {
        val author = speaker("讲者老王")
        store.posts.newPost(author.id, 1).content = "今天读了一本好书"
        signIn(user("读者小李"))
        val page = page(author)
        val list = page.findViewById<RecyclerView>(R.id.rv_content)
        // With neither a follow nor a subscription, the post list is set to GONE.
        Robo.waitFor("the posts to be hidden") { list.visibility == View.GONE }
    }
}
