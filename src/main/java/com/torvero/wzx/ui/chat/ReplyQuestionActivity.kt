/*
 * Shows one conversation thread, either a private message (type 0) or a question-and-answer item
 * (type 1), built from values passed in the launching Intent. initView sets up the list, keyboard
 * handling and three throttled click streams. Each onResume calls upUI, which fills the header and
 * then either fetches the question detail or loads page 1 of private messages through lodeData.
 * send posts a reply, choosing the HttpManager endpoint by type, and onDestroy runs the
 * keyboard-listener remover that initView stored.
 */
package com.torvero.wzx.ui.chat

import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.utlis.kt.controlKeyboardLayout
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.AnswerDetailBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.adapter.PrivateMessageAdapter
import com.torvero.wzx.ui.me.activity.GeneralEditorActivity
import com.torvero.wzx.ui.me.activity.SeeUserInformationActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

class ReplyQuestionActivity : BaseActivity() {
    //1 问答消息 / 0 私信消息
    val id by lazy { intent.getIntExtra("id", -1) }
    /**
     * Defaults to 0, so an Intent without "type" takes the private-message branch wherever type is
     * checked.
     */
    val type by lazy { intent.getIntExtra("type", 0) }
    val senderId by lazy { intent.getIntExtra("senderId", -1) }
    val receiverId by lazy { intent.getIntExtra("receiverId", -1) }
    val content by lazy { intent.getStringExtra("content") }
    val headPic by lazy { intent.getStringExtra("headPic") }
    val name by lazy { intent.getStringExtra("name") }
    val createTime by lazy { intent.getLongExtra("createTime", -1) }
    /**
     * Stays null until setBean is called; while it is null, isExceedTime returns false and
     * answering stays allowed.
     */
    private var bean: AnswerDetailBean? = null
    fun getBean() = bean
    fun setBean(bean: AnswerDetailBean?) {
        this.bean = bean
    }

    /**
     * Compares questionCreateTime with System.currentTimeMillis, so both must be in milliseconds.
     * A gap of exactly 172,800,000 ms gives 172800 seconds and counts as expired.
     */
    fun isExceedTime():Boolean{
        bean?.let {
            val questionTime = it.questionCreateTime
            val nw = System.currentTimeMillis()
            // expired after 48 hours (172800 seconds)
            if ((nw - questionTime)/ 1000 >= 172800){
                return true
            }
        }
        return false
    }
    /**
     * Picks whichever participant is not the logged-in user. With sender 5 and receiver 9, user 5
     * gets 9 and user 9 gets 5; any other user gets the sender.
     */
    val otherId: Int
        get() = if (senderId == App.sApp.id) receiverId else senderId

    internal var privateMessageAdapter: PrivateMessageAdapter = PrivateMessageAdapter()

    override fun initView() {
        super.initView()
        if (type == 0) {
            setTitle("私信消息")
            findViewById<EditText>(R.id.et_content).hint = "回复私信"
        } else {
            setTitle("问答消息")
            findViewById<EditText>(R.id.et_content).hint = "回复问题"
        }
        // Pull-to-refresh and paging hand the requested page number to lodeData.
        privateMessageAdapter.setSwipeRefreshLayout(findViewById<SwipeRefreshLayout>(R.id.sr_refresh), false) { page -> lodeData(page) }
        findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(R.mipmap.c38_touxiang)
        findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_content).adapter =
                privateMessageAdapter.hintString(if (type == 0) "暂无私信消息" else "暂无回答")

