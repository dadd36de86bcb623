/*
 * Shows a feed of user dynamics in a RecyclerView backed by a ContentAdapter, inside a
 * swipe-to-refresh layout, with header buttons that open the live list, search, publish and QR
 * scan screens. When the fragment first becomes visible it wires these views and fills the adapter
 * from JSON cached in SPUtils under HOME_DATA; if nothing is cached it requests page 1 from the
 * server. It then asks how many users are followed, to build the empty-list message, and
 * subscribes to the RxBus subjects keyed "homeData" and "payData". Page requests go through
 * search, which runs the call on the io scheduler and delivers results on the main thread. Scanned
 * QR text comes back through onActivityResult.
 */
package com.torvero.wzx.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import com.cytevia.just.activity.ScanQrActivity
import com.cytevia.just.activity.video.VideoRecyclerFragment
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.SpanBuilder
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.loge
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.UserCareBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.LiveListActivity
import com.torvero.wzx.ui.home.PublishActivity
import com.torvero.wzx.ui.main.adapter.ContentAdapter
import com.torvero.wzx.ui.main.adapter.closeAll
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.ui.window.SelectWindow
import com.torvero.wzx.utils.startSearchActivity
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity

class HomeFragment : VideoRecyclerFragment() {


    /**
     * HOME_DATA is the preference key read for the cached feed; SCAN_QR is the request code that
     * onActivityResult matches to recognise scanner results.
     */
    companion object {
        const val HOME_DATA = "HOME_DATA"
        const val SCAN_QR = 0x88
    }


    override fun getLayoutRes(): Int = R.layout.fragment_home

    /**
     * One adapter instance shared by the view setup, by both search entry points (which reset its
     * page to 1) and by getNumber, which sets its empty-list text.
     */
    internal val contentAdapter = ContentAdapter()

    override fun setRecyclerViewRes(): Int = R.id.rv_content

