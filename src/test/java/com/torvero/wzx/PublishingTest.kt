/*
 * Drives the app's publishing screens under Robolectric and checks what reaches the store of the
 * backend from Robo.backend(). The tests cover posts, videos, voice notes, links, learning
 * material, live events, Q&A, drafts and the speaker check. Each test signs an account in, opens
 * an editor the way PublishActivity or the drafts list would, and fills it in through the Robo
 * helpers and the private helpers here. The pickers are answered with files written to the cache
 * directory. Each test then waits on the store or on a toast and asserts on the stored post,
 * draft, upload or object.
 */
package com.torvero.wzx

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import backend.Account
import backend.Backend
import backend.PostRoutes
import backend.Speaker
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.activity.video.SampleCoverVideo
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.bean.TeacherBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.MainActivity
import com.torvero.wzx.ui.account.WaitAuditActivity
import com.torvero.wzx.ui.home.EditActivity
import com.torvero.wzx.ui.home.EditLearningDataActivity
import com.torvero.wzx.ui.home.EditLiveDataActivity
import com.torvero.wzx.ui.home.PublishActivity
import com.torvero.wzx.ui.home.QAEditActivity
import com.torvero.wzx.ui.home.QAEditAnswerActivity
import com.torvero.wzx.ui.me.activity.ApplyTalkActivity
import com.torvero.wzx.ui.me.activity.DraftsActivity
import com.torvero.wzx.ui.me.activity.GeneralEditorActivity
import com.torvero.wzx.utils.SQLHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class PublishingTest {

    /**
     * Created along with the test object, and JUnit builds a new object for each test method, so
     * every test works against the backend it got here.
     */
    private val backend = Robo.backend()

    /**
     * A getter rather than a stored value, so each use asks RuntimeEnvironment for the application
     * of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Type 2 is what the tests treat as a speaker: accounts left at their default type are told
     * "请先申请成为行家" or sent to apply.
     */
    private val speaker = account("讲者老王").also { it.type = 2 }

    /**
     * The phone number grows with the store's account count: with no accounts yet it is
     * "13800001000", and the next is "13800001001", so numbers never repeat within a test.
     */
    private fun account(name: String): Account =
            backend.store.newAccount("1380000${backend.store.accounts.size + 1000}", "").also { it.nickName = name }

    /** What the login and the main screen leave behind for [account] */
    private fun signIn(account: Account, feeStatus: Int = 0) {
        // The teacher bean is set only after Robo.signIn, since it must hang on the userBean that
        // sign-in leaves in App.sApp; feeStatus 1 is passed by the tests that publish priced
        // material or answers.
        Robo.signIn(account)
        App.sApp.userBean!!.teacher = TeacherBean().apply { this.feeStatus = feeStatus }
    }

    private fun texts(activity: Activity) = Robo.texts(activity.window.decorView)

    /**
     * The label names both text and screen, e.g. "“发表成功” on EditActivity", so a timeout says what
     * was awaited.
     */
    private fun waitForText(activity: Activity, text: String) = Robo.waitFor("“$text” on ${activity.javaClass.simpleName}") { text in texts(activity) }

    /** The content of the popup window the app showed last */
    private fun popup(): View = shadowOf(app).latestPopupWindow!!.contentView

    /** Item [position] of the list [list], once shown */
    private fun row(activity: Activity, list: Int, position: Int): View {
        val rv = activity.findViewById<RecyclerView>(list)
        // A RecyclerView binds its holders after layout, so the holder for [position] may be null
        // until the list has been laid out; waiting first keeps the !! below from failing.
        Robo.waitFor("item $position of the list") { rv.findViewHolderForAdapterPosition(position) != null }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A photo on the phone */
    private fun photo(): File = File(app.cacheDir, "photo${System.nanoTime()}.png").also { file ->
        file.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** A file on the phone */
    private fun file(name: String, bytes: ByteArray): File = File(app.cacheDir, name).also { it.writeBytes(bytes) }

    /**
     * Returns the adapter's backing list: photo paths as strings, followed by the add tile's
     * drawable id R.mipmap.f28_tianjia while the grid still has room.
     */
    private fun grid(editor: Activity, list: Int) = (editor.findViewById<RecyclerView>(list).adapter as JustAdapter<*>).dataList

    /** Fills the photo grid [list] of [editor]: eight photos, then two more of which only the first fits; returns the ten */
    private fun fillTheGrid(editor: Activity, list: Int): List<File> {
        // Ten photos are made for a grid whose assertions show it holds at most nine.
        val photos = (1..10).map { photo() }
        // Row 0 is the add tile of the empty grid; after eight photos the tile sits at row 8,
        // which is clicked next.
        Robo.click(row(editor, list, 0))
        pick(editor, *photos.take(8).toTypedArray())
        Robo.click(row(editor, list, 8))
        pick(editor, *photos.drop(8).toTypedArray())
        // Eight plus the first of the last two gives nine paths; the full grid shows no add tile,
        // so the list holds only those nine.
        assertEquals(photos.take(9).map { it.path }, grid(editor, list))
        return photos
    }

    /** Answers the framework's photo or video picker that [editor] opened: the album, where [files] are chosen */
    private fun pick(editor: Activity, vararg files: File) {
        // The picker is whatever activity the click on the editor started; it is answered from the
        // album and its result is passed back to [editor].
        val picker = Robo.next()
        Robo.click(picker, R.id.just_select_album)
        choose(picker, *files)
        Robo.result(picker, editor)
    }

    /** The system's chooser that [picker] opened hands it [files], several of them together */
    private fun choose(picker: Activity, vararg files: File) {
        // Pops the application's record of the activity the picker started, so a later started()
        // does not see the chooser instead of the activity it waits for.
        shadowOf(app).nextStartedActivity
        val chooser = shadowOf(picker).nextStartedActivityForResult
        // The first file always travels as the intent's data, which is how a single choice
        // arrives.
        val answer = Intent().setData(Uri.fromFile(files[0]))
        // For several files the clip holds them all: its first item repeats the data Uri and the
        // rest follow, so for ten files data is file 0 and the clip has ten items.
        if (files.size > 1) answer.clipData = ClipData.newRawUri("", answer.data).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        // Answers the request with the intent it was started with, so the picker's
        // onActivityResult sees its own request code.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, answer)
    }

    /** Confirms the message window the app showed last (its right button) */
    private fun confirm() = Robo.click(popup().findViewById<View>(R.id.tv_right))

    /** Declines the message window the app showed last (its left button) */
    private fun decline() = Robo.click(popup().findViewById<View>(R.id.tv_left))

    /** Picks [values] on the wheels of the picker dialog shown last, then its 确定 */
    private fun wheels(vararg values: Int) {
        // The picker dialog's wheels are found by a depth-first walk of its view tree, so [values]
        // fill them in the order they appear in the layout.
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val pickers = ArrayList<NumberPicker>()
        fun collect(view: View) {
            if (view is NumberPicker) pickers.add(view) else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(root)
        // Only the first values.size wheels are set; wheels() with no values confirms the dialog
        // with whatever it shows.
        values.forEachIndexed { i, value -> pickers[i].value = value }
        Robo.click(root.findViewById<View>(R.id.tv_finish))
    }

    /** Waits for the post, and for the app to take the answer (it says so), so that nothing is left running */
    private fun published() = Robo.waitFor("the post") {
        // Requiring exactly one post also catches a post sent twice; the toast is either "发表成功" or
        // "发布成功" depending on the editor.
        backend.store.posts.posts.size == 1 && (ShadowToast.showedToast("发表成功") || ShadowToast.showedToast("发布成功"))
    }

    /** Chooses what to publish on PublishActivity, as the main screen opens it */
    private fun publish(choice: Int): Activity {
        // A fresh PublishActivity is built for each call; [choice] is the view id of one of its
        // entries.
        val publish = Robolectric.buildActivity(PublishActivity::class.java).setup().get()
        Robo.click(publish, choice)
        return Robo.next()
    }

    @Test
    fun publishATextPostWithAPhotoAndFindItInTheFeed() {
        signIn(speaker)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Leaves the main screen on tab 1, so the later check that tab 0 is shown proves that
        // publishing switched it back.
        Robo.tab(main, 1)
        val editor = publish(R.id.tv_edit_album) as EditActivity
        Robo.type(editor, R.id.tv_content, "周末去爬山")
        // Row 0 of the empty content grid is the add tile, which opens the photo picker.
        Robo.click(row(editor, R.id.rv_content, 0))
        val photo = photo()
        pick(editor, photo)
        Robo.click(editor, R.id.tv_finish)
        // Finishing asks for confirmation in a message window; the post is sent only after its
        // right button.
        confirm()
        published()
        Robo.waitFor("the editor to close") { editor.isFinishing }

        val post = backend.store.posts.posts.single()
        // A post made from tv_edit_album is stored with type 3.
        assertEquals(listOf(speaker.id, 3, "周末去爬山"), listOf(post.userId, post.type, post.content))
        // The uploaded file is kept under the path the post stores as its url, so the bytes can be
        // compared with the photo picked.
        assertArrayEquals(photo.readBytes(), backend.store.files.uploads.getValue(post.url).bytes)
        // the main screen is back on 首页
        val home = main.supportFragmentManager.findFragmentByTag("main_tab_0")!!
        assertFalse(home.isHidden)
        // The feed is searched in the 首页 fragment's view, where the post must show with its text
        // and the author's nickname.
        val feed = home.view!!
        Robo.waitFor("the post in the feed") { Robo.texts(feed).containsAll(listOf("周末去爬山", "讲者老王")) }
    }

    @Test
    fun aPhotoPostKeepsThePhotosThatFit() {
        signIn(speaker)
        // Only the grid limit is checked here: ten photos picked, nine kept.
        fillTheGrid(publish(R.id.tv_edit_album), R.id.rv_content)
    }

    @Test
    fun anEmptyPostIsNotSent() {
        signIn(speaker)
        val editor = publish(R.id.tv_edit_text) as EditActivity
        // Content made only of spaces counts as empty, so the client refuses before anything is
        // sent.
        Robo.type(editor, R.id.tv_content, "   ")
        Robo.click(editor, R.id.tv_finish)
        confirm()
        assertTrue(ShadowToast.showedToast("发表内容不能为空"))
        // The editor stays open and the store has no post, so nothing left the client after the
        // toast.
        assertFalse(editor.isFinishing)
        assertTrue(backend.store.posts.posts.isEmpty())
    }

    @Test
    fun theServerRefusesEmptyPostsAndDraftsAPostByANonSpeakerAndAnotherAuthorsUpdate() {
        signIn(speaker)
        // Calls the HTTP layer directly, bypassing the editors' own checks, so these messages come
        // from the server: blank content is refused, and type 3 without a photo is too.
        assertEquals("发表内容不能为空", HttpManager.publishPost(" ", 1, "1").blockingFirst().msg)
        assertEquals("请选择图片", HttpManager.publishPost("只有文字", 3, "1").blockingFirst().msg)
        assertEquals("草稿内容不能为空", HttpManager.savePostDraft("", 1, "1").blockingFirst().msg)
        val reader = account("读者小李")
        signIn(reader)
        // The reader has the default account type, so the server refuses to let them publish.
        assertEquals("请先申请成为行家", HttpManager.publishPost("我也想发", 1, "1").blockingFirst().msg)
        val post = backend.store.posts.newPost(speaker.id, 1).also { it.content = "原文" }
        // The post is the speaker's and the reader sends the update, so it comes back with code 0
        // and the message, and the content stays "原文".
        val update = HttpManager.updatePost(1, "1", post.id.toString(), "改掉").blockingFirst()
        assertEquals(listOf(0, "只能修改自己发布的内容", "原文"), listOf(update.code, update.msg, post.content))
        // The refused calls added nothing: only the post made directly in the store is there.
        assertEquals(1, backend.store.posts.posts.size)
    }

    @Test
    fun aVideoPostStoresTheVideoOnTheObjectStoreAndTheFeedPlaysIt() {
        // Storage permission is granted before the editor opens so the video can be picked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signIn(speaker)
        val editor = publish(R.id.tv_edit_video) as EditActivity
        Robo.type(editor, R.id.tv_content, "一段讲解视频")
        Robo.click(editor, R.id.tv_add_video)
        val video = file("lesson.mp4", ByteArray(2048) { it.toByte() })
        pick(editor, video)
        Robo.click(editor, R.id.tv_finish)
        confirm()
        published()

        val post = backend.store.posts.posts.single()
        // A post from tv_edit_video is stored with type 2.
        assertEquals(listOf(2, "一段讲解视频"), listOf(post.type, post.content))
        val (key, stored) = backend.store.files.objects.entries.single()
        // The video goes to the object store, not the upload store, under a key that starts with
        // the prefix and speaker id and ends with the file name.
        assertTrue(key, key.startsWith("xi-niao/Article-video/${speaker.id}_") && key.endsWith("lesson.mp4"))
        assertArrayEquals(video.readBytes(), stored.bytes)
        // The post's url carries the key without its "xi-niao/" prefix.
        assertTrue(post.url, post.url.endsWith(key.removePrefix("xi-niao/")))
        val feed = Robolectric.buildActivity(MainActivity::class.java).setup().get().supportFragmentManager.findFragmentByTag("main_tab_0")!!.view!!
        // A new main screen's feed is waited on until its player has been given a non-empty url.
        Robo.waitFor("the video in the feed") { feed.findViewById<SampleCoverVideo>(R.id.video_item_player)?.url?.isNotEmpty() == true }
        // Fetching that url must return the same bytes, so the address the feed plays resolves to
        // the stored object.
        assertArrayEquals(video.readBytes(), URL(feed.findViewById<SampleCoverVideo>(R.id.video_item_player).url).readBytes())
    }

    @Test
    fun aVoiceNoteIsRecordedAndPublished() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signIn(speaker)
        val editor = publish(R.id.tv_edit_original_text) as EditActivity
        Robo.type(editor, R.id.tv_content, "今天聊聊读书")
        Robo.click(editor, R.id.tv_start)
        // Gives the recorder time to take in some audio before recording is stopped.
        Thread.sleep(300)
        // tv_finish appears both in the recording panel and in the editor bar, so the panel's
        // button is looked up inside layout_ing.
        Robo.click(editor.findViewById<View>(R.id.layout_ing).findViewById<View>(R.id.tv_finish))
        // Stopping the recording shows layout_finish; only then is the editor's own tv_finish
        // pressed.
        assertTrue(editor.findViewById<View>(R.id.layout_finish).isShown)
        Robo.click(editor, R.id.tv_finish)
        confirm()
        published()

        val post = backend.store.posts.posts.single()
        assertEquals(listOf(6, "今天聊聊读书"), listOf(post.type, post.content))
        val mp3 = backend.store.files.objects.values.single().bytes
        // The stored object must be at least 960 bytes and start with 0xFF 0xFB, the frame sync
        // the MP3 standard puts at the head of each MPEG-1 Layer III frame.
        assertTrue("MP3 frames", mp3.size >= 96 * 10 && mp3[0] == 0xFF.toByte() && mp3[1] == 0xFB.toByte())
    }

    @Test
    fun aLinkMustBeAWebAddress() {
        signIn(speaker)
        val editor = publish(R.id.tv_edit_recommend_text) as EditActivity
        Robo.type(editor, R.id.tv_content, "推荐一篇好文")
        Robo.type(editor, R.id.tv_url, "不是链接")
        Robo.click(editor, R.id.tv_finish)
        confirm()
        // Text that is not a web address is refused with a toast and nothing is sent; the same
        // editor is then given a valid address.
        assertTrue(ShadowToast.showedToast("请输入正确的链接格式"))
        Robo.type(editor, R.id.tv_url, "http://blog.example/read")
        Robo.click(editor, R.id.tv_finish)
        confirm()
        published()
        val post = backend.store.posts.posts.single()
        // A link post has type 5 and stores the address in url.
        assertEquals(listOf(5, "推荐一篇好文", "http://blog.example/read"), listOf(post.type, post.content, post.url))
    }

    @Test
    fun publishLearningMaterialWithItsPdf() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // feeStatus 1 lets the speaker set a price; the stored post then has postAuth 2.
        signIn(speaker, feeStatus = 1)
        val editor = publish(R.id.tv_edit_lecture) as EditLearningDataActivity
        Robo.click(editor, R.id.tv_pdf)
        val pdf = file("考研笔记.pdf", "%PDF-1.4 notes".toByteArray())
        // The PDF button opens a picker that goes straight to the system chooser, so choose() is
        // used here without pick()'s album click.
        val picker = Robo.next()
        choose(picker, pdf)
        Robo.result(picker, editor)
        // The title is filled from the picked file's name without ".pdf".
        assertEquals("考研笔记", editor.findViewById<TextView>(R.id.et_title).text.toString())
        Robo.type(editor, R.id.et_content, "全部重点")
        Robo.type(editor, R.id.et_pageNumber, "12")
        // A lone "." is not an accepted amount: submitting shows "输入金额上限￥5000" and sends nothing.
        Robo.type(editor, R.id.et_money, ".")
        Robo.type(editor, R.id.et_crowd, "考研学生")
        Robo.click(editor, R.id.iv_get)
        // The option picked in the dialog that iv_get opens; with tv_take_pic and feeStatus 1 the
        // stored postAuth is 2.
        Robo.click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take_pic))
        Robo.click(editor, R.id.tv_submit)
        assertEquals("输入金额上限￥5000", ShadowToast.getTextOfLatestToast())
        Robo.type(editor, R.id.et_money, "20")
        Robo.click(editor, R.id.tv_submit)
        published()

        val post = backend.store.posts.posts.single()
        // Learning material has type 4; num comes from et_pageNumber and price from et_money as a
        // double.
        assertEquals(listOf(4, "考研笔记", "全部重点", 12, 20.0, "考研学生", 2), listOf(post.type, post.title, post.content, post.num,
                post.price, post.useCrowd, post.postAuth))
        assertArrayEquals(pdf.readBytes(), backend.store.files.uploads.getValue(post.url).bytes)
    }

    @Test
    fun editingLearningMaterialUpdatesIt() {
        signIn(speaker)
        val material = backend.store.posts.newPost(speaker.id, 4).apply {
            title = "考研笔记"; content = "全部重点"; url = "resource/upload/1_notes.pdf"; num = 12; useCrowd = "考研学生"; postAuth = 1
        }
        // The bean is made by turning the route's home payload into JSON and back into a HomeBean,
        // so the editor gets the same shape it would read from the server.
        val bean = Backend.gson.fromJson(Backend.gson.toJson(PostRoutes.home(material, speaker)), HomeBean::class.java)
        // as the post's share window opens it for its author
        val editor = Robolectric.buildActivity(EditLearningDataActivity::class.java,
                Intent(app, EditLearningDataActivity::class.java).putExtra("bean", bean)).setup().get()
        // Opened with a bean, the editor is in update mode and its submit button says "更新".
        assertEquals("更新", editor.findViewById<TextView>(R.id.tv_submit).text.toString())
        Robo.type(editor, R.id.et_title, "考研笔记（第二版）")
        Robo.click(editor, R.id.tv_submit)
        // The update is awaited on the stored post itself, since the editor works asynchronously.
        Robo.waitFor("the update") { material.title == "考研笔记（第二版）" }
        Robo.waitFor("the editor to close") { editor.isFinishing }
        assertTrue(ShadowToast.showedToast("修改成功"))
        // Only the title was typed, so content, url and postAuth keep the values they had.
        assertEquals(listOf("全部重点", "resource/upload/1_notes.pdf", 1), listOf(material.content, material.url, material.postAuth))
    }

    @Test
    fun publishALiveEventWithItsTime() {
        signIn(speaker)
        val editor = publish(R.id.tv_live) as EditLiveDataActivity
        Robo.click(editor, R.id.iv_picture)
        pick(editor, photo())
        Robo.type(editor, R.id.et_liveTitle, "周六答疑直播")
        Robo.type(editor, R.id.et_liveContent, "有问必答")
        Robo.click(editor, R.id.cl_time)
        // The first dialog picks the day and is confirmed as shown; the next two set the start and
        // end hour and minute.
        wheels()
        wheels(10, 0)
        wheels(11, 30)
        val day = SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        // The day is today's date formatted as "yyyy-MM-dd", e.g. "2024-05-04 10 : 00 —— 11 : 30"
        // if run on that day.
        assertEquals("$day 10 : 00 —— 11 : 30", editor.findViewById<TextView>(R.id.tv_checkDate).text.toString())
        Robo.click(editor, R.id.tv_fragment_confirm)
        published()

        val live = backend.store.posts.posts.single()
        val at = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // A live event has type 11; startTime and endTime are milliseconds parsed in the default
        // time zone from today's date and the picked times.
        assertEquals(listOf(11, "周六答疑直播", "有问必答", at.parse("$day 10:00")!!.time, at.parse("$day 11:30")!!.time),
                listOf(live.type, live.title, live.content, live.startTime, live.endTime))
        // The picture from iv_picture was uploaded and the event keeps its path as thumbnailUrl.
        assertTrue(live.thumbnailUrl in backend.store.files.uploads)
    }

    @Test
    fun askAQuestionWithItsPaidAnswer() {
        signIn(speaker, feeStatus = 1)
        val question = publish(R.id.tv_edit_notice) as QAEditActivity
        Robo.type(question, R.id.mTitleEdit, "如何复习")
        Robo.type(question, R.id.mContentEdit, "考前怎么安排时间")
        // two photos, then nine more of which seven fit; deleting one brings the add button back
        val photos = (1..11).map { photo() }
        // Two photos fill rows 0 and 1, so the add tile moves to row 2; of the nine picked there
        // only seven fit, giving nine.
        Robo.click(row(question, R.id.mContentImages, 0))
        pick(question, *photos.take(2).toTypedArray())
        Robo.click(row(question, R.id.mContentImages, 2))
        pick(question, *photos.drop(2).toTypedArray())
        // Deleting row 0 drops photo 0, leaving photos 1 to 8 and the add tile at row 8.
        Robo.click(row(question, R.id.mContentImages, 0).findViewById<View>(R.id.tv_delete))
        assertEquals(photos.subList(1, 9).map { it.path } + R.mipmap.f28_tianjia, grid(question, R.id.mContentImages))
        assertTrue("添加图片(选填)" in Robo.texts(row(question, R.id.mContentImages, 8)))
        Robo.click(question, R.id.mNextBtn)
        // mNextBtn opens the answer editor; the answer's photos, price and submit all live there.
        val answer = Robo.next() as QAEditAnswerActivity
        Robo.type(answer, R.id.mAnswerEdit, "先做真题")
        fillTheGrid(answer, R.id.mContentImages)
        Robo.type(answer, R.id.et_money, "3")
        Robo.click(answer, R.id.mSubmitBtn)
        published()
        // Publishing from the answer editor closes both editors, not only the one submitted.
        Robo.waitFor("both editors to close") { answer.isFinishing && question.isFinishing }

        val qa = backend.store.posts.posts.single()
        // A Q&A post has type 10 and aggrType 3; title and qDes come from the question editor,
        // aDes and price 3.0 from the answer editor.
        assertEquals(listOf(10, 3, "如何复习", "考前怎么安排时间", "先做真题", 3.0, 0), listOf(qa.type, qa.aggrType, qa.title, qa.qDes,
                qa.aDes, qa.price, qa.isFee))
    }

    @Test
    fun askASpeakerAQuestionWithPhotos() {
        signIn(account("读者小李"))
        // Opened the way its extras demand: type 7, the title text and the speaker as answerId;
        // the reader asks, so no speaker status is needed.
        val ask = Robolectric.buildActivity(GeneralEditorActivity::class.java, Intent(app, GeneralEditorActivity::class.java)
                .putExtra("type", 7).putExtra("title", "填写问题").putExtra("answerId", speaker.id)).setup().get()
        Robo.type(ask, R.id.et_content, "怎样读完一本书？")
        val photos = fillTheGrid(ask, R.id.rv_content)
        // deleting one brings the add button back
        Robo.click(row(ask, R.id.rv_content, 0).findViewById<View>(R.id.tv_delete))
        assertEquals(photos.subList(1, 9).map { it.path } + R.mipmap.f28_tianjia, grid(ask, R.id.rv_content))
        // With eight photos left, row 8 is the add tile again, and photos[0] is picked back into
        // it.
        Robo.click(row(ask, R.id.rv_content, 8))
        pick(ask, photos[0])
        Robo.click(ask, R.id.tv_save)
        Robo.waitFor("the question to be sent") { ask.isFinishing }
        // The nine photos travel as one comma-separated questionUrl string.
        assertEquals(9, backend.store.messages.questions.single().questionUrl.split(",").size)
    }

    /** Writes a question and its answer, then leaves and saves the draft */
    private fun writeAndSaveAQuestion(): QAEditActivity {
        val question = Robolectric.buildActivity(QAEditActivity::class.java).setup().get()
        Robo.type(question, R.id.mTitleEdit, "如何复习")
        Robo.type(question, R.id.mContentEdit, "考前怎么安排时间")
        Robo.click(question, R.id.mNextBtn)
        val answer = Robo.next() as QAEditAnswerActivity
        Robo.type(answer, R.id.mAnswerEdit, "先做真题")
        // Backing out of the answer editor first returns to the question editor, whose back press
        // asks whether to save.
        answer.onBackPressed()
        question.onBackPressed()
        // The right button saves the draft, and the toast confirms it.
        confirm()
        Robo.waitFor("the editor to close") { question.isFinishing }
        assertTrue(ShadowToast.showedToast("保存成功"))
        return question
    }

    @Test
    fun aQuestionSavedAsADraftIsListedReopenedAndDeleted() {
        signIn(speaker)
        writeAndSaveAQuestion()
        val draft = backend.store.posts.drafts.single()
        // The draft keeps the question and the answer text together under type 10.
        assertEquals(listOf(speaker.id, 10, "如何复习", "考前怎么安排时间", "先做真题"), listOf(draft.userId, draft.type, draft.title,
                draft.qDes, draft.aDes))

        val drafts = Robolectric.buildActivity(DraftsActivity::class.java).setup().get()
        val item = row(drafts, R.id.rv_content, 0)
        // The drafts list labels a Q&A draft "Q&A" and shows its title.
        assertTrue(Robo.texts(item).containsAll(listOf("Q&A", "如何复习")))
        Robo.click(item)
        val reopened = Robo.next() as QAEditActivity
        assertEquals("如何复习", reopened.findViewById<TextView>(R.id.mTitleEdit).text.toString())
        assertEquals("考前怎么安排时间", reopened.findViewById<TextView>(R.id.mContentEdit).text.toString())
        reopened.onBackPressed()
        // Declining the save window does not just close it: the app then asks whether to delete
        // the draft, and confirming that removes it from the server.
        decline()
        assertEquals("删除这个草稿吗?", popup().findViewById<TextView>(R.id.tv_message).text.toString())
        confirm()
        Robo.waitFor("the draft to go") { backend.store.posts.drafts.isEmpty() }
    }

    @Test
    fun theLocalDraftIsThereOnComingBack() {
        signIn(speaker)
        // A server draft that exists before the question is saved, so the ids after it can be
        // counted from its id.
        val earlier = backend.store.posts.newDraft(speaker.id, 1).apply { content = "没写完的想法" }
        writeAndSaveAQuestion()
        // Saving also writes a local copy through SQLHelper; the next editor is opened only once
        // that copy exists.
        Robo.waitFor("the local draft") { SQLHelper.findAllQADraft().isNotEmpty() }
        val back = Robolectric.buildActivity(QAEditActivity::class.java).setup().get()
        // A plain QAEditActivity with no extras fills itself from the local copy.
        assertEquals("如何复习", back.findViewById<TextView>(R.id.mTitleEdit).text.toString())
        assertEquals("考前怎么安排时间", back.findViewById<TextView>(R.id.mContentEdit).text.toString())
        // saved again: the server's drafts stay, the local one's id names none of them
        back.onBackPressed()
        confirm()
        Robo.waitFor("the editor to close") { back.isFinishing }
        // Saving again adds a new draft rather than replacing one: for an earlier id of 1 the ids
        // are 1, 2 and 3.
        assertEquals(listOf(earlier.id, earlier.id + 1, earlier.id + 2), backend.store.posts.drafts.map { it.id })
    }

    @Test
    fun aTextPostLeftAsADraftIsFinishedLater() {
        signIn(speaker)
        val editor = publish(R.id.tv_edit_text) as EditActivity
        Robo.type(editor, R.id.tv_content, "没写完的想法")
        // tv_cancel asks "保存为草稿吗?" instead of closing at once.
        Robo.click(editor, R.id.tv_cancel)
        assertEquals("保存为草稿吗?", popup().findViewById<TextView>(R.id.tv_message).text.toString())
        confirm()
        Robo.waitFor("the editor to close") { editor.isFinishing }
        // The text draft is stored with type 1.
        assertEquals(listOf(1, "没写完的想法"), backend.store.posts.drafts.single().let { listOf(it.type, it.content) })

        val drafts = Robolectric.buildActivity(DraftsActivity::class.java).setup().get()
        Robo.click(row(drafts, R.id.rv_content, 0))
        val again = Robo.next() as EditActivity
        assertEquals("没写完的想法", again.findViewById<TextView>(R.id.tv_content).text.toString())
        // Publishing a reopened draft deletes it from the server as well as posting its content.
        Robo.click(again, R.id.tv_finish)
        confirm()
        published()
        Robo.waitFor("the draft to go") { backend.store.posts.drafts.isEmpty() }
        assertEquals("没写完的想法", backend.store.posts.posts.single().content)
    }

    @Test
    fun aLiveEventLeftAsADraftIsListedAndReopened() {
        signIn(speaker)
        val editor = publish(R.id.tv_live) as EditLiveDataActivity
        Robo.type(editor, R.id.et_liveTitle, "周六答疑直播")
        Robo.type(editor, R.id.et_liveContent, "有问必答")
        // The back button on the live editor asks the same save question, and confirming stores a
        // type 11 draft.
        editor.onBackPressed()
        confirm()
        Robo.waitFor("the editor to close") { editor.isFinishing }
        assertEquals(listOf(11, "周六答疑直播", "有问必答"), backend.store.posts.drafts.single().let { listOf(it.type, it.title, it.content) })

        val drafts = Robolectric.buildActivity(DraftsActivity::class.java).setup().get()
        Robo.click(row(drafts, R.id.rv_content, 0))
        val again = Robo.next() as EditLiveDataActivity
        assertEquals(listOf("周六答疑直播", "有问必答"), listOf(R.id.et_liveTitle, R.id.et_liveContent).map { again.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun learningMaterialLeftAsADraftIsPublishedWithItsUploadedPdf() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signIn(speaker)
        val editor = publish(R.id.tv_edit_lecture) as EditLearningDataActivity
        Robo.click(editor, R.id.tv_pdf)
        val picker = Robo.next()
        choose(picker, file("笔记.pdf", "%PDF-1.4 notes".toByteArray()))
        // The PDF is uploaded when picked, so the draft stores its path in url.
        Robo.result(picker, editor)
        Robo.type(editor, R.id.et_content, "全部重点")
        Robo.click(editor, R.id.tv_cancel)
        confirm()
        Robo.waitFor("the editor to close") { editor.isFinishing }
        val pdf = backend.store.posts.drafts.single().url

        val drafts = Robolectric.buildActivity(DraftsActivity::class.java).setup().get()
        Robo.click(row(drafts, R.id.rv_content, 0))
        val again = Robo.next() as EditLearningDataActivity
        // Reopened, the editor shows the title taken from the file name and the saved content.
        assertEquals(listOf("笔记", "全部重点"), listOf(R.id.et_title, R.id.et_content).map { again.findViewById<TextView>(it).text.toString() })
        Robo.type(again, R.id.et_pageNumber, "12")
        Robo.type(again, R.id.et_crowd, "考研学生")
        Robo.click(again, R.id.iv_get)
        // tv_take_photo this time, with feeStatus 0, gives postAuth 1.
        Robo.click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_take_photo))
        Robo.click(again, R.id.tv_submit)
        published()
        Robo.waitFor("the draft to go") { backend.store.posts.drafts.isEmpty() }
        // The published post keeps the PDF path the draft had.
        assertEquals(listOf(pdf, 1), backend.store.posts.posts.single().let { listOf(it.url, it.postAuth) })
        // A single upload shows the PDF was not sent again when the draft was published.
        assertEquals(1, backend.store.files.uploads.size)
    }

    @Test
    fun cleaningTheDraftsRemovesOnlyMine() {
        signIn(speaker)
        val other = account("别的讲者")
        // Two drafts of the signed-in speaker and one of another account; only the first two may
        // go.
        backend.store.posts.newDraft(speaker.id, 1).content = "草稿一"
        backend.store.posts.newDraft(speaker.id, 5).content = "草稿二"
        backend.store.posts.newDraft(other.id, 1).content = "别人的草稿"
        val drafts = Robolectric.buildActivity(DraftsActivity::class.java).setup().get()
        // Waiting for row 1 makes sure the list has loaded both of the speaker's drafts before
        // cleaning.
        row(drafts, R.id.rv_content, 1)
        // just_right cleans the list after a confirmation, and the activity then closes.
        Robo.click(drafts, R.id.just_right)
        confirm()
        Robo.waitFor("the list to close") { drafts.isFinishing }
        // Only the other account's draft is left.
        assertEquals(listOf(other.id), backend.store.posts.drafts.map { it.userId })
    }

    @Test
    fun thePriceRulesOpenAndClose() {
        signIn(speaker)
        val publish = Robolectric.buildActivity(PublishActivity::class.java).setup().get()
        Robo.click(publish, R.id.ll_rule)
        val window = shadowOf(app).latestPopupWindow!!
        // ll_rule opens the price rules in a popup window, and iv_close inside it shuts that
        // window.
        assertTrue(window.isShowing)
        Robo.click(window.contentView.findViewById<View>(R.id.iv_close))
        assertFalse(window.isShowing)
    }

    /** The activity the app started, once it has */
    private fun started(): Intent {
        var intent: Intent? = null
        // The lambda stores what it took from the queue, so the intent that ended the wait is the
        // one returned.
        Robo.waitFor("an activity to start") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun aUserWhoIsNotASpeakerIsSentToApplyOrToWaitForTheReview() {
        signIn(account("读者小李"))
        val publish = Robolectric.buildActivity(PublishActivity::class.java).setup().get()
        // A non-speaker sees tv_apply_talk on the publish screen.
        assertTrue(publish.findViewById<View>(R.id.tv_apply_talk).isShown)
        Robo.click(publish, R.id.tv_edit_text)
        assertEquals("请先申请成为行家", popup().findViewById<TextView>(R.id.tv_message).text.toString())
        confirm()
        // Confirming the window sends the user to ApplyTalkActivity.
        assertEquals(ApplyTalkActivity::class.java.name, started().component!!.className)

        val waiting = account("已申请的小张")
        // A Speaker record for the account, while its type stays at the default, is the state that
        // sends the user to WaitAuditActivity instead.
        backend.store.social.speakers[waiting.id] = Speaker(waiting.id)
        signIn(waiting)
        val again = Robolectric.buildActivity(PublishActivity::class.java).setup().get()
        Robo.click(again, R.id.tv_apply_talk)
        assertEquals(WaitAuditActivity::class.java.name, started().component!!.className)
    }
}
