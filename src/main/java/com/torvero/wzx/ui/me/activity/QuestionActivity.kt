/*
 * Shows the FAQ list as a paged RecyclerView. The adapter, bound to the swipe-refresh layout,
 * calls loadData with a page number, and initView starts with page 1. Each load runs
 * HttpManager.faq on the IO scheduler and shows the loading dialog on subscribe. Results come back
 * on the main thread, where a success code hands the page's list to the adapter and marks only
 * page 1 as a fresh load. Tapping an item opens RTFViewActivity with that question's content and
 * title.
 */
package com.torvero.wzx.ui.me.activity

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.activity.RTFViewActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.FaqBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.QuestionAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.internals.AnkoInternals
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException

class QuestionActivity : BaseActivity() {
    /**
     * Lazy so that the sr_refresh lookup happens on first access in initView, not at construction,
     * when the activity has no views yet.
     */
    private val questionAdapter by lazy {
        QuestionAdapter().setSwipeRefreshLayout(findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout) {
            // The adapter supplies the page to fetch, and passing 1 marks the result as a fresh
            // list in onNext.
            loadData(it)
        }
    }

    override fun initView() {
        super.initView()
        setTitle("常见问题")

        (findViewById<View>(R.id.rv_content) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(this@QuestionActivity)
            adapter = questionAdapter
        }
        // position and viewId are unused; data is the tapped FaqBean, and its title goes through
        // defaultString with an empty fallback.
        questionAdapter.setItemClick { position, viewId, data ->
            AnkoInternals.internalStartActivity(
                this, RTFViewActivity::class.java, arrayOf(
                    RTFViewActivity.CONTENT to data.content,
                    RTFViewActivity.TITLE to "问题详情",
                    RTFViewActivity.SUBTITLE to data.title.defaultString("")
                )
            )
        }
        // The first page is requested as soon as the views are set up.
        loadData(1)
    }

    private fun loadData(page: Int) {
        // doOnSubscribe runs on the thread that calls subscribe, because subscribeOn signals
        // onSubscribe before it switches to IO.
        HttpManager.faq(page).subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<PageBean<FaqBean>>?> {
                private var disposable: Disposable? = null
                override fun onComplete() {
                    dismissLoadDialog()
                    // The subscription is disposed only if it exists and is still live.
                    disposable.takeIf { it?.isDisposed == false }?.dispose()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    cancelRequest(d)
                }

                override fun onNext(data: ResultData<PageBean<FaqBean>>?) {
                    // The dialog closes before the code is checked, so it also goes away for
                    // intercepted or failed responses.
                    dismissLoadDialog()
                    if (data != null && !interceptResultData(data.code)) {
                        if (data.code == succeedCode) {
                            val pageBean = data.data
                            // The second argument is true only for page 1, so a page of 2 or more
                            // is not flagged as a reload.
                            questionAdapter.setLoadData(pageBean.list, (page == 1))
                        } else {
                            // Non-success codes that interceptResultData lets through show the
                            // server's msg.
                            showToast(data.msg)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    dismissLoadDialog()
                    // Each exception type maps to a fixed message; connection and timeout errors
                    // share one, and anything else shows e.message.
                    showToast(
                        when (e) {
                            is JsonSyntaxException -> "数据解析出错！"
                            is ConnectException -> "网络异常，请检查您的网络状态！"
                            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                            is HttpException -> "服务器异常，请稍后重试！"
                            else -> e.message
                        }
                    )
                    e.printStackTrace()
                }

            })
    }


    /**
     * The layout resource supplied to BaseActivity for this screen.
     */
    override fun setContentViewRes(): Int = R.layout.activity_question
}
