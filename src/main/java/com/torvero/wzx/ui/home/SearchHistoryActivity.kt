/*
 * Shows the user's search history in a list, first filled from records passed in the launching
 * intent and then fetched from the server. The adapter's data list is shared as historyList, so
 * records added under either name appear in the list. Tapping search or an entry opens
 * SearchActivity with a keyword and closes this screen. Delete taps send a request whose result
 * goes to an observer that is given this activity. Each request runs on the io scheduler and
 * delivers its result on the main thread.
 */
package com.torvero.wzx.ui.home

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.SearchRecord
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.adapter.HistoryDataAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

/**
 * 描述 : 搜索历史
 */
class SearchHistoryActivity : BaseActivity(){

    val historyDataAdapter: HistoryDataAdapter = HistoryDataAdapter()
    /**
     * This is the same list object as the adapter's dataList, not a copy.
     */
    val historyList : ArrayList<SearchRecord> = historyDataAdapter.dataList

    override fun setContentViewRes(): Int {
        return R.layout.activity_search_history
    }

    override fun initView() {
        super.initView()
        // A missing "historyList" extra gives null, which is replaced by an empty list so addAll
        // never receives null.
        historyList.addAll(intent.getParcelableArrayListExtra("historyList") ?: arrayListOf())
        if (historyList.size <= 0){
            visibility(R.id.tv_delete_all, true)
        }
        // 历史记录
        val rv_history_content = find<RecyclerView>(R.id.rv_history_content)
        rv_history_content.layoutManager = LinearLayoutManager(this)
        rv_history_content.adapter = historyDataAdapter
        rv_history_content.addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        // The lambda passes each page number the adapter asks for on to load.
        historyDataAdapter.setSwipeRefreshLayout(find<SwipeRefreshLayout>(R.id.sr_refresh),false){page -> load(page)}
    }

    override fun initEvent() {
        super.initEvent()
        val tv_search = find<View>(R.id.tv_search)
        tv_search.isEnabled = true
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap opens
        // SearchActivity once.
        RxView.clicks(tv_search).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe{
            // The typed text is sent to SearchActivity under the "key" extra, and this screen is
            // then closed.
            startActivity<SearchActivity>("key" to getTextViewString(R.id.ev_search))
            finish()
        }
        val tv_delete_all = find<View>(R.id.tv_delete_all)
        tv_delete_all.isEnabled = true
        RxView.clicks(tv_delete_all).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe{ deleteHistoryAll()}
        val iv_close = find<View>(R.id.iv_close)
        iv_close.isEnabled = true
        RxView.clicks(iv_close).throttleFirst(500,TimeUnit.MILLISECONDS).subscribe{ finish() }
        // The adapter reports which child view was tapped by its id, and any other id is ignored.
        historyDataAdapter.setItemClick { itemId, position, item ->
            when (itemId) {
                R.id.iv_delete -> deleteHistory(position)
                R.id.tv_data -> {
                    // The tapped record is stored before leaving the screen.
                    searchRecord = item
                    startActivity<SearchActivity>("key" to item.keyword)
                    finish()
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // The first load requests page 1.
        load(1)
    }

    override fun hideTitle(): Boolean {
        return true
    }

    private fun load(page: Int) {
        HttpManager.searchRecord(1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(LoadHistoryShowLoadConsumer(this,false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SearchHistoryActivityLoadInlinedRequestCompleteClosure2(this,this,this@SearchHistoryActivity,page))
    }

    private fun deleteHistory(position:Int) {
        // position indexes the adapter's current list, so it must still point at the tapped row
        // when this runs. The record's id is what gets sent.
        HttpManager.deleteSeachRecord(historyDataAdapter.dataList[position].id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(DeleteHistoryShowLoadConsumer(this,true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteHistoryObserver(this,this,this@SearchHistoryActivity, position))
    }

    internal fun deleteHistoryAll() {
        // Uses the no-argument form of deleteSeachRecord and is triggered by the delete-all
        // button.
        HttpManager.deleteSeachRecord()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(DeleteHistoryAllShowLoadConsumer(this,true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DeleteHistoryAllObserver(this,this,this@SearchHistoryActivity))
    }

    /**
     * Set only when a history entry is tapped, and null until then.
     */
    internal var searchRecord: SearchRecord? = null
}
