/*
 * Drives the app's home screens under Robolectric against an in-process backend, whose store each
 * test fills with accounts, posts, follows, notices and search records before starting. Every test
 * enters through the launcher with a saved login in shared preferences, so MainActivity opens as
 * on a real start. The test then clicks, types and waits on views, and checks both the screens and
 * the store. The helpers share one order: a view is measured and laid out at 1080 × 1920 before
 * its texts are read, because list rows are bound only after layout.
 */
package com.torvero.wzx

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import backend.Backend
import backend.SearchRecord
import com.cytevia.just.activity.ScanQrActivity
import com.torvero.wzx.ui.home.LiveListActivity
import com.torvero.wzx.ui.home.PublishActivity
import com.torvero.wzx.ui.home.SearchActivity
import com.torvero.wzx.ui.home.SearchHistoryActivity
import com.torvero.wzx.ui.main.adapter.ContentAdapter
import com.torvero.wzx.ui.me.activity.CollectListActivity
import com.torvero.wzx.ui.me.activity.DraftsActivity
import com.torvero.wzx.ui.me.activity.MyIntegralActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.ui.me.activity.SettingActivity
import com.torvero.wzx.ui.me.activity.order.EarningsActivity
import com.torvero.wzx.ui.me.activity.order.OrderListActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import backend.Account
import backend.Post
import com.cytevia.just.base.JustAdapter
import com.cytevia.just.utlis.SPUtils
import com.torvero.wzx.ui.LauncherActivity
import com.torvero.wzx.ui.main.DealFragment
import com.torvero.wzx.ui.main.HomeFragment
import com.torvero.wzx.ui.main.MainActivity
import com.torvero.wzx.ui.main.MeFragment
import com.torvero.wzx.ui.main.MessageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeedTest {

    /**
     * Taken when the test instance is built; store is read from it once, so every helper below
     * writes into the same store.
     */
    private val backend = Robo.backend()

    private val store = backend.store

    /**
     * A getter, so the application is fetched at each use rather than when the field is
     * initialised.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Creates an account in the store with two empty arguments, then sets its nickname and type;
     * the speakers in these tests pass 2 and readers keep the default 1.
     */
    private fun user(name: String, type: Int = 1) = store.newAccount("", "").apply { nickName = name; this.type = type }

    /** A post [author] published */
    private fun post(author: Account, type: Int, content: String, set: Post.() -> Unit = {}) =
            store.posts.newPost(author.id, type).apply { this.content = content; set() }

    /** The saved login LauncherActivity finds, and the chat login made at log-in */
    private fun savedLogin(account: Account) {
        // Maps the token "t" plus the account id to the account in the store's sessions; for
        // example, id 5 gets the token t5.
        store.sessions["t${account.id}"] = account
        // Writes the same token and id into the app's preferences and clears firstTime, so the
        // launcher finds a returning, logged-in user.
        SPUtils.instance(app).put("firstTime", false).put(User.token, "t${account.id}").put(User.id, account.id).apply()
    }

    /** The app started as the launcher starts it, with [account]'s saved login */
    private fun start(account: Account): MainActivity {
        savedLogin(account)
        // setup() creates the launcher and brings it to resumed; clicking its image moves on, and
        // the cast fails unless MainActivity is the next activity.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        Robo.click(launcher, R.id.ivLauncher)
        return Robo.next() as MainActivity
    }

    /** The visible texts under [root], laid out */
    private fun texts(root: View): List<String> {
        // EXACTLY specs at a fixed phone size make RecyclerViews bind their rows; texts read
        // without this layout would miss rows that are not yet laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        return Robo.texts(root)
    }

    private fun texts(activity: Activity) = texts(activity.window.decorView)

    /**
     * Waits until the exact text is among the laid-out texts; the curly quotes only decorate the
     * wait's description.
     */
    private fun waitForText(root: View, text: String) = Robo.waitFor("“$text”") { text in texts(root) }

    /** The row of [list] showing [text], once laid out */
    private fun row(list: RecyclerView, text: String): View {
        waitForText(list, text)
        // Only laid-out children are searched, which is why the wait comes first; first() throws
        // if no child holds the text.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { text in Robo.texts(it) }
    }

    /** The keywords a search history list shows */
    private fun keywords(list: RecyclerView): List<String> {
        // Called only for its layout side effect; its result is dropped.
        texts(list)
        // mapNotNull skips children without a tv_data view, such as a header or footer row.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_data)?.text?.toString() }
    }

    /** The activity the app started last, not created */
    private fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call yields a different
        // start. The activity is only recorded, never created, so its class can be checked without
        // running it.
        Robo.waitFor("an activity to start") { intent = shadowOf(app).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun aLoggedInStartShowsTheFeedOfFollowedSpeakersUnreadCountsAndEachTab() {
        val me = user("读者小李")
        val followed = user("讲者老王", 2)
        val other = user("讲者老张", 2)
        // This is the only follow added, so the feed must leave out 老张's posts while still showing
        // me's own.
        store.messages.follows.add(me.id to followed.id)
        // One post for each type the feed draws; each lambda fills the fields that type's row
        // shows.
        post(followed, 1, "今天聊聊职业规划")
        post(followed, 3, "三张图片") { url = "a.png,b.png,c.png" }
        post(followed, 2, "一段视频") { url = "v.mp4"; thumbnailUrl = "v.png"; playTime = 65 }
        post(followed, 6, "一段录音") { url = "a.mp3"; playTime = 30 }
        post(followed, 5, "一个网页") { url = "http://example.com"; title = "网页标题" }
        post(followed, 11, "直播介绍") { title = "周末直播"; thumbnailUrl = "l.png"; startTime = 1; endTime = 2 }
        post(other, 1, "未关注的人的动态")
        post(other, 11, "另一场直播") { title = "老张的直播"; thumbnailUrl = "l.png"; startTime = 1; endTime = 2 }
        post(me, 1, "我自己的动态")
        // Three notices addressed to me; the deal badge below expects exactly 3.
        store.messages.notify(3, 1, other.id, me.id, 0, "周末有空吗")
        store.messages.notify(1, 1, other.id, me.id, 0, "系统通知")
        store.messages.notify(1, 1, other.id, me.id, 0, "又一条通知")

        val main = start(me)
        // MainActivity tags its tab fragments main_tab_0 to main_tab_3; tab 0 must be the home
        // fragment.
        val home = main.supportFragmentManager.findFragmentByTag("main_tab_0")!!
        assertTrue(home is HomeFragment)
        val feed = home.view!!.findViewById<RecyclerView>(R.id.rv_content)
        // me's own post is the newest one, so once it shows, the first page is bound.
        waitForText(feed, "我自己的动态")
        val shown = (feed.adapter as ContentAdapter).dataList.map { it.content }
        // Newest first: the own post, then 老王's six posts in reverse order of creation. 老张's two
        // posts, his live event included, are absent.
        assertEquals(listOf("我自己的动态", "直播介绍", "一个网页", "一段录音", "一段视频", "三张图片", "今天聊聊职业规划"), shown)
        // every kind of post is drawn
        val drawn = HashSet<String>()
        // Only a screenful of rows is bound at once, so the test scrolls to each position in turn
        // and lays out each time to collect every row's texts.
        shown.indices.forEach { feed.scrollToPosition(it); drawn.addAll(texts(feed)) }
        // Worked values: playTime 30 reads 00:30 and 65 reads 01:05. The live post shows 直播已结束,
        // and the author's name 讲者老王 appears on his rows.
        assertTrue(drawn.toString(), drawn.containsAll(listOf("周末直播", "直播已结束", "点击查看网页内容", "00:30", "01:05", "三张图片", "讲者老王")))
        // The deal badge counts the three notices; the message badge stays empty because no chat
        // was sent.
        Robo.waitFor("the unread counts") { Robo.badge(main, R.id.tv_num_deal) == "3" && Robo.badge(main, R.id.tv_num_message) == "" }
        assertEquals("", Robo.badge(main, R.id.tv_num_home))

        Robo.click(home.view!!.findViewById<View>(R.id.btn_right))
        val lives = Robo.next() as LiveListActivity
        // The live list also holds the unfollowed speaker's event, unlike the feed.
        Robo.waitFor("the live events") { texts(lives).containsAll(listOf("周末直播", "老张的直播")) }

        Robo.tab(main, 1)
        assertTrue(main.supportFragmentManager.findFragmentByTag("main_tab_1") is DealFragment)
        // Switching tabs hides the previous fragment rather than removing it.
        assertTrue(home.isHidden)
        Robo.tab(main, 2)
        assertTrue(main.supportFragmentManager.findFragmentByTag("main_tab_2") is MessageFragment)
        val meTab = Robo.tab(main, 3)
        assertTrue(main.supportFragmentManager.findFragmentByTag("main_tab_3") is MeFragment)
        // Robo.tab returns the tab's view, so the Me tab's own texts are checked.
        waitForText(meTab, "读者小李")
    }

    @Test
    fun theFeedPagesAndCountsNewPostsUntilRefreshed() {
        val me = user("读者小李")
        val followed = user("讲者老王", 2)
        store.messages.follows.add(me.id to followed.id)
        (1..20).forEach { post(followed, 1, "动态$it") }

        var main = start(me)
        var home = main.supportFragmentManager.findFragmentByTag("main_tab_0")!!.view!!
        val feed = home.findViewById<RecyclerView>(R.id.rv_content)
        val adapter = feed.adapter as ContentAdapter
        // 20 posts and a first page of 15: 动态20 down to 动态6, newest first.
        Robo.waitFor("the first page") { adapter.dataList.size == 15 }
        assertEquals("动态20", adapter.dataList.first().content)
        // Scrolling to position 15, past the loaded rows, asks for the next page; the remaining 5
        // bring the list to 20, ending with the oldest post, 动态1.
        feed.scrollToPosition(15)
        Robo.waitFor("the second page") { texts(feed); adapter.dataList.size == 20 }
        assertEquals("动态1", adapter.dataList.last().content)

        // the next start shows the feed it saved, and how many posts came since
        post(followed, 1, "新动态")
        // The second start uses the same store, so the home view is looked up again; the old view
        // belonged to the finished activity.
        main.finish()
        main = start(me)
        home = main.supportFragmentManager.findFragmentByTag("main_tab_0")!!.view!!
        // The badge counts the one post made after the saved feed, while the list still shows the
        // saved copy, so 新动态 is not shown yet.
        Robo.waitFor("one new post") { Robo.badge(main, R.id.tv_num_home) == "1" }
        assertFalse("新动态" in texts(home))
        // Pulling to refresh reloads the feed, shows the new post and clears the home badge.
        Robo.pull(home)
        waitForText(home, "新动态")
        Robo.waitFor("the count cleared") { Robo.badge(main, R.id.tv_num_home) == "" }
    }

    @Test
    fun aSearchSavesItsKeywordAndFindsMatchingPostsOnly() {
        val me = user("读者小李")
        val speaker = user("职业规划师老王", 2)
        // A speaker whose name lacks the keyword, used to check that the user results filter.
        user("摄影师老张", 2)
        post(speaker, 1, "职业规划入门")
        post(speaker, 1, "摄影技巧")
        post(speaker, 11, "直播") { title = "职业规划直播"; thumbnailUrl = "l.png"; startTime = 1; endTime = 2 }

        val main = start(me)
        Robo.click(main.supportFragmentManager.findFragmentByTag("main_tab_0")!!.view!!.findViewById<View>(R.id.tv_search))
        var history = Robo.next() as SearchHistoryActivity
        Robo.type(history, R.id.ev_search, "职业")
        Robo.click(history, R.id.tv_search)
        // Searching closes the history screen and opens the search screen.
        assertTrue(history.isFinishing)
        var search = Robo.next() as SearchActivity
        val results = search.findViewById<RecyclerView>(R.id.rv_content)
        // The first results tab lists the matching users.
        waitForText(results, "职业规划师老王")
        assertFalse("摄影师老张" in texts(results))

        // Tab 1 lists posts: only those whose content contains 职业 appear, and the live post is not
        // among them.
        search.findViewById<TabLayout>(R.id.tab_title_type).getTabAt(1)!!.select()
        val content = row(results, "职业规划入门").findViewById<TextView>(R.id.tv_content).text as Spanned
        // Exactly one ForegroundColorSpan colours characters 0 to 2, the two characters of 职业 at
        // the start of 职业规划入门.
        assertEquals(listOf(0 to 2), content.getSpans(0, content.length, ForegroundColorSpan::class.java).map { content.getSpanStart(it) to content.getSpanEnd(it) })
        assertFalse("摄影技巧" in texts(results))
        assertFalse("职业规划直播" in texts(results))
        // Tab 4 lists live events, where the title 职业规划直播 matches.
        search.findViewById<TabLayout>(R.id.tab_title_type).getTabAt(4)!!.select()
        waitForText(results, "职业规划直播")
        // The search stored a single record, even though three tabs were shown.
        assertEquals(listOf("职业"), store.feed.records.map { it.keyword })

        // the keyword in the history searches again
        search.finish()
        Robo.click(main.supportFragmentManager.findFragmentByTag("main_tab_0")!!.view!!.findViewById<View>(R.id.tv_search))
        history = Robo.next() as SearchHistoryActivity
        // Tapping a history entry's keyword runs that search again.
        Robo.click(row(history.findViewById(R.id.rv_history_content), "职业").findViewById<View>(R.id.tv_data))
        search = Robo.next() as SearchActivity
        waitForText(search.findViewById(R.id.rv_content), "职业规划师老王")
    }

    @Test
    fun deletingHistoryRemovesOneEntryThenAllOfTheUsersOwn() {
        val me = user("读者小李")
        val other = user("读者小王")
        // Two records for me and one for another user.
        store.feed.records.add(SearchRecord(1, me.id, "职业", 1))
        store.feed.records.add(SearchRecord(2, other.id, "别人搜的", 1))
        store.feed.records.add(SearchRecord(3, me.id, "摄影", 2))

        val main = start(me)
        Robo.click(main.supportFragmentManager.findFragmentByTag("main_tab_0")!!.view!!.findViewById<View>(R.id.tv_search))
        val history = Robo.next() as SearchHistoryActivity
        val list = history.findViewById<RecyclerView>(R.id.rv_history_content)
        waitForText(list, "职业")
        // Only me's records show: 摄影, record 3, above 职业, record 1. The other user's entry never
        // appears.
        assertEquals(listOf("摄影", "职业"), keywords(list))

        // Deleting one row removes only that record from the store, and the other user's record
        // stays.
        Robo.click(row(list, "摄影").findViewById<View>(R.id.iv_delete))
        Robo.waitFor("the entry removed") { keywords(list) == listOf("职业") }
        assertEquals(listOf("职业", "别人搜的"), store.feed.records.map { it.keyword })

        // Delete-all removes every record of me, keeps the other user's, and hides the history
        // section.
        Robo.click(history, R.id.tv_delete_all)
        Robo.waitFor("the history emptied") { (list.adapter as JustAdapter<*>).dataList.isEmpty() }
        assertEquals(listOf("别人搜的"), store.feed.records.map { it.keyword })
        assertEquals(View.GONE, history.findViewById<View>(R.id.layout_history_record).visibility)
    }

    @Test
    fun thePlusMenuPublishesOrScansAUsersCode() {
        val me = user("读者小李")
        val main = start(me)
        val fragment = main.supportFragmentManager.findFragmentByTag("main_tab_0")!!
        // tv_more opens a popup menu; latestPopupWindow is the one just shown.
        Robo.click(fragment.view!!.findViewById<View>(R.id.tv_more))
        Robo.click(shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.tv_publish))
        // started() returns the recorded intent, so PublishActivity is checked but not run.
        assertEquals(PublishActivity::class.java.name, started().component!!.className)

        Robo.click(fragment.view!!.findViewById<View>(R.id.tv_more))
        Robo.click(shadowOf(app).latestPopupWindow!!.contentView.findViewById<View>(R.id.tv_scan))
        assertEquals(ScanQrActivity::class.java.name, started().component!!.className)
        // The scan was started for a result. Feeding back a QR text made of Backend.url plus
        // share?id=7 makes main open that user's page with id 7.
        val scan = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra(ScanQrActivity.QR_CONTENT, "${Backend.url}share?id=7"))
        val page = started()
        assertEquals(SeeUserInformationActivity::class.java.name, page.component!!.className)
        // The default 0 means a missing id extra fails the check.
        assertEquals(7, page.getIntExtra("id", 0))
    }

    @Test
    fun eachEntryOfTheMeTabOpensItsScreen() {
        val me = user("读者小李").apply { phone = "13800000001" }
        val main = start(me)
        val meTab = Robo.tab(main, 3)
        waitForText(meTab, "读者小李")
        val entries = listOf(R.id.ttv_order_list to OrderListActivity::class.java, R.id.ttv_my_collect to CollectListActivity::class.java,
                R.id.ttv_draft to DraftsActivity::class.java, R.id.ttv_my_earnings to EarningsActivity::class.java,
                R.id.tv_common_setting to SettingActivity::class.java, R.id.tv_index to SeeUserInformationActivity::class.java,
                R.id.ll_integral to MyIntegralActivity::class.java)
        // Each entry's click must start exactly its own screen; started() consumes the intent, so
        // one entry's start cannot satisfy the next check.
        for ((id, screen) in entries) {
            Robo.click(meTab.findViewById<View>(id))
            assertEquals(screen.name, started().component!!.className)
        }
        // The QR code entry shows a popup instead of starting a screen.
        Robo.click(meTab.findViewById<View>(R.id.tv_qr_code))
        assertTrue(shadowOf(app).latestPopupWindow!!.isShowing)
    }
}
