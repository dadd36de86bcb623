/*
 * Runs a three-tab screen where every tab shares one RecyclerView and one SwipeRefreshLayout.
 * Positions 0 and 1 swap in the fans and concern FansAdapters and page through getData with type 1
 * or 2, and position 2 shows chat sessions from ChatHelper. All setup runs once in
 * onFirstVisibleToUser: tabs, throttled buttons, the initial load and a FollowDataObserver on the
 * "FollowData" bus subject. getData hands results to RequestObserver, which fills the adapter that
 * matches the type.
 */
package com.torvero.wzx.ui.main

import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.chat.ChatHelper
import com.cytevia.chat.bean.SessionListBean
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.base.LazyFragment
import com.cytevia.just.utlis.RxBus
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.SendChatActivity
import com.torvero.wzx.ui.chat.ease.ChatActivity
import com.torvero.wzx.ui.chat.ease.EaseConfig
import com.torvero.wzx.ui.main.adapter.FansAdapter
import com.torvero.wzx.ui.main.adapter.SessionAdapter
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.utils.startSearchActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.jetbrains.anko.internals.AnkoInternals
import java.util.concurrent.TimeUnit

class MessageFragment : LazyFragment() {
    /**
     * The list order fixes each tab's position, and onTabSelected branches on that position (0, 1,
     * else), so reordering these titles changes which list each tab shows.
     */
    private val tripTabString = arrayListOf("粉丝", "关注", "聊天")

    /**
     * Internal so FollowDataObserver can read the selected position, and null until
     * onFirstVisibleToUser has run, so earlier reads see no selection.
     */
    internal var tabLayoutType: TabLayout? = null

    override fun getLayoutId() = R.layout.fragment_message
    override fun onFirstVisibleToUser(view: View?) {
        view?:return


        tabLayoutType = view.findViewById<View>(R.id.tab_title_type) as TabLayout

        tabLayoutType?.apply {

            // Clears any tabs already on the layout so the list below is the only set, without
            // duplicates.
            removeAllTabs()
            tripTabString.forEach {
                val tab = newTab()
                tab.text = it
                addTab(tab)
            }

            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(p0: TabLayout.Tab?) {
                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {
                }

                override fun onTabSelected(p0: TabLayout.Tab?) {
                    // A null tab gives a null position, which onTabSelected ignores.
                    this@MessageFragment.onTabSelected(p0?.position)
                }
            })
        }

        val rvContent = view.findViewById<RecyclerView>(R.id.rv_content)
        rvContent.layoutManager = LinearLayoutManager(activity)

