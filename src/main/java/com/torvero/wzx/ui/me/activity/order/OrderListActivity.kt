/*
 * Shows the user's bought records as a paged list with a header for each creation month. initView
 * connects the swipe-refresh layout to the adapter, whose callback calls getData with a page
 * number. It also reads the adapter's dataList, so the decoration groups the same rows that the
 * adapter shows. initData starts with page 1. getData fetches one page on the io scheduler, shows
 * the loading dialog when the request is subscribed, and delivers the result on the main thread.
 * Every result, failure included, reaches orderListAdapter.setLoadData together with the flag
 * pageNum == 1.
 */
package com.torvero.wzx.ui.me.activity.order

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.cytevia.just.bean.ResultData
import com.cytevia.just.custom.SuspendDecoration
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.toTimeByString
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.BoughtRecordBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.me.adapter.OrderListAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class OrderListActivity : BaseActivity() {

    override fun setContentViewRes(): Int {
        return R.layout.activity_order_list
    }

    /**
     * Created with the activity, so initView, the decoration and getData's observer all share this
     * one instance.
     */
    val orderListAdapter = OrderListAdapter()
    override fun initView() {
        super.initView()
        setTitle("我的订单")
        // The callback passes its argument straight to getData as the page number.
        val dataList = orderListAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh) as SwipeRefreshLayout) {
            getData(it)
        }.dataList

        val rvContent = findViewById(R.id.rv_content) as RecyclerView

        rvContent.layoutManager = LinearLayoutManager(this)

        rvContent.adapter = orderListAdapter

        // Groups orders by the month they were created in
        rvContent.addItemDecoration(object : SuspendDecoration(this) {
            override fun isSameGroup(first: Int, second: Int): Boolean {
                // Only the "MM月" form of createTime is compared, so two orders created in the same
                // month share a header, whatever their day.
                return dataList[first].createTime.toTimeByString("MM月") == dataList[second].createTime.toTimeByString(
                    "MM月"
                )
            }

            override fun showTitle(position: Int): String {
                // Uses the same format as isSameGroup, so each header's text matches the rows it
                // groups.
                return dataList[position].createTime.toTimeByString("MM月")
            }


        })
    }

    override fun initData() {
        super.initData()
        // Page 1 is the only page for which setLoadData gets true as its second argument.
        getData(1)
    }

    private fun getData(pageNum: Int) {
        val boughtRecord = HttpManager.getBoughtRecord(pageNum)
        boughtRecord.subscribeOn(Schedulers.io())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable?) {
                    if (this@OrderListActivity != null && true)
                        this@OrderListActivity.showLoadDialog()
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<ArrayList<BoughtRecordBean>>> {
                var disposable: Disposable? = null
                override fun onError(t: Throwable) {
                    if (this@OrderListActivity == null)
                        return
                    this@OrderListActivity.dismissLoadDialog()
                    var paramMsg = t.message
                    // The same mapping is used as in the order-details observer: four exception
                    // types get fixed messages, and any other type keeps t.message.
                    when (t) {
                        is JsonSyntaxException -> paramMsg = "数据解析出错！"
                        is ConnectException -> paramMsg = "网络异常，请检查您的网络状态！"
                        is SocketTimeoutException -> paramMsg =
                                "网络异常，请检查您的网络状态！"
                        is HttpException -> paramMsg = "服务器异常，请稍后重试！"
                    }
                    // A failed page still reaches the adapter, with null data, before the toast is
                    // shown.
                    orderListAdapter.setLoadData(null,pageNum == 1)
                    this@OrderListActivity.showToast(paramMsg)
                    t.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                    // Every new subscription is handed to the activity's cancelRequest.
                    this@OrderListActivity.cancelRequest(d)
                }

                override fun onComplete() {
                    if (this@OrderListActivity == null)
                        return
                    this@OrderListActivity.dismissLoadDialog()
                    // Disposes only if the subscription was kept and is still live.
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }

                override fun onNext(t: ResultData<ArrayList<BoughtRecordBean>>?) {
                    this@OrderListActivity.dismissLoadDialog()
                    // Each branch calls setLoadData exactly once: a null result passes null, an
                    // intercepted code passes null, and any other code passes null and also shows
                    // t.msg.
                    if (t == null)
                        orderListAdapter.setLoadData(null,pageNum == 1)
                    else {
                        if (interceptResultData(t.code))
                            orderListAdapter.setLoadData(null,pageNum == 1)
                        else {
                            // Success is tested against the literal code 1, and only then does
                            // t.data reach the adapter.
                            if (t.code == 1)
                                orderListAdapter.setLoadData(t.data,pageNum == 1)
                            else {
                                this@OrderListActivity.showToast(t.msg)
                                orderListAdapter.setLoadData(null,pageNum == 1)
                            }
                        }
                    }
                }

            })
    }

}
