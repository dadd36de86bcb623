/*
 * Shows one private-message thread and lets the user reply to the other participant. Intent extras
 * supply the thread id, sender, receiver and creation time. otherId picks whichever of sender and
 * receiver is not the logged-in user, and the profile lookup, the portrait click and send all
 * target that id. initView wires the list adapter, keyboard handling and throttled click handlers,
 * while initData loads page one of the thread, the time label and the other user's profile. The
 * keyboard listener registered in initView is released in onDestroy.
 */
package com.torvero.wzx.ui.chat

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.utlis.kt.controlKeyboardLayout
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.requestSucceedShowMessage
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.utlis.kt.setText
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.adapter.PrivateMessageAdapter
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

class ReplyMessageActivity : BaseActivity() {

    /**
     * Each extra is read once, on first access. A missing extra yields -1, which then flows into
     * the requests and into the otherId comparison.
     */
    val id: Int by lazy {
        this.intent.getIntExtra("id", -1)
    }
    val senderId: Int by lazy {
        this.intent.getIntExtra("senderId", -1)
    }
    val receiverId: Int by lazy {
        this.intent.getIntExtra("receiverId", -1)
    }
    val createTime: Long by lazy {
        this.intent.getLongExtra("createTime", -1L)
    }
    /**
     * Holds the cleanup callback returned by controlKeyboardLayout. It stays null until initView
     * assigns it.
     */
    private var removeListener: (() -> Unit)? = null
    internal var privateMessageAdapter: PrivateMessageAdapter = PrivateMessageAdapter()
    override fun setContentViewRes(): Int {
        return R.layout.activity_reply_message
    }

    override fun initView() {
        super.initView()
        setTitle("私信消息")

        // The adapter calls back with a page number on refresh or paging, and that page goes
        // straight to loadData.
        privateMessageAdapter.setSwipeRefreshLayout(findViewById(R.id.sr_refresh), false) {
            loadData(it)
        }
        findViewById<RecyclerView>(R.id.rv_content).apply {
            this.setHasFixedSize(true)
            this.itemAnimator = DefaultItemAnimator()
            this.layoutManager = LinearLayoutManager(this@ReplyMessageActivity).apply {
                this.isSmoothScrollbarEnabled = true
                this.isAutoMeasureEnabled = true
            }
            this.adapter = privateMessageAdapter.hintString("暂无私信消息")
        }


        removeListener = findViewById<View>(R.id.layout_root_this)
                .controlKeyboardLayout(findViewById(R.id.layout_sc))


        findViewById<View>(R.id.tv_send).apply {
            isEnabled = true
            // throttleFirst lets the first click in each 500 ms window through and drops the rest,
            // so a quick double tap sends only once.
            RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        getTextViewString(R.id.et_content)
                                .apply {
                                    // Only an empty string is rejected before any request is made.
                                    // Whitespace-only text is not empty and is sent.
                                    if (this.isEmpty()) {
                                        Toast.makeText(this@ReplyMessageActivity, "内容不能为空", 0).show()
                                    } else {
                                        send(this)
                                    }
                                }
                    }
        }

        findViewById<View>(R.id.iv_portrait).apply {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        this@ReplyMessageActivity.startActivity<SeeUserInformationActivity>("id" to (otherId))
                    }
        }
    }

    internal fun send(content: String) {
        // The request runs on the IO scheduler, and its result handler runs on the Android main
        // thread.
        HttpManager.sendNotify(3, otherId, content)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ReplyMessageActivitySendInlinedRequestSucceedShowMessageClosure<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReplyMessageActivitySendInlinedRequestSucceedShowMessageClosure2(this, true, this, this))
    }

    override fun initData() {
        super.initData()
        // upUI reloads the list from page 1.
        upUI()
        setText(R.id.tv_time, createTime.toTimeByString("MM-dd HH:mm"))
        HttpManager.getUserInfo(otherId)
                .requestSucceed(this) { t ->
                    findViewById<ImageViewJust>(R.id.iv_portrait)
                            .setImageRound()
                            .setImage(t.headPic)
                    setText(R.id.tv_name, t.nickName)
                    setText(R.id.tv_sign, "")
                }
        visibility(R.id.layout_sc, true)
    }

    internal fun upUI() {
        loadData(1)
    }

    /**
     * Only page 1 passes true to setLoadData, and every later page passes false. The thread id,
     * not otherId, selects the messages.
     */
    private fun loadData(page: Int) {
        HttpManager.getPrivateNotifyDetail(
                id
                , page
        ).requestSucceed(this) { t ->
            privateMessageAdapter.setLoadData(t.list, page == 1)
        }
    }


    /**
     * Example: with senderId 5, receiverId 9 and a logged-in id of 5, this returns 9. With a
     * logged-in id of 9 it returns 5, and any other id also returns the sender.
     */
    internal val otherId: Int
        get() {
            if (senderId == App.sApp.id)
                return receiverId
            else
                return senderId
        }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call skips cleanup when initView never assigned the listener.
        removeListener?.invoke()
    }
}
