/*
 * Shows a notification list in a RecyclerView and opens user profiles from scanned QR codes. On
 * first visibility it wires the search and "more" buttons, binds NotifyAdapter, subscribes to the
 * "dealData" bus subject and loads page 1. Page 1 asks HttpManager.getNotifyList for the whole
 * list at once, keeps the server order in totalListData and a pinned-first copy in listData, and
 * hands the first 15 items to the adapter. Later pages are cut from listData in slices of 15 after
 * a 500 ms delay, with no new request. The `type` field picks which list is requested, and
 * onTabSelected switches it.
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
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.base.LazyFragment
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.kt.interceptResultData
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.adapter.NotifyAdapter
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import com.torvero.wzx.utils.startSearchActivity
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import org.jetbrains.anko.startActivity
import org.json.JSONArray
import java.util.concurrent.TimeUnit

class DealFragment : LazyFragment() {

    val notifyAdapter = NotifyAdapter()

    /**
     * totalListData keeps every fetched item in server order and is read only for its size, to
     * decide whether more pages remain; listData holds the pinned-first order that pages are
     * sliced from.
     */
    val totalListData = ArrayList<NotifyBean>()
    val listData = ArrayList<NotifyBean>()

    /**
     * Holds only the most recent delayed page-slice subscription, because each later-page call
     * overwrites it.
     */
    var disposable: Disposable? = null

    /**
     * Passed as the first argument of getNotifyList; onTabSelected sets 2 for tab 0 and 1 for any
     * other tab.
     */
    private var type = 2

    /**
     * Request code that onActivityResult checks before it parses a scan result.
     */
    val SCAN_QR = 0x88

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending page slice from writing into the adapter after the fragment is
        // gone.
        disposable?.dispose()
    }

    override fun onVisibleToUser() {
        super.onVisibleToUser()
        (activity as BaseJustActivity).setStateColor( Color.BLACK)
    }

    override fun onFirstVisibleToUser(view: View?) {
        if (view==null)return
        view.findViewById<View?>(R.id.tv_search)?.let {
            it.isEnabled=true
            // throttleFirst accepts one click and drops any others in the next 500 ms, so a double
            // tap opens the search only once.
            RxView.clicks(it).throttleFirst (500,TimeUnit.MILLISECONDS).subscribe {
                startSearchActivity()
            }
        }
        (view.findViewById<View>(R.id.rv_content) as RecyclerView).run {
            layoutManager=LinearLayoutManager(activity)
            adapter=notifyAdapter
        }

        view.findViewById<View>(R.id.tv_more)?.let {
            it.isEnabled=true
            RxView.clicks(it).throttleFirst(500,TimeUnit.MILLISECONDS)
                    .subscribe(DealFragmentOnFirstVisibleToUserInlinedApplyLambda2(it, this))
        }

        notifyAdapter.setItemClick(DealFragmentOnFirstVisibleToUserClosure2(this))
        // The swipe/load-more callback passes a page number: page 1 fetches again from the server,
        // higher pages are sliced from the local cache.
        notifyAdapter.setSwipeRefreshLayout(view.findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout){
                getNotify(it)
            }

        (activity as BaseJustActivity).setStateColor( Color.BLACK)
        (activity as BaseJustActivity).initStatusBarColor(view.findViewById<View>(R.id.view_base_status_bar) as View)

        // listens for tab changes posted on the bus under "dealData"
        val rxBus = RxBus.instance
        // An existing "dealData" entry is reused when it is a Subject; a new subject is stored in
        // the bus map only when the key is absent.
        val subject: Subject<Any> = if (rxBus.maps.containsKey("dealData")) {
            if (rxBus.maps["dealData"] is Subject<*>) {
                rxBus.maps["dealData"] as Subject<Any>
            } else {
                PublishSubject.create<Any>()
            }
        } else {
            val newSubject = PublishSubject.create<Any>()
            rxBus.maps.put("dealData", newSubject)
            newSubject
        }
        // Only Int events reach the subscriber, so values of other types posted on the same
        // subject are ignored.
        subject.ofType(Int::class.javaObjectType)
                .retryWhen(DealFragmentOnFirstVisibleToUserInlinedRegisterClosure)
                .subscribe(DealFragmentOnFirstVisibleToUserInlinedDisposeClosure(this, this))
        getData()
    }
    /**
     * A null position does nothing; any other value clears the adapter, sets the list type and
     * fetches page 1 again.
     */
    private fun onTabSelected(position: Int?) {
        if (position==null)return
        if (position==0) {
            notifyAdapter.removeAll()
            type = 2
            getNotify(1)
        } else{
            notifyAdapter.removeAll()
            type=1
            getNotify(1)
        }
    }

    fun refresh(){

    }

    /**
     * Resets the adapter's page counter and shows its footer before the first request, so paging
     * starts again from page 1.
     */
    fun getData(){
        notifyAdapter.setHideFootView(false)
        notifyAdapter.setPage(1)
        getNotify(1)
    }

    /**
     * b is a 1-based page number of 15 items each.
     */
    private fun getNotify(b: Int) {

        // Later pages use data already downloaded. Example with b=2: if listData has 40 items,
        // 40>30 adds indices 15..30; with 20 items, 15<20 adds 15..20; with 15 items nothing is
        // added.
        if (b>1){
            disposable=Observable.just("").delay(500,TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe { t->
                        if (listData.size>b*15){
                            notifyAdapter.listData.addAll(listData.subList((b-1)*15, b*15))
                        }else if ((b-1)*15<listData.size){
                            notifyAdapter.listData.addAll(listData.subList((b-1)*15, listData.size))
                        }
                        // Example: 40 items on page 3 gives 40≤45, so the adapter is told no more
                        // data follows.
                        if (totalListData.size<=(b*15)){
                            notifyAdapter.initListData(false)
                        }else{
                            notifyAdapter.initListData()
                        }

                    }
            return
        }
        // A page size of Int.MAX_VALUE returns the whole list in one response, which the local
        // paging above relies on.
        HttpManager.getNotifyList(type,b,Int.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<PageBean<NotifyBean>>> {
                    // This disposable belongs to the observer and hides the fragment field of the
                    // same name.
                    var disposable: Disposable? = null

                    override fun onError(t: Throwable) {
                        dismissLoadDialog()
                        // Known network and parse exceptions are replaced by fixed user messages;
                        // other errors keep their own message.
                        var msg = t.message
                        if (t is com.google.gson.JsonSyntaxException) {
                            msg = "数据解析出错！"
                        } else if (t is java.net.ConnectException) {
                            msg = "网络异常，请检查您的网络状态！"
                        } else if (t is java.net.SocketTimeoutException) {
                            msg = "网络异常，请检查您的网络状态！"
                        } else if (t is retrofit2.HttpException) {
                            msg = "服务器异常，请稍后重试！"
                        }
                        // A failed first page clears all three lists, so the old list is not
                        // shown; a failure on a later page keeps what is loaded.
                        if (b==1){
                            notifyAdapter.listData.clear()
                            listData.clear()
                            totalListData.clear()
                        }
                        if (totalListData.size<=15){
                            notifyAdapter.initListData(false)
                        }else{
                            notifyAdapter.initListData()
                        }
                        showToast(msg)
                        t.printStackTrace()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        cancelRequest(d)
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        // Disposing on completion ends the subscription even though the stream has
                        // already finished.
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }

                    override fun onNext(t: ResultData<PageBean<NotifyBean>>) {
                        dismissLoadDialog()
                        if (t==null){
                            if (b==1){
                                notifyAdapter.listData.clear()
                                listData.clear()
                                totalListData.clear()
                            }
                            if (totalListData.size<=15){
                                notifyAdapter.initListData(false)
                            }else{
                                notifyAdapter.initListData()
                            }
                            return
                        }
                        // When interceptResultData returns true for the code, the response is
                        // handled like an empty one: cleared on page 1, then stop.
                        if (interceptResultData(t.code)){
                            if (b==1){
                                notifyAdapter.listData.clear()
                                listData.clear()
                                totalListData.clear()
                            }
                            if (totalListData.size<=15){
                                notifyAdapter.initListData(false)
                            }else{
                                notifyAdapter.initListData()
                            }
                            return
                        }

                        // Code 1 is the only success path; any other code shows the server message
                        // and clears the lists on page 1.
                        if (t.code==1){
                            val page = t.data
                            if (b==1){
                                notifyAdapter.listData.clear()
                                listData.clear()
                                totalListData.clear()
                            }
                            page?.list?.let {it->

                                        totalListData.addAll(it)

                                        // sortList removes pinned items from the list it receives,
                                        // so copying into totalListData first keeps the full
                                        // count.
                                        listData.addAll(sortList(it))

                                    // The first page shows at most 15 items; the rest wait in
                                    // listData for later slices.
                                    if (listData.size>15){
                                        notifyAdapter.listData.addAll(listData.subList(0, 15))
                                    }else{
                                        notifyAdapter.listData.addAll(listData.subList(0, listData.size))
                                    }

                            }
                            if (totalListData.size<=15){
                                notifyAdapter.initListData(false)
                            }else{
                                notifyAdapter.initListData()
                            }
                        }else{
                            showToast(t.msg)
                            if (b==1){
                                notifyAdapter.listData.clear()
                                listData.clear()
                                totalListData.clear()
                            }
                            if (totalListData.size<=15){
                                notifyAdapter.initListData(false)
                            }else{
                                notifyAdapter.initListData()
                            }
                        }
                    }
                })
    }

    /**
     * Reorders items so that conversations whose partner id is stored under "NotifyAdapterData"
     * come first, in stored order and marked top, followed by the rest in their original order.
     * Example: stored [7,3], items A(partner 3), B(partner 5), C(partner 7) gives C, A, B. An
     * empty stored array leaves the order unchanged. The argument is changed in place.
     */
    internal fun sortList(listData: ArrayList<NotifyBean>): ArrayList<NotifyBean> {
        var sp = SPUtils.instance().getString("NotifyAdapterData", "[]")

        var jArray2 = JSONArray(sp)

        var arrayList = ArrayList<NotifyBean>()

        for (i in 0..(jArray2.length()-1)) {//要移动到前面的数组
            for (j in 0..(listData.size-1)) {
                // The partner is the sender when the current user is the receiver, and the
                // receiver otherwise.
                var senderId = if (App.sApp.id == listData.get(j).receiverId) listData.get(j).senderId else listData.get(j).receiverId
                if (jArray2.getInt(i) == senderId) {
                    arrayList.add(listData.get(j))
                    // Only the first matching item per stored id is pinned.
                    break
                }
            }
        }


        // Second pass: matches pinned items by id, flags them top and removes them from the input,
        // so they are not appended twice.
        for (i in 0..(arrayList.size-1)) {
            for (j in 0..(listData.size-1)) {
                if (arrayList.get(i).id == listData.get(j).id) {
                    arrayList.get(i).top = true
                    listData.remove(listData.get(j))
                    break
                }
            }
        }
        arrayList.addAll(listData)
        return arrayList
    }

    override fun getLayoutId() = R.layout.fragment_deal

    /**
     * Parses a scan result in one of three formats into a user id and opens that user's profile.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == SCAN_QR && data != null) {
            val scanResult = data.getStringExtra(ScanQrActivity.QR_CONTENT)
            Log.w("QCode-->", scanResult)
            try {
                if (scanResult.contains("open.weixin.qq.com", true)) {
                    // For links with that host, the id follows "&state=id%3d".
                    var s = scanResult.split("&state=id%3d")[1]
                    // Only the first five characters are kept, which drops trailing parameters;
                    // e.g. "12345&x" becomes 12345.
                    if (s.length > 5) {
                        s = s.substring(0, 5)
                    }
                    context!!.startActivity<SeeUserInformationActivity>("id" to s.toInt())
                } else if (scanResult.contains("http", true)) {
                    // Other http links carry the id after "?id=", truncated the same way.
                    var s = scanResult.split("?id=")[1]
                    if (s.length > 5) {
                        s = s.substring(0, 5)
                    }
                    context!!.startActivity<SeeUserInformationActivity>("id" to s.toInt())
                } else {
                    // Plain text is read as comma-separated, with the id first; e.g. "42,abc"
                    // gives 42.
                    context!!.startActivity<SeeUserInformationActivity>("id" to scanResult.split(",")[0].toInt())
                }
            } catch (e: Exception) {
                showToast("解析二维码出错!")
            }
        }
    }

}
