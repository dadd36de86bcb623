package com.torvero.wzx

import android.app.Activity
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.Account
import backend.AccountRoutes
import backend.Backend
import com.cytevia.just.net.http.JustHttpManager
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.SPUtils
import com.hyphenate.chat.EMClient
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.chat.ease.EaseConfig
import com.torvero.wzx.ui.chat.ease.OnLoginCallBack
import com.torvero.wzx.utils.OSSUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/**
 * What the tests and the start share: the backend stand-in, waiting for the app's threads,
 * and starting the activities the app asks for, as Android would
 */
object Robo {

    /**
     * The clock of RxJava's computation scheduler (countdowns, throttled clicks, retry timers):
     * virtual, moved on while waiting and before each click
     */
    private val clock = TestScheduler()

    init {
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    /** The backend stand-in and the chat server, emptied, with the app (its server and OSS addresses) pointed at it */
    fun backend(): Backend {
        Backend.start().reset()
        EMClient.getInstance().reset()
        JustHttpManager.PORT_ADDRESS = Backend.url
        OSSUtils.ENDPOINT = Backend.url.trimEnd('/')
        // screens of earlier tests stay subscribed to the app-wide bus
        RxBus.instance.maps.clear()
        opened.clear()
        return Backend
    }

    /**
     * Signs [account] in as the login screen leaves it: the session on the stand-in, the token and id saved and in
     * memory, the profile; with [chat], logged in to the chat server too
     */
    fun signIn(account: Account, chat: Boolean = false) {
        Backend.store.sessions["t${account.id}"] = account
        SPUtils.instance(RuntimeEnvironment.getApplication()).put(User.token, "t${account.id}").put(User.id, account.id).apply()
        App.sApp.token = "t${account.id}"
        App.sApp.id = account.id
        App.sApp.userBean = Backend.gson.fromJson(Backend.gson.toJson(AccountRoutes.user(account, account)), UserBean::class.java)
        if (!chat) return
        EMClient.getInstance().logout(true)
        EaseConfig.loginChat(object : OnLoginCallBack {
            override fun onCallBack(state: Boolean) {}
        })
        waitFor("the chat login") { EMClient.getInstance().isLoggedInBefore }
    }

    /** Runs the main looper until [done] holds (network replies arrive from other threads) */
    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /** Waits for the app to start an activity, then creates and shows it */
    fun next(): Activity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var intent: android.content.Intent? = null
        waitFor("an activity to start") { intent = app.nextStartedActivity; intent != null }
        val type = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
        return open(type, intent!!)
    }

    /** The screens opened through [open] since the backend was emptied */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Creates and shows the activity [intent] starts */
    fun <T : Activity> open(type: Class<T>, intent: android.content.Intent): T = Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /**
     * Destroys the screens that [open] showed, as Android does when the app goes: their requests, image loads and
     * listeners end with them, and nothing of theirs arrives in the next test, before its app is there
     */
    fun close() = opened.forEach { it.destroy() }.also { opened.clear() }

    /** Types into a text field of the activity */
    fun type(activity: Activity, id: Int, text: String) {
        activity.findViewById<TextView>(id)!!.text = text
    }

    /** Waits for [from] to finish, then hands its result to [to], which started it */
    fun result(from: Activity, to: Activity) {
        waitFor("${from.javaClass.simpleName} to finish") { from.isFinishing }
        val started = shadowOf(to).nextStartedActivityForResult
        val shadow = shadowOf(from)
        shadowOf(to).receiveResult(started?.intent ?: from.intent, shadow.resultCode, shadow.resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks a view of the activity */
    fun click(activity: Activity, id: Int) = click(activity.findViewById<View>(id)!!)

    /** Clicks a view, a second after anything before (clicks closer together are dropped by the app) */
    fun click(view: View) {
        clock.advanceTimeBy(1, TimeUnit.SECONDS)
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Pulls the list of [root] down, as the user does to refresh it: the spinner shows and the list reloads */
    fun pull(root: View) {
        val layout = root.findViewById<SwipeRefreshLayout>(R.id.sr_refresh)
        layout.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Shows tab [index] of the main screen (首页, 通知, 消息, 我的) and returns its fragment's view */
    fun tab(main: FragmentActivity, index: Int): View {
        click(main, intArrayOf(R.id.tv_tab_home, R.id.tv_tab_deal, R.id.tv_tab_message, R.id.tv_tab_me)[index])
        return main.supportFragmentManager.findFragmentByTag("main_tab_$index")!!.view!!
    }

    /** The number on a tab of the main screen, "" when it shows none */
    fun badge(main: Activity, id: Int) = main.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else "" }

    /** The visible texts of a view tree, in order */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
