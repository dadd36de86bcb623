/*
 * Shows a paged list of drafts from the server, lets the user clear every draft after a
 * confirmation, and closes itself when an integer arrives on a shared event bus. initView sets up
 * the title bar, the clear action, the swipe-refresh callback and the list. initData then starts
 * the bus listener and loads page 1. Each network call runs on the IO scheduler, shows a loading
 * dialog when subscribed, delivers results on the main thread, and passes its Disposable to
 * cancelRequest.
 */
package com.torvero.wzx.ui.me.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.DraftsBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.DraftsAdapter
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class DraftsActivity : BaseActivity() {
    /**
     * This adapter is shared by the refresh callback and getDraft, and it receives each page that
     * loads.
     */
    val draftsAdapter = DraftsAdapter()
    override fun setContentViewRes(): Int {
        return R.layout.activity_drafts
    }

    override fun initView() {
        super.initView()
        setTitle("草稿箱")
        // Tapping the right-hand title text opens a confirmation window. Its callback gets a
        // boolean, and only true sends the clear request.
        setRightText("清空") {
            showPopupWindow(MessageWindow(this).setMassage(
                "确认清空?"
            ) {
                if (it) {
                    HttpManager.cleanDrafts().subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            // This sits below subscribeOn, so the dialog is shown on the thread
                            // that subscribes, which is the main thread from the click.
                            showLoadDialog()
                        }.observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Any> {
                            var disposable: Disposable? = null

                            override fun onSubscribe(d: Disposable) {
                                disposable = d
                                // The Disposable is kept here for onComplete and also given to
                                // cancelRequest.
                                cancelRequest(d)
                            }

                            override fun onNext(data: Any) {
                                dismissLoadDialog()
                                data?.also {
                                    // The response is cast to ResultData, so any other type would
                                    // throw a ClassCastException here.
                                    data as ResultData<*>
                                    // interceptResultData sees the code first. When it returns
                                    // true, nothing more is done with this response.
                                    if (!interceptResultData.invoke(data.code)) {
                                        // On succeedCode the screen finishes and then shows the
                                        // server message. Any other code only shows the message.
                                        if (data.code == succeedCode) {
                                            data.msg.defaultString("")
                                            finish()
                                            showToast(data.msg)
                                        } else {
                                            showToast(data.msg)
                                        }
                                    }
                                }
                            }

                            override fun onError(e: Throwable) {
                                dismissLoadDialog()
                                // The exception message is the default text. It is replaced by a
                                // fixed message for parse errors and for HTTP error statuses.
                                // Connection failures and timeouts share one message. Any other
                                // exception shows its own message, which may be null.
                                var errorContent: String? =
                                    e.message
                                if (e is JsonSyntaxException) {
                                    errorContent = "数据解析出错！"
                                } else if (e is ConnectException) {
                                    errorContent = "网络异常，请检查您的网络状态！"
                                } else if (e is SocketTimeoutException) {
                                    errorContent = "网络异常，请检查您的网络状态！"
                                } else if (e is HttpException) {
                                    errorContent = "服务器异常，请稍后重试！"
                                }
                                showToast(errorContent)
                                e.printStackTrace()


                            }

                            override fun onComplete() {
                                dismissLoadDialog()
                                // When the stream completes, the kept subscription is disposed
                                // unless it is already disposed.
                                disposable?.also {
                                    if (!it.isDisposed) {
                                        it.dispose()
                                    }
                                }
                            }
                        })
                }
            })
        }
        // The adapter calls back with a page number, and getDraft loads that page.
        draftsAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh)) {
            getDraft(it)
        }
        findViewById<RecyclerView>(R.id.rv_content).apply {
            layoutManager = LinearLayoutManager(this@DraftsActivity)
            adapter = draftsAdapter
        }

    }

    override fun initData() {
        super.initData()
        val rxBus = RxBus.getInstance()
        // Reuse the shared "homeData" subject, registering a new one if none exists yet
        val subject: Subject<Any> = if (rxBus.maps.containsKey("homeData")) {
            // If something other than a Subject is stored under the key, a new PublishSubject is
            // used here but is not put into the map.
            if (rxBus.maps["homeData"] is Subject<*>) {
                rxBus.maps["homeData"] as Subject<Any>
            } else {
                PublishSubject.create()
            }
        } else {
            PublishSubject.create<Any>().also { rxBus.maps["homeData"] = it }
        }
        // Only Integer events get through. retryWhen resubscribes 50 ms after each error, so a
        // failure does not end the listener. onError is reached only if this retry handler itself
        // fails.
        subject.ofType(Int::class.javaObjectType).retryWhen {
            it.flatMap {
                io.reactivex.Observable.timer(50, TimeUnit.MILLISECONDS)
            }
        }.subscribe(object : Observer<Int> {
            var disposable: Disposable? = null

            override fun onSubscribe(d: Disposable) {
                disposable = d
                cancelRequest(d)
            }

            override fun onError(e: Throwable) {
                loge(e.message)
            }

            override fun onComplete() {
            }

            // Any integer posted under "homeData" closes this screen, whatever its value.
            override fun onNext(t: Int) {
                finish()
            }
        })
        // The first page is requested only after the bus listener is in place.
        getDraft(1)

    }

    /**
     * Loads one page of drafts. pageNum == 1 tells the adapter whether this is the first page.
     * Every outcome ends in setLoadData, with null on failure, so the adapter always hears back.
     * For example, an intercepted code on page 3 calls setLoadData(null, false).
     */
    private fun getDraft(pageNum: Int) {
        HttpManager.getDraftList(pageNum).subscribeOn(Schedulers.io()).doOnSubscribe {
            showLoadDialog()
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Any> {
            var disposable: Disposable? = null

            override fun onSubscribe(d: Disposable) {
                disposable = d
                cancelRequest(d)
            }

            override fun onNext(data: Any) {
                dismissLoadDialog()
                data?.also {
                    data as ResultData<PageBean<DraftsBean>>
                    // When the interceptor handles the code, the adapter still gets null for this
                    // page.
                    if (interceptResultData.invoke(data.code)) {
                        draftsAdapter.setLoadData(null, pageNum == 1)
                    } else {
                        // Code 1 counts as success. The page's list is passed on, or null if the
                        // data field is absent.
                        if (data.code == 1) {
                            draftsAdapter.setLoadData(
                                data.data?.list, pageNum == 1

                            )
                        } else {
                            // For any other code, the server message is shown and the page is
                            // reported as empty.
                            showToast(data.msg)
                            draftsAdapter.setLoadData(null, pageNum == 1)
                        }
                    }
                } ?: let {
                    draftsAdapter.setLoadData(null, pageNum == 1)
                }
            }

            override fun onError(e: Throwable) {
                dismissLoadDialog()
                var errorContent: String? =
                    e.message
                if (e is JsonSyntaxException) {
                    errorContent = "数据解析出错！"
                } else if (e is ConnectException) {
                    errorContent = "网络异常，请检查您的网络状态！"
                } else if (e is SocketTimeoutException) {
                    errorContent = "网络异常，请检查您的网络状态！"
                } else if (e is HttpException) {
                    errorContent = "服务器异常，请稍后重试！"
                }
                // The adapter is told the page failed before the toast is shown, the same as the
                // other failure branches.
                draftsAdapter.setLoadData(null, pageNum == 1)
                showToast(errorContent)
                e.printStackTrace()


            }

            override fun onComplete() {
                dismissLoadDialog()
                disposable?.also {
                    if (!it.isDisposed) {
                        it.dispose()
                    }
                }
            }
        })
    }
}
