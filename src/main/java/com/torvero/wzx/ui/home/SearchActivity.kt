/*
 * Runs a keyword search screen with five type tabs, where the selected tab's position plus one is
 * stored in `type`. `type` decides which `HttpManager` query `analysis` sends and which adapter
 * `showAdapter` puts on the shared list. A search starts from `initData`, the throttled search
 * button, tab changes, the sort tabs, the adapters' refresh callback and a successful pay result.
 * Every search goes through `search`, which calls `closeAll` before querying with the current text
 * of `ev_search`. `tabLayoutType` is only set in `initView`, so anything that reads it must run
 * after that.
 */
package com.torvero.wzx.ui.home

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cytevia.just.activity.video.VideoRecyclerActivity
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.setIndicator
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.SearchRecord
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.ContentAdapter
import com.torvero.wzx.ui.main.adapter.closeAll
import com.torvero.wzx.ui.main.adapter.closeOther
import com.torvero.wzx.ui.main.adapter.ExpertAdapter
import com.torvero.wzx.ui.me.adapter.FlockAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

class SearchActivity : VideoRecyclerActivity() {
    /**
     * A result with this request code and RESULT_OK makes `onActivityResult` reload page 1.
     */
    private val REQUEST_CODE_PAY = 137
    internal lateinit var tabLayoutType: TabLayout
    /**
     * Ranges 1..5 and equals the type tab position plus one, so position 0 gives type 1 (the
     * expert list).
     */
    internal var type: Int = 1
    /**
     * Sort tab position plus one; only the type 1 query sends it.
     */
    var orderBy: Int = 1
    /**
     * Order matters: index i here becomes `type` i + 1 in `analysis` and `showAdapter`.
     */
    private val tripTabString = arrayListOf("行家", "文章", "问答", "Q&A", "直播")
    private val sortTabString = arrayListOf("按人气", "按费用", "按好评")
    private val flockAdapter = FlockAdapter()
    val expertAdapter = ExpertAdapter()
    val essayAdapter = ContentAdapter()
    val liveAdapter = ContentAdapter()
    val questionsAdapter = ContentAdapter()
    val noticeAdapter = ContentAdapter()

    override fun setContentViewRes(): Int {
        return R.layout.activity_search
    }

    override fun setRecyclerViewRes(): Int {
        return R.id.rv_content
    }

    /**
     * Same view id as `setRecyclerViewRes`; it is looked up on first use.
     */
    private val mRvContent: RecyclerView by lazy { findViewById(R.id.rv_content) as RecyclerView }

