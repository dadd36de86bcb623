/*
 * Shows live posts as a paged pull-to-refresh list. initView links contentAdapter to the refresh
 * layout through a callback that calls search with the page it asks for, and initData loads page
 * 1. Each search fetches on the IO scheduler and delivers results on the main thread to
 * LiveListSearchObserver.
 */
package com.torvero.wzx.ui.home

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.ContentAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LiveListActivity : BaseActivity() {

    override fun setContentViewRes() = R.layout.layout_recyclerview

    /**
     * Left public because LiveListSearchObserver fills it with loaded or empty pages.
     */
    val contentAdapter: ContentAdapter by lazy { ContentAdapter() }

    override fun initView() {
        super.initView()

        setTitle("直播讲解")

        val refreshLayout = findViewById(R.id.sr_refresh) as SwipeRefreshLayout
        val mRecyclerView = findViewById(R.id.rv_content) as RecyclerView

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = contentAdapter.setSwipeRefreshLayout(refreshLayout) { page -> search(page) }
    }

    override fun initData() {
        search(1)
    }


    private fun search(pageNum: Int)  {
        // The activity is passed twice: as the request helper and as the owner of contentAdapter.
        HttpManager.getLivePosts(pageNum).subscribeOn(Schedulers.io())
                .doOnSubscribe(LiveListSearchLoadingConsumer(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LiveListSearchObserver(this, this, pageNum))
    }
}
