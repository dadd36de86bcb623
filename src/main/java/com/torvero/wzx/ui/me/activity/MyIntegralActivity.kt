/*
 * Shows the user's reward point balance and a list of point records split across three tabs,
 * loading each list from HttpManager.getRewardPointsRecord. initView builds the tabs, the close
 * button and the balance, and initEvent wires the rule popup and the tab listener. initData
 * attaches the adapter and requests the first tab. Each tab change empties the shared
 * integralAdapter and sends a new request, whose observer runs on the main thread and drives the
 * loading dialog, the error toasts and the adapter fill.
 */
package com.torvero.wzx.ui.me.activity

import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.cytevia.just.activity.video.VideoRecyclerActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.IntegralBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.MyIntegralAdapter
import com.torvero.wzx.ui.window.IntegralRuleWindow
import com.torvero.wzx.utils.TabLayoutUtil

import com.google.gson.JsonSyntaxException

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import retrofit2.HttpException

class MyIntegralActivity : VideoRecyclerActivity() {

    private lateinit var tabLayoutType: TabLayout
    /**
     * Looked up on first access rather than at construction, when the view hierarchy does not yet
     * exist.
     */
    private val mRvContent: RecyclerView by lazy { findViewById<View>(R.id.rv_content) as RecyclerView }
    /**
     * One adapter serves all tabs: tab changes empty it and responses fill it through setLoadData.
     */
    val integralAdapter = MyIntegralAdapter()


    override fun initView() {
        super.initView()
        mRvContent.setNestedScrollingEnabled(true)
        mRvContent.setLayoutManager(LinearLayoutManager(this))
        tabLayoutType = findViewById<View>(R.id.tab_title_type) as TabLayout
        // Deferred with post so the indicator is adjusted after the tabs have been laid out and
        // have widths.
        tabLayoutType.post {
            TabLayoutUtil.setTabLayoutIndicator(tabLayoutType, 30, 30)
        }
        // The tab order fixes positions 0, 1 and 2, which onTabSelected passes on to getPost.
        initTabLayoutType(arrayListOf("全部","收入","支出"))

        setStateColor(Color.WHITE)
        findViewById<View>(R.id.iv_close).apply {
            isEnabled = true
            // throttleFirst keeps the first click and drops any others within 500 ms, so taps at 0
            // ms and 300 ms call finish once.
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe { finish() }
        }

        val userBean = App.sApp.userBean
        // The balance comes from the cached user in App and is converted with toInt; no request
        // here refreshes it.
        setText(R.id.tv_balance,"${userBean?.rewardPoints?.toInt()}")
    }

    override fun initEvent() {
        findViewById<View>(R.id.ll_integral).apply {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        // The same 500 ms throttle stops rapid taps from stacking several rule
                        // popups.
                        showPopupWindow(IntegralRuleWindow(this@MyIntegralActivity))
                    }
        }
        tabLayoutType.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Delegates to the public onTabSelected(Int), which reloads the list; reselecting
                // the current tab does nothing.
                onTabSelected(tab.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
    }


    override fun initData() {
        mRvContent.adapter = integralAdapter
        // Position 0 matches the first tab added in initView, so the first list shown belongs to
        // that tab.
        getPost(0)
    }

    fun onTabSelected(position: Int) {
        // Old rows are cleared first so the previous tab's records are not shown alongside the new
        // ones.
        integralAdapter.removeAll()
        getPost(position)
    }

    private fun initTabLayoutType(arrayList: ArrayList<String>) {
        tabLayoutType.removeAllTabs()
        arrayList.forEach { tabLayoutType.addTab(tabLayoutType.newTab().setText(it)) }
    }

    private fun getPost(pageNum: Int) {
        val requestHelper: RequestHelper = this
        // The tab position is passed directly as the pageNum argument; the request runs on the io
        // scheduler and results arrive on the main thread.
        HttpManager.getRewardPointsRecord(pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe{
                    if (requestHelper != null) requestHelper.showLoadDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {
                    var disposable: Disposable? = null

                    override fun onError(t: Throwable) {
                        if (requestHelper == null) return
                        requestHelper.dismissLoadDialog()
                        // Errors of other types keep their own message, while parse, connection,
                        // timeout and HTTP failures are replaced by fixed user-facing text.
                        var msg = t.message
                        if (t is JsonSyntaxException) {
                            msg = "数据解析出错！"
                        } else if (t is ConnectException) {
                            msg = "网络异常，请检查您的网络状态！"
                        } else if (t is SocketTimeoutException) {
                            msg = "网络异常，请检查您的网络状态！"
                        } else if (t is HttpException) {
                            msg = "服务器异常，请稍后重试！"
                        }
                        requestHelper.showToast(msg)
                        t.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // The subscription is handed to the helper as soon as it exists.
                        requestHelper.cancelRequest(d)
                    }

                    override fun onComplete() {
                        if (requestHelper == null) return
                        requestHelper.dismissLoadDialog()
                        // Disposes the kept subscription once the stream finishes.
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable!!.dispose()
                        }
                    }

                    override fun onNext(o: Any) {
                        requestHelper.dismissLoadDialog()
                        // Unchecked cast; a null result or a code claimed by interceptResultData
                        // ends handling after the dialog is dismissed.
                        val data = o as ResultData<ArrayList<IntegralBean>>?
                        // Codes claimed by the global interceptor are handled elsewhere
                        if (data == null || interceptResultData(data.code)) {
                            return
                        }
                        // Only succeedCode fills the adapter; any other code shows the server's
                        // msg as a toast.
                        if (data.code == succeedCode) {
                            val data = data.data
                            integralAdapter.setLoadData(data,true,false)
                        } else {
                            requestHelper.showToast(data.msg)
                        }
                    }
                })
    }



    /**
     * The layout, the recycler id and the full-screen flag reach the base activity through these
     * overrides.
     */
    override fun setContentViewRes() = R.layout.activity_myintegral
    override fun setRecyclerViewRes() = R.id.rv_content
    override fun fullScreen() = true
}
