/*
 * Shows one question-and-answer post passed in as a Parcelable bean, and fills the header,
 * question, answer, pictures and share and discuss controls from that bean. It also requests fresh
 * detail data and the first page of comments from the server. Callers must go through start(),
 * because initView reads the bean back from the intent and throws without it. initData then runs
 * initQAView, which is the single entry point for loading and binding and is rerun after a
 * successful payment. Paid text and pictures stay hidden while price is non-zero and isShow is not
 * positive. The request callbacks and click handlers receive this activity, so they reach its
 * fields and public methods through it.
 */
package com.torvero.wzx.ui.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.getTimeDDMM
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.gone
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.utlis.kt.visible
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.bean.QADetailBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.adapter.DiscussLetterAdapter
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import com.torvero.wzx.ui.window.ShareWindow
import com.torvero.wzx.utils.commentPostKt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.startActivity
import java.util.concurrent.TimeUnit

@SuppressLint("SetTextI18n")
class QADetailsActivity : BaseJustActivity() {

    companion object {
        /**
         * The bean travels as a Parcelable extra under EXTRA_BEAN, which checkExtra reads back.
         */
        fun <T : HomeBean> start(context: Context, bean: T, position: Int) {
            context.startActivity(Intent(context, QADetailsActivity::class.java)
                    .putExtra(EXTRA_BEAN, bean).putExtra("position", position))
        }

        const val EXTRA_BEAN = "bean"
    }

    /**
     * Set by checkExtra in initView; every later step reads it, so touching it before initView
     * throws UninitializedPropertyAccessException.
     */
    internal lateinit var mBean: HomeBean
    internal lateinit var midPraiseCheck: CheckBox
    /**
     * Assigned to the tv_discuss view in initLocalData, so it is only usable after that runs.
     */
    internal lateinit var commentTextView: TextView
    /**
     * Matched in onActivityResult together with RESULT_OK to trigger a full reload.
     */
    internal val REQUEST_CODE_PAY = 0x89
    /**
     * A single adapter instance is kept for the activity's lifetime and is reattached on every
     * initQAView run.
     */
    internal val mCommentsAdapter = DiscussLetterAdapter()

    override fun initView() {
        super.initView()
        checkExtra()
        // The right-hand title icon opens a share popup built from the current bean and its id and
        // title.
        setRightText(R.mipmap.c24_icon1) {
            showPopupWindow(ShareWindow(this).init(mBean).initPostId(mBean.id, mBean.title))
        }
    }

    private fun checkExtra() {
        // getParcelableExtra yields null when the extra is missing, and that null is turned into
        // an exception here.
        val t: HomeBean = intent.getParcelableExtra(EXTRA_BEAN)
                ?: throw IllegalArgumentException("Please invoke QADetailsActivity.start() method")
        mBean = t
    }

    override fun initData() {
        super.initData()
        initQAView()
    }

    /**
     * Both requests are subscribed before the local binding, but their results are delivered
     * through the main-thread scheduler, so they run after this method has returned and can
     * overwrite what initLocalData set.
     */
    private fun initQAView() {
        setTitle("文章正文")
        getServerData()
        initLocalData()
        initDiscussEvent()
    }

    private fun initDiscussEvent() {
        mCommentsAdapter.setItemClick(QADetailsActivityInitDiscussEventClosure(this))
        mCommentsAdapter.setItemLongClick(QADetailsActivityInitDiscussEventClosure2(this))
    }

    private fun getServerData() {
        HttpManager.getQADetail(mBean.id.toLong())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(QADetailsActivityGetServerDataInlinedRequestSucceedClosure<QADetailBean>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QADetailsActivityGetServerDataInlinedRequestSucceedClosure2(this, this, this))

        // Page 1 is always requested here, so a reload starts the comment list from the beginning.
        getComments(1)
    }

    /**
     * Adjusts the count by parsing the current label, so the label must hold digits or toLong
     * throws NumberFormatException. Checking "12" gives "13", and unchecking it gives "11".
     */
    fun changeMidPraiseCheck(isCheck: Boolean) {
        midPraiseCheck.isChecked = isCheck
        midPraiseCheck.text =
                if (isCheck) midPraiseCheck.text.toString().toLong().plus(1).toString()
                else midPraiseCheck.text.toString().toLong().minus(1).toString()
    }

