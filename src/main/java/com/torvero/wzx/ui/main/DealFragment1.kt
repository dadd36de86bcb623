/*
 * Shows a paged list of notifications in a RecyclerView and loads its pages through
 * HttpManager.getNotifyList. All setup happens once, in onFirstVisibleToUser, which wires the
 * search view, the list, its item click and pull-to-refresh. The adapter's refresh callback calls
 * getNotify with a page number. Every response or failure is handed back through
 * notifyAdapter.setLoadData, with page 1 marking a refresh. The type field is shared state that
 * picks which list the request asks for, and it starts at 1.
 */
package com.torvero.wzx.ui.main

import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.base.LazyFragment
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.interceptResultData
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.adapter.NotifyAdapter1
import com.torvero.wzx.utils.startSearchActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class DealFragment1 : LazyFragment() {

    /**
     * Internal so that code elsewhere in this module, outside the class, can reach the adapter and
     * change its rows.
     */
    internal val notifyAdapter = NotifyAdapter1()

    /**
     * Passed as the first argument of getNotifyList, so changing it only affects requests made
     * afterwards.
     */
    private var type = 1

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (activity as BaseJustActivity).setStateColor(Color.BLACK)
    }

    override fun onFirstVisibleToUser(rootView: View?) {
        // With no root view there is nothing to wire, so all setup is skipped.
        rootView ?: return

        // The search view may be missing from the layout, and then findViewById returns null and
        // this block is skipped.
        rootView.findViewById<View>(R.id.tv_search)?.apply {
            isEnabled = true
            // throttleFirst lets only the first click in each 500 ms window through, so a quick
            // double tap opens the search screen once.
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        this@DealFragment1.startSearchActivity()
                    }
        }

        rootView.findViewById<View>(R.id.rv_content).apply {
            // Smart-casts the view to RecyclerView for the rest of the block so that layoutManager
            // and adapter can be set on it.
            this as RecyclerView
            layoutManager = LinearLayoutManager(activity)
            adapter = notifyAdapter
            notifyAdapter.setItemClick(DealFragment1OnFirstVisibleToUserClosure2(this@DealFragment1))
            // The adapter receives the refresh layout and a callback that gets the page number to
            // load, which is passed straight to getNotify.
            notifyAdapter.setSwipeRefreshLayout(rootView.findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout) {
                getNotify(it)
            }
        }
        (activity as BaseJustActivity).apply {
            setStateColor(Color.BLACK)
            initStatusBarColor(rootView.findViewById(R.id.view_base_status_bar))
        }


    }

    private fun onTabSelected(position: Int?) {
        position ?: return
        if (position == 0) {
            notifyAdapter.removeAll()
            type = 2
            getNotify(1)
        } else {
            notifyAdapter.removeAll()
            type = 1
            getNotify(1)
        }
    }

    /**
     * Loads one page for the current type. Every outcome other than a code-1 success still calls
     * setLoadData with null, so each request reports back to the adapter. isRefresh is true only
     * for page 1, so getNotify(3), for example, passes isRefresh = false.
     */
    fun getNotify(page: Int) {
        // The loading dialog is shown from doOnSubscribe when the subscription starts, and results
        // and errors are observed on the main thread.
        HttpManager.getNotifyList(type, page)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // The disposable is passed to cancelRequest as soon as it exists.
                        cancelRequest(d)
                    }

                    override fun onNext(t: Any) {
                        dismissLoadDialog()
                        // The cast keeps null possible, so the null case is checked first.
                        val data = t as ResultData<PageBean<NotifyBean>>?
                        when {
                            data == null -> notifyAdapter.setLoadData(null, isRefresh = page == 1)
                            // interceptResultData gets the first look at the code, and when it
                            // returns true the success and toast branches are skipped.
                            interceptResultData(data.code) -> notifyAdapter.setLoadData(null, isRefresh = page == 1)
                            // Code 1 is success, and a null data or list gives setLoadData a null
                            // list.
                            data.code == 1 -> notifyAdapter.setLoadData(data.data?.list, isRefresh = page == 1)
                            else -> {
                                // Any other code shows the server's msg as a toast.
                                showToast(data.msg)
                                notifyAdapter.setLoadData(null, isRefresh = page == 1)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoadDialog()
                        // Starts from the exception's own message, which may be null and is kept
                        // for any type not matched below.
                        var error = e.message
                        // JSON parse errors, connection failures, timeouts and HTTP error statuses
                        // each get a fixed message, and connection failures share theirs with
                        // timeouts.
                        when (e) {
                            is JsonSyntaxException -> error = "数据解析出错！"
                            is ConnectException -> error = "网络异常，请检查您的网络状态！"
                            is SocketTimeoutException -> error = "网络异常，请检查您的网络状态！"
                            is HttpException -> error = "服务器异常，请稍后重试！"
                        }
                        notifyAdapter.setLoadData(null, isRefresh = page == 1)
                        showToast(error)
                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        // Disposes the subscription after completion unless it is already
                        // disposed.
                        if (disposable != null && !disposable!!.isDisposed)
                            disposable?.dispose()
                    }

                })

    }

    fun refresh() {

    }

    override fun getLayoutId() = R.layout.fragment_deal1

}
