/*
 * Robolectric tests that drive the reading screens (post page, learning material, Q&A, question,
 * report, collections) and check both what they show and what the backend's store records
 * afterwards. Each test seeds the store directly with accounts, posts, comments and buyers, signs
 * a reader in through Robo.signIn, then builds the activity with the extras a feed item would
 * pass. Replies arrive on other threads and appear only after the main looper runs, so checks go
 * through waitForText and Robo.waitFor. Activities the app starts are read from the shadow
 * application's queue, where they are either only inspected or opened with Robo.next. Store
 * contents and sign-in must be set before an activity is built, because its setup sends the first
 * requests.
 */
package com.torvero.wzx

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import backend.Account
import backend.Backend
import backend.FileRoutes
import backend.Post
import backend.PostRoutes
import backend.StoredFile
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.WebViewActivity
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.home.BodyLetterActivity
import com.torvero.wzx.ui.home.DiscussDetailsActivity
import com.torvero.wzx.ui.home.LearningDataDetailsActivity
import com.torvero.wzx.ui.home.QADetailsActivity
import com.torvero.wzx.ui.home.QuestionDetailsActivity
import com.torvero.wzx.ui.main.MainActivity
import com.torvero.wzx.ui.me.activity.CollectListActivity
import com.torvero.wzx.ui.me.activity.ComplainActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import org.junit.Assert.assertArrayEquals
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReadingTest {

    /**
     * JUnit makes a new instance for each test, so every test gets an emptied store. This must be
     * declared before author and me, whose initializers call account() and so use the backend.
     */
    private val backend = Robo.backend()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Author of every post made by post(). Pages are expected to show this nickname.
     */
    private val author = account("讲者老王")

    private val me = account("读者小李")

    /**
     * The phone number comes from the current account count. With an empty store, the first call
     * gives 13800001000 and the second gives 13800001001, so numbers stay distinct while accounts
     * are only added.
     */
    private fun account(name: String): Account =
            backend.store.newAccount("1380000${backend.store.accounts.size + 1000}", "").also { it.nickName = name }

    /** What the login and the main screen leave behind for [account] */
    private fun signIn(account: Account) = Robo.signIn(account)

    /**
     * Every post belongs to author. Tests change the returned post's fields (title, url, buyers)
     * after creating it and before opening a page.
     */
    private fun post(type: Int = 1, content: String = "今天读了一本好书"): Post =
            backend.store.posts.newPost(author.id, type).also { it.content = content }

    /** Opens a post's page as a feed item does */
    private fun open(post: Post): BodyLetterActivity = Robolectric.buildActivity(BodyLetterActivity::class.java,
            Intent(app, BodyLetterActivity::class.java).putExtra("type", post.type).putExtra("id", post.id.toLong())).setup().get()

    /** Opens learning material as a feed item does */
    private fun openMaterial(post: Post) = Robolectric.buildActivity(LearningDataDetailsActivity::class.java,
            Intent(app, LearningDataDetailsActivity::class.java).putExtra("type", 4).putExtra("id", post.id.toLong())
                    .putExtra("position", 0)).setup().get()

    /** Opens a question as a feed item does */
    private fun openQuestion(id: Int) = Robolectric.buildActivity(QuestionDetailsActivity::class.java,
            Intent(app, QuestionDetailsActivity::class.java).putExtra("id", id).putExtra("position", 0)).setup().get()

    /**
     * Robo.texts skips views that are not visible and drops blank strings, so hidden views never
     * count. Popup windows are separate windows and are not in this decor view.
     */
    private fun texts(activity: Activity) = Robo.texts(activity.window.decorView)

    /**
     * The description names the text and the screen, so a timeout says which wait failed.
     */
    private fun waitForText(activity: Activity, text: String) = Robo.waitFor("“$text” on ${activity.javaClass.simpleName}") { text in texts(activity) }

    /** The content of the popup window the app showed last */
    private fun popup(): View = shadowOf(app).latestPopupWindow!!.contentView

    /** Item [position] of the list [list], once shown */
    private fun row(activity: Activity, list: Int, position: Int): View {
        // The wait needs the holder to be bound. For a JustAdapter, it also needs the footer
        // hidden and no load running. Any other adapter makes the `as?` give null, and null !=
        // false holds, so the holder alone is enough.
        val rv = activity.findViewById<RecyclerView>(list)
        // and the next page, which the list asks for once its end shows, answered (its answer binds the items again)
        Robo.waitFor("item $position of the list") { rv.findViewHolderForAdapterPosition(position) != null &&
                (rv.adapter as? JustAdapter<*>)?.run { hideFootView && !isLoading } != false }
        // The holder is looked up again after the wait, because the next page's answer binds the
        // items again.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The view [id] of item [position] in the list [list] */
    private fun item(activity: Activity, list: Int, position: Int, id: Int): View = row(activity, list, position).findViewById(id)

    /** The text view showing [text] in [root] */
    private fun find(root: View, text: String): View = root.touchables.single { it is TextView && it.text.toString() == text }

    /** Writes [text] into the comment window the app opened and sends it */
    private fun send(text: String) {
        // This is the latest popup, so send must follow the click that opened the comment window.
        val window = popup()
        window.findViewById<TextView>(R.id.et_text).text = text
        Robo.click(window.findViewById<View>(R.id.tv_send))
    }

    @Test
    fun openAStoredPostAndSeeItsTextAndComments() {
        // The comment is stored before the page opens, so the page's first load includes it. "评论
        // 1" and the commenter's nickname both come from it.
        val post = post()
        backend.store.posts.newComment(post.id, me.id, "写得真好")
        signIn(me)
        val page = open(post)
        // Waiting for the comment text, rather than the post text, ensures the list has been bound
        // before all texts are read.
        waitForText(page, "写得真好")
        val texts = texts(page)
        assertTrue(texts.containsAll(listOf("今天读了一本好书", "讲者老王", "评论 1", "读者小李")))

        Robo.click(page, R.id.iv_portrait)
        // The started intent is only inspected. No profile screen is created.
        val profile = shadowOf(app).nextStartedActivity
        assertEquals(SeeUserInformationActivity::class.java.name, profile.component!!.className)
        assertEquals(author.id, profile.getIntExtra("id", 0))
    }

    @Test
    fun imagesAndLinksOfAPostOpenTheirViewers() {
        // url holds two names joined by a comma. The pager is expected to get each name prefixed
        // with Backend.url, so "a.png,b.png" becomes [url+"a.png", url+"b.png"].
        val post = post(type = 7, content = "推荐一本书").apply { title = "书单"; url = "a.png,b.png"; extraUrl = "http://book.example/1" }
        signIn(me)
        val page = open(post)
        waitForText(page, "推荐一本书")
        // Row 1 is the second image, so the pager must open at position 1.
        Robo.click(row(page, R.id.rv_special_content, 1))
        val pager = shadowOf(app).nextStartedActivity
        assertEquals(ImagePagerActivity::class.java.name, pager.component!!.className)
        assertEquals(1, pager.getIntExtra("position", -1))
        assertEquals(listOf(Backend.url + "a.png", Backend.url + "b.png"), pager.getStringArrayListExtra("url"))

        // The link in extraUrl is passed to the web view unchanged.
        Robo.click(page, R.id.tv_url)
        val web = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals("http://book.example/1", web.getStringExtra("url"))
    }

    /** As [account], opens the row named [name] of the main screen's 通知 list */
    private fun openNotice(account: Account, name: String): Activity {
        // Signing in must come first, because the main screen loads its notices as it is set up.
        signIn(account)
        val notices = Robo.tab(Robolectric.buildActivity(MainActivity::class.java).setup().get(), 1).findViewById<RecyclerView>(R.id.rv_content)
        Robo.waitFor("“$name” in the notifications") { name in Robo.texts(notices) }
        // Only rows currently attached to the list are searched. single fails if no row, or more
        // than one row, shows the name.
        val row = (0 until notices.childCount).map { notices.getChildAt(it) }.single { name in Robo.texts(it) }
        Robo.click(row.findViewById<View>(R.id.layout_content))
        // Robo.next waits for the screen the row starts, then creates it.
        return Robo.next()
    }

    @Test
    fun aCommentRaisesTheCountAndNotifiesTheAuthorWhoseReplyNotifiesTheCommenter() {
        val post = post()
        signIn(me)
        val page = open(post)
        waitForText(page, "今天读了一本好书")
        Robo.click(page, R.id.tv_discuss_bot)
        send("受益匪浅")
        waitForText(page, "评论 1")
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast())
        // The store held no comments before this test's comment, so exactly one exists.
        val comment = backend.store.posts.comments.single()
        assertEquals(listOf(post.id, me.id, "受益匪浅"), listOf(comment.postId, comment.userId, comment.content))
        assertEquals("受益匪浅", (item(page, R.id.rv_content, 0, R.id.tv_content) as TextView).text.toString())

        // The comment notice must open the post page itself. The cast fails if it opens any other
        // screen.
        val opened = openNotice(author, "评论消息") as BodyLetterActivity
        waitForText(opened, "受益匪浅")
        // tv_discuss on the comment row opens the reply window, so the text that follows is sent
        // as a reply, not as a new comment.
        Robo.click(item(opened, R.id.rv_content, 0, R.id.tv_discuss))
        send("谢谢支持")
        Robo.waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "回复成功" }
        // nobody hears of his own comment
        Robo.click(opened, R.id.tv_discuss_bot)
        send("欢迎提问")
        waitForText(opened, "评论 2")
        // Two notices are expected: one to the author for the reader's comment and one to the
        // reader for the author's reply. The author's own comment on his own post adds none.
        assertEquals(2, backend.store.messages.notices.size)

        // The notice name is built from the replier's nickname, and this notice opens the
        // comment's thread rather than the post.
        val thread = openNotice(me, "讲者老王的回复") as DiscussDetailsActivity
        waitForText(thread, "谢谢支持")
        assertTrue("受益匪浅" in texts(thread))
    }

    @Test
    fun likeThenUnlike() {
        val post = post()
        signIn(me)
        val page = open(post)
        waitForText(page, "今天读了一本好书")
        // tv_praise_bot toggles the like. The second click works only because Robo.click advances
        // the clock a second first.
        Robo.click(page, R.id.tv_praise_bot)
        Robo.waitFor("the like") { me.id in post.likes }
        // The store and the shown count are waited for separately, since the count updates only
        // after the reply.
        Robo.waitFor("the count") { page.findViewById<TextView>(R.id.tv_praise).text == "1" }
        Robo.click(page, R.id.tv_praise_bot)
        Robo.waitFor("the unlike") { post.likes.isEmpty() }
        Robo.waitFor("the count") { page.findViewById<TextView>(R.id.tv_praise).text == "0" }
    }

    @Test
    fun likeAComment() {
        val post = post()
        val comment = backend.store.posts.newComment(post.id, author.id, "欢迎讨论")
        signIn(me)
        val page = open(post)
        // item() already waits for the row, so no text wait is needed before this.
        val praise = item(page, R.id.rv_content, 0, R.id.tv_praise) as TextView
        Robo.click(praise)
        Robo.waitFor("the like") { me.id in comment.likes && praise.text == "1" }
        // The same view is clicked again, and its text is expected to go from "1" back to "0".
        Robo.click(praise)
        Robo.waitFor("the unlike") { comment.likes.isEmpty() && praise.text == "0" }
    }

    @Test
    fun collectAndFindItInMyCollections() {
        val post = post(content = "值得收藏的一篇")
        signIn(me)
        val page = open(post)
        waitForText(page, "值得收藏的一篇")
        Robo.click(page, R.id.iv_collect)
        Robo.waitFor("the collection") { me.id in post.collectors }

        // The collections screen gets no extras. It lists the signed-in reader's collections.
        val collections = Robolectric.buildActivity(CollectListActivity::class.java).setup().get()
        waitForText(collections, "值得收藏的一篇")
        assertTrue("我的收藏" in texts(collections))
    }

    @Test
    fun aReplyAppearsInTheThread() {
        val post = post()
        val comment = backend.store.posts.newComment(post.id, author.id, "欢迎讨论")
        signIn(me)
        val page = open(post)
        Robo.click(item(page, R.id.rv_content, 0, R.id.tv_discuss))
        send("我有个问题")
        Robo.waitFor("the reply") { ShadowToast.getTextOfLatestToast() == "回复成功" }
        // The reply is stored after the seeded comment, so it is the last entry.
        val reply = backend.store.posts.comments.last()
        // Expected links: commentId is the replied comment, replyUserId is that comment's writer
        // (author), and userId is the replier (me).
        assertEquals(listOf(comment.id, author.id, me.id), listOf(reply.commentId, reply.replyUserId, reply.userId))

        val more = item(page, R.id.rv_content, 0, R.id.tv_discuss_details)
        // The row's reply counter updates after the reply, so this waits until it reads "共1条回复>".
        Robo.waitFor("the reply count") { (more as TextView).text == "共1条回复>" }
        Robo.click(more)
        val thread = Robo.next() as DiscussDetailsActivity
        waitForText(thread, "我有个问题")
        assertTrue(texts(thread).containsAll(listOf("1条回复", "欢迎讨论", "读者小李")))
    }

    @Test
    fun aPaidItemSendsAnUnpaidUserToPay() {
        // The price is 9.9 and me is not among the buyers, so opening the material must lead to
        // payment.
        val material = post(type = 4).apply { title = "考研资料"; price = 9.9; isFee = 0 }
        signIn(me)
        val page = openMaterial(material)
        waitForText(page, "考研资料")
        Robo.click(page, R.id.fl_1)
        val pay = shadowOf(app).nextStartedActivity
        assertEquals(PayActivity::class.java.name, pay.component!!.className)
        // One list comparison reports all four extras together. The money extra is read as a
        // Double, so it matches 9.9.
        assertEquals(listOf(10, 9.9, author.id, material.id), listOf(pay.getIntExtra("type", 0),
                pay.getDoubleExtra("money", 0.0), pay.getIntExtra("toId", 0), pay.getIntExtra("questionId", 0)))
    }

    @Test
    fun aBuyerIsNotAskedToPayAgainDownloadsThePdfAndOpensIt() {
        // The permission is granted before the page is built, because the download writes to
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val pdf = "%PDF-1.4 notes".toByteArray()
        val material = post(type = 4).apply { title = "考研资料"; price = 9.9; isFee = 0; url = FileRoutes.UPLOADS + "1_notes.pdf" }
        // The file is stored under the exact url the material points to, so the download fetches
        // these bytes.
        backend.store.files.uploads[material.url] = StoredFile("notes.pdf", "application/pdf", pdf)
        material.buyers.add(me.id)
        signIn(me)
        val page = openMaterial(material)
        waitForText(page, "考研资料")
        Robo.click(page, R.id.fl_1)
        // Because me is a buyer, clicking fl_1 starts nothing at all.
        assertNull(shadowOf(app).nextStartedActivity)
        Robo.click(page, R.id.txt_download)
        Robo.waitFor("the download") { ShadowToast.getTextOfLatestToast() == "下载完成位于：根目录/Download/考研资料.pdf" }
        // The saved file takes its name from the title, not from the stored name "notes.pdf". Its
        // bytes must match the upload.
        assertArrayEquals(pdf, File(Environment.getExternalStorageDirectory(), "Download/考研资料.pdf").readBytes())
        // the PDF viewer's runtime core (TBS) does not load here: the page says so
        Robo.click(page, R.id.tv_see)
        assertEquals("pdf查看器加载中，请稍后再试!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aQAPageHidesItsPaidAnswerFromThoseWhoHaveNotBoughtIt() {
        val qa = post(type = 10).apply { title = "如何复习"; qDes = "考前怎么安排"; aDes = "先做真题"; price = 5.0; isFee = 0; aggrType = 3 }
        val buyer = account("买家")
        qa.buyers.add(buyer.id)
        // The first pass uses me, who has not bought the item; the second uses buyer, who has.
        for ((reader, bought) in listOf(me to false, buyer to true)) {
            signIn(reader)
            // The route's answer for this reader is round-tripped through JSON into a HomeBean, so
            // the page gets the same fields the feed would send to that reader.
            val feedItem = Backend.gson.fromJson(Backend.gson.toJson(PostRoutes.home(qa, reader)), HomeBean::class.java)
            val page = Robolectric.buildActivity(QADetailsActivity::class.java,
                    Intent(app, QADetailsActivity::class.java).putExtra(QADetailsActivity.EXTRA_BEAN, feedItem).putExtra("position", 0)).setup().get()
            waitForText(page, "Q：考前怎么安排")
            // Both conditions sit in one wait because the answer text and the pay button may
            // settle at different moments.
            Robo.waitFor("the answer ${if (bought) "shown" else "hidden"}") {
                ("先做真题" in texts(page)) == bought && page.findViewById<View>(R.id.tv_pay).isShown == !bought
            }
        }
    }

    @Test
    fun anAnsweredQuestionShowsItsAnswerToTheAsker() {
        // The final argument is false here and true in the next test, where a non-buyer cannot see
        // the answer.
        val question = backend.store.messages.newQuestion(me.id, author.id, "零基础能学吗", "", 0, false)
        question.answer = "能，从第一章开始"
        signIn(me)
        val page = openQuestion(question.id)
        waitForText(page, "能，从第一章开始")
        assertTrue(texts(page).containsAll(listOf("零基础能学吗", "读者小李", "讲者老王")))
        assertFalse(page.findViewById<View>(R.id.tv_pay).isShown)
    }

    @Test
    fun aPaidAnswerIsHiddenFromAThirdUserAndShownToABuyer() {
        // The asker is a third account, so me is neither the asker, the answerer nor a buyer.
        val question = backend.store.messages.newQuestion(account("提问者").id, author.id, "零基础能学吗", "", 0, true)
        question.answer = "能，从第一章开始"
        val buyer = account("买家")
        question.buyers.add(buyer.id)
        for ((reader, bought) in listOf(me to false, buyer to true)) {
            signIn(reader)
            val page = openQuestion(question.id)
            waitForText(page, "零基础能学吗")
            // A non-buyer sees empty answer text; a buyer sees the answer itself.
            assertEquals(if (bought) "能，从第一章开始" else "", page.findViewById<TextView>(R.id.tv_answer).text.toString())
            assertEquals(!bought, page.findViewById<View>(R.id.tv_pay).isShown)
        }
    }

    @Test
    fun aReportWithNoReasonIsRefusedAndOneWithAReasonIsStored() {
        // dicts[1] provides the report reasons the report screen lists, in this order.
        backend.store.posts.dicts[1] = mutableListOf("广告", "辱骂")
        val post = post()
        val comment = backend.store.posts.newComment(post.id, author.id, "加我微信买课")
        signIn(me)
        val page = open(post)
        // A long click on the comment text opens an options popup, and "举报" in that popup opens
        // the report screen.
        item(page, R.id.rv_content, 0, R.id.tv_content).performLongClick()
        val options = popup()
        Robo.click(find(options, "举报"))
        val report = Robo.next() as ComplainActivity
        // Waiting for the second reason ensures both rows are bound.
        waitForText(report, "辱骂")

        Robo.click(report, R.id.tv_submit)
        assertEquals("举报信息不能为空", ShadowToast.getTextOfLatestToast())
        // The refused submit must store nothing.
        assertTrue(backend.store.posts.reports.isEmpty())

        // Row 0 is the first reason, so the stored tag is expected to be "广告".
        Robo.click(item(report, R.id.rv_content, 0, R.id.tv_title))
        Robo.click(report, R.id.tv_submit)
        Robo.waitFor("the report") { report.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        val stored = backend.store.posts.reports.single()
        // The report is expected to have type 4 and to carry the comment's id.
        assertEquals(listOf(me.id, 4, "广告", comment.id), listOf(stored.reporterId, stored.type, stored.tag, stored.commentId))
    }

    @Test
    fun aReportedPostIsNamedUnderTheHeadingAndOnlyTheChosenReasonIsMarked() {
        // Thirty reasons are more than fit on screen, so rows are recycled as the list scrolls.
        backend.store.posts.dicts[1] = (1..30).map { "原因$it" }.toMutableList()
        signIn(me)
        val page = open(post())
        waitForText(page, "今天读了一本好书")
        Robo.click(page, R.id.just_right_icon)
        Robo.click(popup().findViewById<View>(R.id.tv_inform))
        val report = Robo.next() as ComplainActivity
        waitForText(report, "原因1")
        // The heading names the post's author, and the quoted line combines the author's nickname
        // with the post text.
        assertTrue(texts(report).containsAll(listOf("举报@讲者老王: 的文章", "@讲者老王: 今天读了一本好书")))

        // the rows are used again for other reasons as the list scrolls down and back
        Robo.click(item(report, R.id.rv_content, 0, R.id.tv_title))
        val list = report.findViewById<RecyclerView>(R.id.rv_content)
        // The list scrolls down to the last reason and then back up to the first. row() waits
        // until that position is bound and any page load has ended before the rows are checked.
        for (end in listOf(29, 0)) {
            list.scrollToPosition(end)
            row(report, R.id.rv_content, end)
            for (i in 0 until list.childCount) {
                val reason = list.getChildAt(i).findViewById<TextView>(R.id.tv_title)
                // createdFromResId tells which mipmap the row's left drawable was made from.
                val mark = shadowOf(reason.compoundDrawables[0]).createdFromResId
                // The reason's text is the assertion message, so a failure names the wrong row.
                // Example: a recycled view that once showed 原因1 and now shows 原因29 must carry
                // c17_icon2.
                assertEquals(reason.text.toString(), if (reason.text == "原因1") R.mipmap.c17_icon1 else R.mipmap.c17_icon2, mark)
            }
        }
    }

    @Test
    fun shareToWeChatCountsTheShare() {
        // A package with this name is installed, so the share option finds its target app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val post = post()
        signIn(me)
        val page = open(post)
        waitForText(page, "今天读了一本好书")
        Robo.click(page, R.id.tv_share_bot)
        Robo.click(popup().findViewById<View>(R.id.tv_wx))
        // The share count is checked in the store before the send intent is examined.
        Robo.waitFor("the share count") { post.shareCount == 1 }
        val shared = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertEquals("com.tencent.mm", shared.`package`)
    }

    @Test
    fun theAuthorDeletesTheirPostOthersAreNotOffered() {
        val post = post()
        signIn(me)
        val other = open(post)
        waitForText(other, "今天读了一本好书")
        Robo.click(other, R.id.just_right_icon)
        // popup() reads the newest window, so it is read right after the menu click.
        assertEquals(View.GONE, popup().findViewById<View>(R.id.tv_delete).visibility)

        signIn(author)
        val own = open(post)
        waitForText(own, "今天读了一本好书")
        Robo.click(own, R.id.just_right_icon)
        Robo.click(popup().findViewById<View>(R.id.tv_delete))
        // This popup() is the confirmation window that tv_delete opened, not the menu.
        Robo.click(popup().findViewById<View>(R.id.tv_right))
        Robo.waitFor("the page to close") { own.isFinishing }
        // This was the only post, so deleting it leaves the store's post list empty.
        assertTrue(backend.store.posts.posts.isEmpty())

        // The deleted post's id is opened again, and the page must report that the post is gone.
        open(post)
        Robo.waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "文章不存在,或者被删除了" }
    }
}
