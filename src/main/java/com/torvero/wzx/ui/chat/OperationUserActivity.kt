/*
 * Lets the user pick contacts to add to or remove from a group, chosen by the intent's type extra:
 * 0 adds and any other value deletes. initView sets up the list and loads page 1. getData fills
 * operationUserAdapter with either the user's cared-for contacts or the group's current members.
 * The right-hand title button runs submit, which passes the adapter's items through the submit
 * closures into one list and posts it to the add or delete endpoint for groupId.
 */
package com.torvero.wzx.ui.chat

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.adapter.OperationUserAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * @param type 0-添加，1-删除
 */
class OperationUserActivity : BaseActivity() {
    override fun setContentViewRes() = R.layout.activity_operation_user

    internal val operationUserAdapter = OperationUserAdapter()
    internal val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * A missing extra gives 0, and that value is then sent as the group id.
     */
    private val groupId by lazy { intent.getLongExtra("groupId", 0) }

    override fun initView() {
        super.initView()
        setTitle("选择联系人")
        setRightText(if (type == 0) "确定" else "删除") { submit() }
        val rvContent = findViewById<View>(R.id.rv_content) as RecyclerView
        rvContent.layoutManager = LinearLayoutManager(this)
        rvContent.adapter = operationUserAdapter
        getData(1)
    }

    private fun submit() {
        Observable.fromIterable(operationUserAdapter.dataList)
                .filter(OperationUserActivitySubmitClosure)
                .map(OperationUserActivitySubmitClosure2)
                .toList()
                .toObservable()
                .map(OperationUserActivitySubmitClosure3)
                .flatMap {
                    // Each submit sends one request, because toList gathers every item before
                    // flatMap runs.
                    if (type == 0) {
                        HttpManager.addGroupUsers(groupId, it)
                    } else {
                        HttpManager.deleteGroupUsers(groupId, it)
                    }
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(SubmitRequestSucceedShowMessageConsumer(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SubmitRequestSucceedShowMessageObserver(this, true, this, this))
    }


    /**
     * With type 0 the page number goes into the request; otherwise the whole group detail is
     * fetched, and pageNum only reaches the observer.
     */
    internal fun getData(pageNum: Int) {
        if (type == 0)
            HttpManager.getAllCareByUserId(pageNum)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(GetDataRequestCompleteConsumer(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GetDataRequestCompleteObserver(this, this, this, pageNum))
        else
            HttpManager.getGroupDetail(groupId)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(GetDataRequestSucceedConsumer(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(GetDataRequestSucceedObserver(this, this, this, pageNum))
    }


}