    override fun onFirstVisibleToUser(view: View?) {
        view?.apply {
            findViewById<View>(R.id.btn_right)?.apply {
                isEnabled = true
                // throttleFirst passes the first click and drops further clicks for the next 500
                // ms, so a double tap opens only one screen; the other two header buttons use the
                // same pattern.
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this@HomeFragment.context!!.startActivity<LiveListActivity>()
                }
            }

            findViewById<View>(R.id.tv_search)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    this@HomeFragment.startSearchActivity()
                }
            }
            findViewById<View>(R.id.tv_more)?.apply {
                isEnabled = true
                RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                    // The popup is anchored under tv_more, and its callback chooses by the clicked
                    // view's id; ids other than publish and scan do nothing.
                    SelectWindow(activity!!, {
                        when (it.id) {
                            R.id.tv_publish -> {
                                this@HomeFragment.context!!.startActivity<PublishActivity>()
                            }
                            R.id.tv_scan -> {
                                // Started for a result with SCAN_QR and an empty extras array, so
                                // the scanned text is delivered to onActivityResult below.
                                this@HomeFragment.startActivityForResult(AnkoInternals.createIntent(this@HomeFragment.context!!,
                                        ScanQrActivity::class.java, arrayOf<Pair<String, Any?>>()), SCAN_QR)
                            }
                        }
                    }).showAsDropDown(this)
                }
            }
            val layout = findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout
            (findViewById<View>(R.id.rv_content) as RecyclerView).apply {
                isFocusableInTouchMode = false
                requestFocus()

                layoutManager = LinearLayoutManager(activity)
                // The adapter receives the swipe layout and a callback that forwards its argument
                // unchanged to this refresh object.
                val refresh = HomeFragmentOnFirstVisibleToUserInlinedApplyLambda4(layout, this@HomeFragment)
                adapter = contentAdapter.setSwipeRefreshLayout(layout) {
                    refresh(it)
                }
                addOnScrollListener(HomeFragmentOnFirstVisibleToUserClosure1x4x2())
            }
        }


        // An empty string is the "nothing cached" default; cached JSON is parsed with Gson into
        // List<HomeBean> and shown without a network call.
        val json = SPUtils.instance(activity!!).getString(HOME_DATA, "")
        if (json.isNotEmpty()) {
            val data: List<HomeBean> = Gson().fromJson(json, HomeFragmentOnFirstVisibleToUserTypeClosure().type)
            contentAdapter.setLoadData(data, true)
        } else {
            search(1)
        }

        (activity as BaseJustActivity).setStateColor(Color.BLACK)
        (activity as BaseJustActivity).initStatusBarColor(view!!.findViewById<View>(R.id.view_base_status_bar))

        getNumber()

        val helper: RequestHelper = this

        //取出已注册的Subject,没有则新建并注册
        val rxBus = RxBus.instance
        // If the bus already holds a Subject under "homeData", it is reused so that existing
        // publishers reach this fragment. If the key holds some other object, a new subject is
        // created but not stored, so nothing else can post into it. If the key is absent, a new
        // PublishSubject is registered under it.
        val homeSubject: Subject<Int> = if (rxBus.maps.containsKey("homeData")) {
            if (rxBus.maps["homeData"] is Subject<*>) {
                rxBus.maps["homeData"] as Subject<Int>
            } else {
                PublishSubject.create<Int>()
            }
        } else {
            val subject = PublishSubject.create<Int>()
            rxBus.maps["homeData"] = subject
            subject
        }
        // The map lookup is an unchecked cast, so ofType with the boxed Integer class lets only
        // Int values reach the subscriber.
        homeSubject.ofType(Int::class.javaObjectType)
                .retryWhen(HomeFragmentOnFirstVisibleToUserInlinedRegisterClosure)
                .subscribe(HomeFragmentOnFirstVisibleToUserInlinedDisposeClosure(helper, this))

        val rxBus1 = RxBus.instance
        // Same lookup-or-register sequence as "homeData", applied to the "payData" key.
        val paySubject: Subject<Int> = if (rxBus1.maps.containsKey("payData")) {
            if (rxBus1.maps["payData"] is Subject<*>) {
                rxBus1.maps["payData"] as Subject<Int>
            } else {
                PublishSubject.create<Int>()
            }
        } else {
            val subject = PublishSubject.create<Int>()
            rxBus1.maps["payData"] = subject
            subject
        }
        paySubject.ofType(Int::class.javaObjectType)
                .retryWhen(HomeFragmentOnFirstVisibleToUserInlinedRegisterClosure2)
                .subscribe(HomeFragmentOnFirstVisibleToUserInlinedDisposeClosure2(helper, this))
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (activity as BaseJustActivity).setStateColor(Color.BLACK)
    }

    /**
     * Resets the adapter's page only when page 1 is requested, then fetches with top set to false;
     * getData below does the same with top set to true.
     */
    fun search(pageNum: Int) {
        if (pageNum == 1) {
            contentAdapter.page = 1
        }
        search(pageNum, false)
    }

    /**
     * subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) makes the
     * result closure run on the UI thread, where it can update views.
     */
    private fun search(pageNum: Int, top: Boolean) {
        val helper: RequestHelper = this
        HttpManager.getTeacherUserDynamicList(pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(HomeFragmentSearchInlinedRequestClosure<ResultData<ArrayList<HomeBean>>>(helper, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HomeFragmentSearchInlinedRequestClosure2(helper, this, pageNum, top))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SCAN_QR && data != null) {
                val quContent = data.getStringExtra(ScanQrActivity.QR_CONTENT)
                Log.w("QCode-->", quContent)
                try {
                    //格式:链接末尾带?id=
                    if (quContent.contains("http", true)) {
                        context!!.startActivity<SeeUserInformationActivity>(
                                "id" to quContent.split("?id=")[1].toInt()
                        )
                    } else {
                        //格式:id在逗号前
                        context!!.startActivity<SeeUserInformationActivity>(
                                "id" to quContent.split(",")[0].toInt()
                        )
                    }

                } catch (e: Exception) {
                    showToast("解析二维码出错!")
                }
            }
            // Request code 99 only logs a message.
            if (requestCode == 99){
                loge("退出")
            }
        }
    }

    fun getData(page: Int) {
        if (page == 1) {
            contentAdapter.page = 1
        }
        search(page, true)
    }

    /**
     * Does nothing if the fragment has no view.
     */
    fun scrollToTop() {
        view?.apply {
            (findViewById<View>(R.id.rv_content) as RecyclerView).smoothScrollToPosition(0)
        }
    }

    /**
     * Calls the adapter package's closeAll each time the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        closeAll()
    }

    //查看我关注的这边性数,
    private fun getNumber() {
        // Requests page 1 of the followed users; the response is used only to tell whether the
        // list is empty.
        HttpManager.getAllCareByUserId(
                1
        )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe {
                    showLoadDialog()
                }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<PageBean<UserCareBean>>> {
                    var disposable: Disposable? = null
                    override fun onNext(t: ResultData<PageBean<UserCareBean>>) {
                        dismissLoadDialog()
                        // When interceptResultData returns true for the code, the response is
                        // dropped, although the dialog is already dismissed.
                        if (interceptResultData(t.code)) return

                        //获取到多少个关注的人
                        if (t.code == 1) {
                            t.data?.apply {
                                try {
                                    if (list?.size == 0) {
                                        val s1 = getString(R.string.tip_1) + "\n\n"
                                        val s2 = getString(R.string.tip_2)
                                        // The colour and 12-size span cover only the tip_2 part.
                                        // For example, if tip_1 has 8 characters, s1 is 10 long
                                        // with its two newlines; with a 5-character tip_2, the
                                        // span runs from 10 to 15.
                                        val s = SpanBuilder(s1 + s2)
                                                .color(context!!, s1.length, (s1 + s2).length, R.color.btn_white_pressed)
                                                .size(s1.length, (s1 + s2).length, 12)
                                                .build()
                                        contentAdapter.setNoDataString(s)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            return
                        }

                        showToast(t.msg)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // The disposable is stored for onComplete and also handed to
                        // cancelRequest.
                        cancelRequest(d)
                    }

                    override fun onError(e: Throwable) {
                        dismissLoadDialog()

                        // Defaults to the exception's own message. It is replaced with fixed texts
                        // for JSON parse errors, connect failures, socket timeouts and HTTP
                        // errors, and any other exception keeps its message.
                        var s = e.message

                        when (e) {

                            is JsonSyntaxException -> s = "数据解析出错！"

                            is java.net.ConnectException -> {
                                s = "网络异常，请检查您的网络状态！"
                            }
                            is java.net.SocketTimeoutException -> {
                                s = "网络异常，请检查您的网络状态！"
                            }

                            is retrofit2.HttpException -> {
                                s = "服务器异常，请稍后重试！"
                            }
                        }
                        showToast(s)

                        e.printStackTrace()
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        // Disposes the stored subscription only if it is not already disposed.
                        disposable?.apply {
                            if (!isDisposed) dispose()
                        }
                    }
                })
    }


}
