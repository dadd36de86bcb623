/*
 * Screen for picking followed users to start a group chat. It loads users page by page into
 * OperationUserAdapter through getData and GetDataObserver. The right-hand button turns the
 * selected rows into an id string (filter by SelectedUserPredicate, map with UserIdMapper,
 * collect, join with IdListToStringMapper) and passes it with the group name to SaveGroupObserver.
 */
package com.torvero.wzx.ui.chat

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.utlis.kt.getTextViewString
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.adapter.OperationUserAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SendChatActivity : BaseActivity() {

    /**
     * Public because GetDataObserver writes each loaded page into it.
     */
    val operationUserAdapter = OperationUserAdapter()

    override fun initView() {
        super.initView()
        setTitle("选择联系人")
        setRightText("发起") {
            val groupName = getTextViewString(R.id.et_group_name)
            // An empty group name stops before any member list is built.
            if (groupName.isEmpty()) {
                showToast("群名称为空")
            } else {
                // toList collects all matching ids into one list emitted once, so
                // SaveGroupObserver.onNext runs a single time; selected ids 3 and 7 give "3,7".
                val subscribe = Observable.fromIterable(operationUserAdapter.dataList)
                        .filter(SelectedUserPredicate)
                        .map(UserIdMapper)
                        .toList()
                        .toObservable()
                        .map(IdListToStringMapper)
                // No scheduler is set, so this pipeline runs synchronously on the subscribing
                // thread.
                subscribe.subscribe(SaveGroupObserver(this@SendChatActivity, groupName))
            }
        }
        // The adapter's refresh and load-more callback passes the page number to load.
        operationUserAdapter.setSwipeRefreshLayout(findViewById<View>(R.id.sr_refresh) as SwipeRefreshLayout) {
            getData(it)
        }
        val rvContent = findViewById<View>(R.id.rv_content) as RecyclerView
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.adapter = operationUserAdapter
        // The initial load is page 1, which GetDataObserver treats as the first page.
        getData(1)
    }

    /**
     * The activity serves as both request helpers and as the target adapter owner.
     */
    private fun getData(pageNum: Int) {
        HttpManager.getAllCareByUserId(pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ShowLoadDialogConsumer(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GetDataObserver(this, this, this, pageNum))
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_send_chat
    }
}