    /**
     * Builds the type tabs before anything else, because `initData` and `initEvent` use
     * `tabLayoutType` and that lateinit field is assigned in `initTabLayoutType`.
     */
    override fun initView() {
        super.initView()
        initTabLayoutType(tripTabString)
        mRvContent.isFocusableInTouchMode = false
        mRvContent.requestFocus()
        mRvContent.layoutManager = LinearLayoutManager(this)
        // The expert adapter is the default because `type` starts at 1; its refresh callback
        // passes the page number to `search`.
        mRvContent.adapter = expertAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh) as SwipeRefreshLayout) { search(it) }
        mRvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView?.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastItemPosition = layoutManager.findLastVisibleItemPosition()//当前RecyclerView显示出来的最后一个的item的position
                    val itemPosition = layoutManager.findFirstVisibleItemPosition()
                    // Only for type 2 is the visible range from the first to the last item handed
                    // to `closeOther`.
                    if (type == 2) {
                        closeOther(itemPosition, lastItemPosition)
                    }
                }

            }
        })
    }

    override fun initData() {
        super.initData()
        // A record whose targetType is not 0 preselects a tab: targetType 3 selects tab index 2,
        // and `showAdapter(2)` then shows `questionsAdapter`.
        val searchRecord = intent.getParcelableExtra<SearchRecord>("SearchRecord");
        // Falls back to an empty keyword when the intent has no "key" extra.
        val key = intent.getStringExtra("key") ?: ""
        if (searchRecord != null) {
            if (searchRecord.targetType != 0) {
                type = searchRecord.targetType
                tabLayoutType.getTabAt(type - 1)?.select()
                showAdapter(type - 1)
            }
            setText(R.id.ev_search, searchRecord.keyword)
            if (searchRecord == null) {
                setText(R.id.ev_search, key)
            }
        } else {
            setText(R.id.ev_search, key)
        }

        // Runs the first query with whatever `type` and keyword were set above.
        search(1)

        RxBus.getInstance().maps.run {
            // Uses the shared "payData" subject from the RxBus map, or creates and stores one. If
            // the key holds something that is not a Subject, a new subject is used but not stored.
            val findObservable: Subject<Any> = if (containsKey("payData")) {
                if (get("payData") is Subject<*>) {
                    get("payData") as Subject<Any>
                } else {
                    PublishSubject.create()
                }
            } else {
                val subject: Subject<Any> = PublishSubject.create()
                put("payData", subject)
                subject
            }
            // `javaObjectType` is the boxed Integer class, which is what the emitted objects are;
            // the primitive `Int::class.java` would let nothing through `ofType`.
            findObservable.ofType(Int::class.javaObjectType)
                    .retryWhen(SearchActivityInitDataInlinedRegisterClosure)
                    .subscribe(SearchActivityInitDataInlinedDisposeClosure(this@SearchActivity, this@SearchActivity))
        }
    }


    override fun initEvent() {
        super.initEvent()
        findViewById<View>(R.id.tv_search).run {
            // Clicks are throttled with `throttleFirst`, so only the first click in each 500 ms
            // window reaches the handler.
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SearchActivityInitEventInlinedClickClosure<Any>(this, this@SearchActivity))

        }
        // The close icon gets the same 500 ms throttling as the search button.
        findViewById<View>(R.id.iv_close).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SearchActivityInitEventInlinedClickClosure2<Any>(this, this@SearchActivity))

        }
        // Only a new selection does anything; tapping the tab that is already selected does not
        // reload the list.
        tabLayoutType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                this@SearchActivity.onTabSelected(tab.position)
            }
        })
    }

    /**
     * Clears the lists with `closeAll`, then reads the current text of `ev_search` for each
     * request.
     */
    fun search(pageNum: Int, hint: Boolean = true) {
        closeAll()
        analysis(getTextViewString(R.id.ev_search), pageNum)
    }

    private fun analysis(keyWord: String, pageNum: Int) {
        // Exactly one branch matches because `type` holds one value; a `type` outside 1..5 sends
        // no request. Each request subscribes on the io scheduler and delivers on the main thread.
        if (type == 1) HttpManager.searchTeacherUserDynamicList(type, orderBy, keyWord, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(RequestCompleteConsumer<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchActivityAnalysisInlinedRequestCompleteClosure2(this, this, this, keyWord, pageNum))
        // Types 2 and 3 send their own value and -1 in place of `orderBy`.
        if (type == 2) HttpManager.searchHomeBean(type, -1, keyWord, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(SearchActivityAnalysisInlinedRequestCompleteClosure3<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchActivityAnalysisInlinedRequestCompleteClosure4(this, this, this, keyWord, pageNum))
        if (type == 3) HttpManager.searchHomeBean(type, -1, keyWord, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(SearchActivityAnalysisInlinedRequestCompleteClosure5<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchActivityAnalysisInlinedRequestCompleteClosure6(this, this, this, keyWord, pageNum))
        // Type 4 sends 6 and type 5 sends 7 as the first argument, so the tab number and the value
        // sent differ here.
        if (type == 4) HttpManager.searchHomeBean(6, -1, keyWord, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(SearchActivityAnalysisInlinedRequestCompleteClosure7<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchActivityAnalysisInlinedRequestCompleteClosure8(this, this, this, keyWord, pageNum))
        if (type == 5) HttpManager.searchHomeBean(7, -1, keyWord, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(SearchActivityAnalysisInlinedRequestCompleteClosure9<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchActivityAnalysisInlinedRequestCompleteClosure10(this, this, this, keyWord, pageNum))
    }

    private fun initTabLayoutType(tabs: ArrayList<String>) {
        val tabLayout = findViewById(R.id.tab_title_type) as TabLayout
        // Clears existing tabs first, so calling this again does not add duplicates. Tabs are
        // added in list order.
        tabLayout.removeAllTabs()
        tabs.map {
            val title = it
            val tab = tabLayout.newTab().setText(title)
            tabLayout.addTab(tab)
        }
        tabLayoutType = tabLayout
    }

    /**
     * Selecting sort position p sets `orderBy` to p + 1 (so 0 gives 1) and reloads page 1.
     */
    private fun initTabLayoutSort(sortTabs: ArrayList<String>) {
        val tabLayout = findViewById(R.id.tab_sort_type) as TabLayout
        tabLayout.removeAllTabs()
        sortTabs.map {
            val title = it
            val tab = tabLayout.newTab().setText(title)
            tabLayout.addTab(tab)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                orderBy = tab.position + 1
                search(1)
            }
        })
        // Any exception from `setIndicator` is printed and dropped, so the tabs and listener above
        // stay in place.
        try {
            setIndicator(tabLayout, 30, 30)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Position 3 gives type 4, which `analysis` sends as 6.
     */
    private fun onTabSelected(position: Int) {
        val i = position + 1
        // `closeAll` runs here only when the type actually changes; `search` below calls it again
        // either way.
        if (type != i) {
            closeAll()
        }
        type = i
        showAdapter(position)
        search(1, false)
        // Hides the sort tab row after every type change.
        visibility(R.id.tab_sort_type, false)
    }

    /** Shows the list of the type tab at [position] */
    private fun showAdapter(position: Int) {
        // Position 0 and any unknown position fall through to the expert adapter. Each switch
        // binds the swipe refresh layout again, so pull-to-refresh pages through the adapter now
        // shown.
        when (position) {
            1 -> mRvContent.adapter = essayAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh) as SwipeRefreshLayout) { search(it) }
            2 -> mRvContent.adapter = questionsAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh) as SwipeRefreshLayout) { search(it) }
            3 -> mRvContent.adapter = noticeAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh) as SwipeRefreshLayout) { search(it) }
            4 -> mRvContent.adapter = liveAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh) as SwipeRefreshLayout) { search(it) }
            else -> mRvContent.adapter = expertAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh) as SwipeRefreshLayout) { search(it) }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request codes other than `REQUEST_CODE_PAY` are ignored here.
        when (requestCode) {
            REQUEST_CODE_PAY -> {
                if (resultCode == Activity.RESULT_OK) {
                    search(1)
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Calls `closeAll` whenever the screen leaves the foreground.
        closeAll()
    }

    /**
     * Returning true tells the base activity to hide its title.
     */
    override fun hideTitle(): Boolean {
        return true
    }
}