    @SuppressLint("SetTextI18n")
    private fun initLocalData() {
        val bean = mBean
        val id = bean.userId
        // The message icon is hidden when the post's author is the signed-in user.
        visibility(R.id.iv_detail_msg, id != App.sApp.id)
        findViewById<View>(R.id.iv_detail_msg).run {
            isEnabled = true
            // throttleFirst passes the first tap and drops further taps for 500 ms.
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(QADetailsActivityInitLocalDataInlinedLetLambda1<Any>(this, id, this@QADetailsActivity))
        }
        findViewById<ImageViewJust>(R.id.iv_portrait).run {
            setOnClickListener(QADetailsActivityInitLocalDataInlinedLetLambda2(id, bean, this@QADetailsActivity))
            setImageRound().setImage(bean.headPic)
        }
        findViewById<TextView>(R.id.tv_pay).run {
            text = "付费了解更多……"
            // This is the complement of the tv_answer rule below. For example, price 9.9 with
            // isShow 0 shows the pay prompt, and isShow 1 hides it.
            visibility(bean.price != 0.0 && bean.isShow <= 0)
            setOnClickListener(QADetailsActivityInitLocalDataInlinedLetLambda3(bean, id, this@QADetailsActivity))
        }
        setText(R.id.tv_name, bean.nickName)
        setText(R.id.iv_share_detailstime_bot, bean.createTime.getTimeDDMM())
        findViewById<TextView>(R.id.tv_statis).run {
            when {
                // The price and purchase stats appear only to a signed-in author (non-empty token)
                // of a paid post.
                App.sApp.token.isNotEmpty() && bean.userId == App.sApp.id && bean.price != 0.0 -> {
                    visible()
                }
                else -> {
                    gone()
                }
            }
            // For example, price 9.9 and viewCount 3 produce "¥9.9/已购：3".
            text = "¥${bean.price}/已购：${bean.viewCount}"
        }

        findViewById<TextView>(R.id.mFlagText).run {
            visible()
        }

        findViewById<TextView>(R.id.mTitleText).run {
            // A null or empty title hides the title view.
            if(bean.title!=null&&bean.title.isNotEmpty())visible()
            else gone()
            text = bean.title
        }

        findViewById<TextView>(R.id.mQuestionText).run {
            visible()
            text = bean.getqDes()
        }
        findViewById<TextView>(R.id.tv_answer).run {
            visibility(bean.price == 0.0 || bean.isShow > 0)
            text = bean.getaDes()
        }

        findViewById<RecyclerView>(R.id.rv_special_content1).run {
            val qPictureUrl = bean.getqPictureUrl()
            // When the URL string is null, this grid keeps whatever visibility and adapter it
            // already had.
            if (qPictureUrl != null) {
                visibility(qPictureUrl.isNotEmpty())
                // leading empty entries are skipped
                val list =
                        qPictureUrl.parseStringList().dropWhile { it.isEmpty() }.map { it.addPrefixPath() }
                layoutManager = GridLayoutManager(context, 3)
                val picAdapter = PhotoAdapter()
                picAdapter.setLoadData(list)
                adapter = picAdapter
                // Indexes match the list as built above, after the leading empty entries have been
                // dropped.
                picAdapter.setItemClick { _, indexPic, _ ->
                    StackManager.currentActivity().startActivity<ImagePagerActivity>("position" to indexPic, "url" to list)
                }
            }
        }


        findViewById<RecyclerView>(R.id.rv_special_content2).run {
            val aPictureUrl = bean.getaPictureUrl()
            if (aPictureUrl != null) {
                // Answer pictures follow the same paid rule as tv_answer. Unlike the question
                // pictures, empty entries are kept here.
                visibility(aPictureUrl.isNotEmpty() && (bean.price == 0.0 || bean.isShow > 0))
                val list =
                        aPictureUrl.parseStringList().map { it.addPrefixPath() }
                layoutManager = GridLayoutManager(context, 3)
                val picAdapter2 = PhotoAdapter()
                picAdapter2.setLoadData(list)
                adapter = picAdapter2
                picAdapter2.setItemClick(QADetailsActivitySpecialInlinedApplyLambda7(list))
            }
        }


        findViewById<View>(R.id.tv_share_bot).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(QADetailsActivityInitLocalDataInlinedLetLambda4<Any>(this, bean, id, this@QADetailsActivity))
        }

        findViewById<TextView>(R.id.tv_discuss).run {
            // The view is stored so that code holding this activity can update the count label
            // later.
            text = "评论 ${bean.commentCount}"
            commentTextView = this
        }

        findViewById<RecyclerView>(R.id.mCommentsRecycler).run {
            layoutManager = LinearLayoutManager(this@QADetailsActivity)
            adapter = mCommentsAdapter
            // Turns off the list's own nested scrolling.
            isNestedScrollingEnabled = false
        }


        findViewById<View>(R.id.tv_discuss_bot).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(QADetailsActivityInitLocalDataInlinedLetLambda5<Any>(this, bean, this@QADetailsActivity))
        }

    }

    /**
     * The page number is passed to the success callback together with this activity.
     */
    fun getComments(page: Int) {
        HttpManager.getCommentByPostId(mBean.id.toLong(), page).subscribeOn(Schedulers.io())
                .doOnSubscribe(QADetailsActivityGetCommentsInlinedRequestSucceedClosure<PageBean<CommentBean>>(this, true)).observeOn(AndroidSchedulers.mainThread())
                .subscribe(QADetailsActivityGetCommentsInlinedRequestSucceedClosure2(this, this, this, page))
    }

    fun replyCommentPost(replyUserId: Int, commentId: Int, msg: String, name: String, content: String, transpond: Boolean, dismiss: () -> Unit) {
        // Quoting happens only when forwarding with non-empty original content. For example, msg
        // "ok", name "A" and content "hi" give "ok//@A:hi"; otherwise msg is sent alone.
        val contentTranspond = if (content.isNotEmpty() && transpond) "$msg//@$name:$content" else msg
        mBean.run {
            // Inside run, both id and this.id resolve to mBean.id. The transpond flag is sent as 1
            // or 0, and on success the callback shows a toast, dismisses the input and reloads
            // comment page 1.
            commentPostKt(2, replyUserId, commentId, id, contentTranspond, if (transpond) 1 else 0, this.id, title, this@QADetailsActivity) {
                showToast("回复成功")
                dismiss()
                getComments(1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful payment reruns the whole load: detail, page-1 comments, local binding and
        // comment click wiring.
        if (requestCode == REQUEST_CODE_PAY && resultCode == Activity.RESULT_OK) {
            initQAView()
        }
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_qa_details
    }

}