        val viewSearch = view.findViewById<View>(R.id.tv_search)
        if (viewSearch != null) {
            viewSearch.isEnabled = true
            // throttleFirst passes the first tap and drops any further taps within 500 ms, so a
            // double tap opens one search screen.
            RxView.clicks(viewSearch)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    startSearchActivity()
                }
        }

        RxView.clicks(view.findViewById<View>(R.id.tv_group_chat))
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .subscribe {
                AnkoInternals.internalStartActivity(context!!, SendChatActivity::class.java, arrayOf())
            }

        // The listener was attached after the tabs were added, so nothing has loaded yet; this
        // explicitly loads tab 0 as the starting list.
        onTabSelected(0)

        (activity as BaseJustActivity).setStateColor(Color.BLACK)
        (activity as BaseJustActivity).initStatusBarColor(view.findViewById<View>(R.id.view_base_status_bar) as View)

        // Reuse the subject registered on the bus under "FollowData", creating and storing it if absent
        val rxBus = RxBus.getInstance()
        val subject: Subject<Any> = if (rxBus.maps.containsKey("FollowData")) {
            val cached = rxBus.maps["FollowData"]
            @Suppress("UNCHECKED_CAST")
            if (cached is Subject<*>) cached as Subject<Any> else PublishSubject.create()
        } else {
            val created = PublishSubject.create<Any>()
            rxBus.maps["FollowData"] = created
            created
        }

        // javaObjectType matches boxed Integer values on the bus, and errors go through
        // RetryWhenFunction before reaching the observer.
        subject.ofType(Int::class.javaObjectType)
            .retryWhen(RetryWhenFunction)
            .subscribe(FollowDataObserver(this, this))


    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (activity as BaseJustActivity).setStateColor(Color.BLACK)
        // Returning to the screen refreshes only the chat list; the fans and concern lists keep
        // what they last loaded.
        if (tabLayoutType?.selectedTabPosition == 2) loadSessions()
    }

    /**
     * The argument is a tab position (0 to 2), and any other value makes getTabAt return null, so
     * nothing is selected.
     */
    fun showType(type: Int) {
        tabLayoutType?.getTabAt(type)?.select()
    }

    private fun onTabSelected(position:Int?) {
        position ?:return

        // Returns when the fragment has no view, e.g. a tab callback after the view is destroyed.
        val rv = view?.let { it.findViewById<View>(R.id.rv_content) as RecyclerView } ?:return
        val srRefresh = view?.let { it.findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout } ?:return

        if (position == 0) {
            // Resets the adapter page to 1 before loading page 1. The refresh lambda then gets the
            // next page number as it and loads it with the same type.
            fansAdapter.setPage(1)
            getData(1, 1)
            rv.adapter = fansAdapter.setSwipeRefreshLayout(srRefresh) {
                getData(it, 1)
            }
        }else if (position == 1) {
            concernAdapter.setPage(1)
            getData(1, 2)
            rv.adapter = concernAdapter.setSwipeRefreshLayout(srRefresh) {
                getData(it, 2)
            }
        } else {
            // Sessions are not paged, so each refresh reloads the whole list through loadSessions.
            rv.adapter = sessionAdapter.setSwipeRefreshLayout(srRefresh, false) { loadSessions() }
            loadSessions()
        }

    }

    /**
     * Clicking a row opens the profile, passing "type" 2 when isTeacher == 1 and 1 otherwise, with
     * careId as the id.
     */
    val fansAdapter = FansAdapter().apply {
        setItemClick { _, _, data ->
            AnkoInternals.internalStartActivity(this@MessageFragment.context!!, SeeUserInformationActivity::class.java,
                arrayOf("type" to (if (data.isTeacher != 1) 1 else 2), "id" to data.careId))
        }
    }

    /**
     * Same as fansAdapter, but the opened profile id comes from caredId.
     */
    val concernAdapter = FansAdapter().apply {
        setItemClick { _, _, data ->
            AnkoInternals.internalStartActivity(this@MessageFragment.context!!, SeeUserInformationActivity::class.java,
                arrayOf("type" to (if (data.isTeacher != 1) 1 else 2), "id" to data.caredId))
        }
    }

    /**
     * Group chats open through EaseConfig with the session id, and any other session opens
     * ChatActivity with that id as "userId".
     */
    val sessionAdapter = SessionAdapter().apply {
        setItemClick { _, _, data ->
            if (data.sessionType == SessionListBean.SessionType.GroupChat) {
                EaseConfig.startGroupActivity(this@MessageFragment.context!!, data.id)
            } else {
                AnkoInternals.internalStartActivity(this@MessageFragment.context!!, ChatActivity::class.java, arrayOf("userId" to data.id))
            }
        }
    }

    /**
     * 聊天会话（名字、头像由 [ChatHelper] 补全）
     */
    private fun loadSessions() {
        ChatHelper.getInstance().loadSessionList { sessionAdapter.setLoadData(it, true, false) }
    }

    /**
     * The type selects both the request and the adapter that is filled (1 for fans, 2 for
     * concern). The request runs on the io scheduler, the loading dialog shows on subscribe, and
     * results reach RequestObserver on the main thread.
     */
    fun getData(page:Int, type: Int) {
        HttpManager.getUserCare(type, page)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(RequestLoadingConsumer(this, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RequestObserver(this, this, this, type, page))
    }
}