        // The returned function undoes the keyboard handling and is kept in removeListener for
        // onDestroy.
        removeListener = controlKeyboardLayout(
            findViewById(R.id.layout_root_this),
            findViewById(R.id.layout_sc)
        )
        val sendView = findViewById<View>(R.id.tv_send)
        sendView.isEnabled = true
        // throttleFirst keeps only the first click in each 500 ms window, so a double tap does not
        // send twice. Empty input shows a toast and returns before send is called.
        RxView.clicks(sendView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            val msg = getTextViewString(R.id.et_content)
            if (msg.isEmpty()){
                showToast("内容不能为空")
                return@subscribe
            }
            send(msg)
        }
        val portraitView = findViewById<View>(R.id.iv_portrait)
        portraitView.isEnabled = true
        RxView.clicks(portraitView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            startActivity<SeeUserInformationActivity>("id" to otherId)
        }
        val answerView = findViewById<View>(R.id.tv_send_2)
        answerView.isEnabled = true
        // When the question is not expired, opens the editor in mode 8 with the question id from
        // the "target" extra, which is -1 if that extra is missing.
        RxView.clicks(answerView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            if (isExceedTime()){
                showToast("问题已过期")
            }else{
                val qId = intent.getLongExtra("target", -1)
                startActivity<GeneralEditorActivity>("type" to 8,"title" to "回答问题","target" to qId)
            }
        }
    }

    /**
     * Only type 1 answers the question given by "target". Every other type sends a kind-3
     * notification to otherId.
     */
    fun send(msg: String) {
        if (type == 1) {
            HttpManager.answerQuestion(this@ReplyQuestionActivity.intent.getLongExtra("target", -1),msg,"")
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ReplyQuestionActivitySendInlinedRequestSucceedShowMessageClosure(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReplyQuestionActivitySendInlinedRequestSucceedShowMessageClosure2(this, true, this, this))
        } else {
            HttpManager.sendNotify(3, otherId, msg)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ReplyQuestionActivitySendInlinedRequestSucceedShowMessageClosure3(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe (ReplyQuestionActivitySendInlinedRequestSucceedShowMessageClosure4(this, true, this, this))
        }
    }

    override fun setContentViewRes() = R.layout.activity_reply_message

    override fun initData() {
        super.initData()
    }

    /**
     * Calling upUI here reloads the header and data each time the screen returns to the
     * foreground, for example after the answer editor closes.
     */
    override fun onResume() {
        super.onResume()
        upUI()
    }

    fun upUI() {
        // With action 4 the header shows the logged-in user's own profile, and the !! throws if
        // App.sApp.userBean is null.
        if (intent.getIntExtra("action", -1) == 4) {
            findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound()
                .setImage(App.sApp.userBean!!.headPic)
            setText(R.id.tv_name, App.sApp.userBean!!.nickName)
            setText(R.id.tv_last_time,toTimeByString(createTime,"MM-dd HH:mm"))
        } else {
            findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(headPic)
            setText(R.id.tv_name, name)
            setText(R.id.tv_last_time,toTimeByString(createTime,"MM-dd HH:mm"))
        }
        // Type 1 loads the question detail. Type 0 shows layout_sc with the message text and loads
        // page 1. Any other type loads nothing.
        if (type == 1) {
            val qId = intent.getLongExtra("target", -1)
            HttpManager.getQuestionAnswerDetail(qId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(ReplyQuestionActivityUpUIInlinedRequestSucceedClosure(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReplyQuestionActivityUpUIInlinedRequestSucceedClosure2(this, this, this))
        } else if (type == 0) {
            visibility(R.id.layout_sc, true)
            setText(R.id.tv_message, content)
            lodeData(1)
        }
    }

    private fun lodeData(page: Int) {
        // Only private messages are paged from the server. In question mode the adapter is given
        // null instead.
        if (type == 0) {
            HttpManager.getPrivateNotifyDetail(id, page)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ReplyQuestionActivityLodeDataInlinedRequestSucceedClosure2(this, this, this, page))
        } else {
            privateMessageAdapter.setLoadData(null)
        }
    }

    /**
     * Holds the undo function from controlKeyboardLayout. It stays null if initView has not run,
     * which is why onDestroy calls it through ?.let.
     */
    private var removeListener: (() -> Unit)? = null
    override fun onDestroy() {
        super.onDestroy()
        removeListener?.let {
            it()
        }
    }

}
