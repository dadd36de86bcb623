/*
 * Shows a group's details screen. initView wires throttled click handlers and a five-column member
 * grid, initData fetches the group by the groupId extra, and upUI fills labels, the mute icon and
 * the adapter from the response. The loaded bean is kept in mGroupDetailBean, which disturbing and
 * onActivityResult read later, so those paths depend on a fetch having completed. Results from
 * other screens either pass their returned text to closure objects or trigger a fresh fetch.
 */
package com.torvero.wzx.ui.chat

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.GroupDetailBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.adapter.GroupMassageAdapter
import com.torvero.wzx.utils.kt.checkNull

import java.util.concurrent.TimeUnit

class GroupMassageActivity : BaseActivity() {
    /**
     * Read lazily on first use, which happens in getData after the intent is available; a missing
     * extra yields 0.
     */
    val groupId by lazy { intent.getLongExtra("groupId", 0) }

    private val groupMassageAdapter = GroupMassageAdapter()

    override fun setContentViewRes(): Int = R.layout.activity_group_massage

    override fun initView() {
        super.initView()
        setTitle("聊天信息")
        val announcementView = findViewById<View>(R.id.view_announcement)
        announcementView.isEnabled = true
        // throttleFirst lets only the first click in each 500 ms window through, so two taps 200
        // ms apart run the handler once; the same pattern guards every clickable view below.
        RxView.clicks(announcementView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(GroupMassageActivityInitViewInlinedClickClosure<Any>(announcementView, this))
        (findViewById<View>(R.id.rv_content) as RecyclerView).apply {
            layoutManager = GridLayoutManager(this@GroupMassageActivity, 5)
            adapter = groupMassageAdapter
            // Nested scrolling is turned off for this list.
            isNestedScrollingEnabled = false
        }
        val complaintView = findViewById<View>(R.id.tv_complaint)
        complaintView.isEnabled = true
        RxView.clicks(complaintView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(GroupMassageActivityInitViewInlinedClickClosure2<Any>(complaintView, this))
        val clearView = findViewById<View>(R.id.tv_clear)
        clearView.isEnabled = true
        RxView.clicks(clearView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(GroupMassageActivityInitViewInlinedClickClosure3<Any>(clearView, this))
        val exitView = findViewById<View>(R.id.btn_exit)
        exitView.isEnabled = true
        RxView.clicks(exitView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(GroupMassageActivityInitViewInlinedClickClosure4<Any>(exitView, this))
        val groupNameView = findViewById<View>(R.id.ttv_group_name)
        groupNameView.isEnabled = true
        RxView.clicks(groupNameView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(GroupMassageActivityInitViewInlinedClickClosure5<Any>(groupNameView, this))
        val disturbingView = findViewById<View>(R.id.tv_disturbing)
        disturbingView.isEnabled = true
        RxView.clicks(disturbingView).throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(GroupMassageActivityInitViewInlinedClickClosure6<Any>(disturbingView, this))
    }

    /**
     * Stays null until upUI stores a fetched bean; callers pass it through checkNull rather than
     * dereferencing it directly.
     */
    internal var mGroupDetailBean: GroupDetailBean? = null

    fun disturbing() {
        mGroupDetailBean.checkNull(this) {
            // Sends the opposite of the current state: 1 when isAllow.isSelect() is false,
            // otherwise 0, and only redraws the icon inside the success block.
            HttpManager.updateIsAllowMes(it.id, if (!it.isAllow.isSelect()) 1 else 0).requestSucceed(this) {
                (findViewById<View>(R.id.tv_disturbing) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (mGroupDetailBean!!.isAllow.select()) R.mipmap.c25_icon1 else R.mipmap.c25_icon2, 0)
            }
        }
    }

    override fun initData() {
        super.initData()
        getData()
    }

    private fun getData() {
        // The block receives the fetched GroupDetailBean and hands it to upUI, so every UI refresh
        // goes through that method.
        HttpManager.getGroupDetail(groupId).requestSucceed(this) { data ->
            upUI(data)
        }
    }

    fun upUI(data: GroupDetailBean) {
        mGroupDetailBean = data
        // Ownership is decided by comparing the group's owner with the app's current user id; it
        // drives the adapter flag, the exit label and which rows are visible.
        val isGroupOwner = data.owner == App.sApp.id
        groupMassageAdapter.isOwner = isGroupOwner
        groupMassageAdapter.groupId = data.id
        setText(R.id.btn_exit, if (data.owner != App.sApp.id) "删除并退出" else "解散并退出")
        setText(R.id.tv_announcement, data.announce.defaultString("暂无公告"))
        setTwoTextViewRight(R.id.ttv_group_name, data.name.defaultString("暂无名称"))
        (findViewById<View>(R.id.tv_disturbing) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (data.isAllow.isSelect()) R.mipmap.c25_icon1 else R.mipmap.c25_icon2, 0)
        // The complaint row is visible only to non-owners, while the group-name row is visible
        // only to the owner, so exactly one of the two shows.
        visibility(R.id.tv_complaint, !isGroupOwner)
        visibility(R.id.ttv_group_name, isGroupOwner)
        groupMassageAdapter.setLoadData(data.userGroupRels, true)
    }

    /**
     * Codes 55 and 66 act only on RESULT_OK with non-null data, while 77 refetches whatever the
     * result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 55 && data != null) {
                // getStringExtra can return null here, and that value is passed unchanged into the
                // closure.
                val content = data.getStringExtra("content")
                val onChecked = GroupMassageActivityOnActivityResultClosure(this, content)
                mGroupDetailBean.checkNull(this) { onChecked(it) }
            }
            if (requestCode == 66 && data != null) {
                val name = data.getStringExtra("name")
                val onChecked = GroupMassageActivityOnActivityResultClosure2(this, name)
                mGroupDetailBean.checkNull(this) { onChecked(it) }
            }
        }
        if (requestCode == 77) {
            // Reloads the whole group, so upUI replaces the stored bean and redraws every field.
            getData()
        }
    }
}
