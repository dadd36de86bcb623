/*
 * Shows the user's collected posts as a paged list with pull-to-refresh. `initData` requests page
 * 1, and the swipe-refresh callback set up in `initView` requests whatever page number it is
 * given. Each page comes from `HttpManager.getCollectPost` on an IO thread and is handled on the
 * main thread. Every outcome, whether data, error or a rejected result code, ends in one
 * `contentAdapter.setLoadData` call. `closeOther` receives the visible item range whenever the
 * scroll state changes, and `closeAll` is called when the activity pauses.
 */
package com.torvero.wzx.ui.me.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cytevia.just.activity.video.VideoRecyclerActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.torvero.wzx.R
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.main.adapter.ContentAdapter
import com.torvero.wzx.ui.main.adapter.closeAll
import com.torvero.wzx.ui.main.adapter.closeOther
import com.google.gson.JsonSyntaxException
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class CollectListActivity : VideoRecyclerActivity() {
    override fun setContentViewRes(): Int {
        return R.layout.activity_collect_list
    }

    /**
     * The base class is given this id as its recycler view, the same view that `initView` looks up
     * below.
     */
    override fun setRecyclerViewRes(): Int = R.id.rv_content
    override fun initView() {
        super.initView()
        setTitle("我的收藏")
        val rvContent = findViewById(R.id.rv_content) as RecyclerView
        // The visible range is only passed on when the layout manager is a `LinearLayoutManager`;
        // any other manager is ignored.
        rvContent.addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(
                            recyclerView: RecyclerView?,
                            newState: Int
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        val layoutManager = recyclerView?.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val last = layoutManager.findLastVisibleItemPosition()
                            val front = layoutManager.findFirstVisibleItemPosition()
                            closeOther(front,last)
                        }
                    }
                })
        // The value returned by `setSwipeRefreshLayout` becomes the adapter, and its callback's
        // Int argument is used as the page number to fetch.
        rvContent.adapter = contentAdapter.setSwipeRefreshLayout(
                findViewById(R.id.sr_refresh) as SwipeRefreshLayout
        ) { getCollect(it) }
    }

    override fun initData() {
        super.initData()
        // Paging starts at 1, so the first load is the only one whose `setLoadData` flag is true.
        getCollect(1)
    }

    /**
     * This is initialised at construction, so it already exists when `initView` uses it above.
     */
    private val contentAdapter = ContentAdapter()
    private fun getCollect(pageNum: Int) {
        // Because this is always the activity itself, the null checks on `helper` below never
        // return early.
        val helper: RequestHelper? = this
        HttpManager.getCollectPost(pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoadDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    var disposable: Disposable? = null
                    // The known exception types are turned into fixed messages; any other error
                    // keeps `t.message`, which may be null. For example, a
                    // `SocketTimeoutException` shows the network message, and the page is still
                    // reported to the adapter with null data.
                    override fun onError(t: Throwable) {
                        if (helper == null) return
                        helper?.dismissLoadDialog()
                        var error = t.message
                        helper?.run {
                            if (t is JsonSyntaxException) {
                                error = "数据解析出错！"

                            } else if (t is ConnectException) {
                                error = "网络异常，请检查您的网络状态！"
                            } else if (t is SocketTimeoutException) {
                                error = "网络异常，请检查您的网络状态！"
                            } else if (t is HttpException) {
                                error = "服务器异常，请稍后重试！"
                            }
                            contentAdapter.setLoadData(
                                    null,
                                    pageNum == 1
                            )
                            showToast(error)
                            t.printStackTrace()
                        }
                    }

                    // The disposable is kept so that `onComplete` can dispose of it, and it is
                    // also handed to `cancelRequest`.
                    override fun onSubscribe(d: Disposable) {
                        this.disposable = d
                        helper?.cancelRequest(d)
                    }

                    override fun onComplete() {
                        if (helper == null) return
                        helper?.dismissLoadDialog()
                        // It is disposed of only if it is not already disposed.
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }

                    // The cast is unchecked. A null result, a code caught by
                    // `interceptResultData`, or any code other than 1 all give null data. Only
                    // code 1 passes `data?.list`. For example, code 1 on page 2 passes the list
                    // with the flag false.
                    override fun onNext(t: Any) {
                        helper?.run {
                            dismissLoadDialog()
                            val resultData = t as ResultData<PageBean<HomeBean>>?
                            if (resultData == null) {
                                contentAdapter.setLoadData(
                                        null,
                                        pageNum == 1
                                )
                            } else {
                                if (interceptResultData(resultData.code)) {
                                    contentAdapter.setLoadData(
                                            null,
                                            pageNum == 1
                                    )
                                } else {
                                    if (resultData.code == 1) {
                                        val data = resultData.data
                                        contentAdapter.setLoadData(
                                                data?.list,
                                                pageNum == 1
                                        )
                                    } else {
                                        showToast(resultData.msg)
                                        contentAdapter.setLoadData(
                                                null,
                                                pageNum == 1
                                        )
                                    }
                                }
                            }
                        }
                    }

                })
    }
    /**
     * `closeAll` runs on every pause, so nothing opened in the list stays open while the screen is
     * in the background.
     */
    override fun onPause() {
        super.onPause()
        closeAll()
    }
}
