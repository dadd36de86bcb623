/*
 * Shows one post's body and its paged comments, but hands off to QuestionDetailsActivity when
 * launched with type -1. initView reads the id and ties the comment list's load-more to
 * getCommentByPostId. initData requests the post detail, listens on the shared "LiveDetailsData"
 * bus subject and, for type 11, polls the comment count. upUI fills the header, the stub body and
 * the like and collect state from a HomeBean, and initEvent binds throttled clicks. homeBean is
 * null until it is assigned, so replyCommentPost and praise do nothing before then.
 */
package com.torvero.wzx.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.TextView
import com.cytevia.just.activity.video.VideoActivity
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.getColorKt
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.utlis.kt.visible
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.CommentBean
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.bean.PageBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.adapter.DiscussLetterAdapter
import com.torvero.wzx.ui.main.adapter.getSpecialRes
import com.torvero.wzx.ui.main.adapter.loadSpecial
import com.torvero.wzx.ui.main.adapter.closeAll
import com.torvero.wzx.utils.commentPostKt
import com.torvero.wzx.utils.givePraise
import com.torvero.wzx.utils.givePraiseEssay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivity

class BodyLetterActivity : VideoActivity() {
    /**
     * Post id from the "id" extra, read with a default of 0, so 0 means the extra was absent.
     */
    internal var id: Long = 0L
    val discussLetterAdapter: DiscussLetterAdapter = DiscussLetterAdapter()
    /**
     * Null until assigned; replyCommentPost and praise check it before use.
     */
    var homeBean: HomeBean? = null
    /**
     * Launch mode from the "type" extra, 0 when absent; -1 redirects in initView and 11 turns on
     * comment-count polling in initData.
     */
    val type by lazy { intent.getIntExtra("type", 0) }
    private val idInt by lazy { intent.getLongExtra("id", 0L) }
    override fun setContentViewRes(): Int = R.layout.activity_body_letter
    override fun initView() {
        super.initView()
        id = intent.getLongExtra("id", 0L)
        if (id <= 0L) id = idInt
        if (type == -1) {
            // For type -1 the post is shown by QuestionDetailsActivity, with the id narrowed to
            // Int; returning skips the title and list setup below.
            startActivity<QuestionDetailsActivity>("id" to idInt.toInt())
            finish()
            return
        }
        title = "文章正文"
        val rv_content = findViewById<View>(R.id.rv_content) as RecyclerView
        rv_content.layoutManager = LinearLayoutManager(this)
        // Each load-more request passes its page number straight to getCommentByPostId, the same
        // call onResume makes with page 1.
        rv_content.adapter = discussLetterAdapter.setLoadMore {
            getCommentByPostId(it)
        }
        setRightText(R.mipmap.c24_icon1, BodyLetterActivityInitViewClosure2(this))
    }


    override fun initData() {
        super.initData()
        // The detail is fetched on the io scheduler and delivered on the main thread, so the
        // success closure may touch views.
        HttpManager.getPostDetail(id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(BodyLetterActivityInitDataInlinedRequestSucceedClosure<HomeBean>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BodyLetterActivityInitDataInlinedRequestSucceedClosure2(this, this, this))
        // Reuse the subject registered under this key, or register a new one
        val instance = RxBus.getInstance()
        // If the key holds something other than a Subject, a fresh PublishSubject is used but not
        // stored, so anything posted under the key never reaches it.
        val subject: Subject<Int> = if (instance.maps.containsKey("LiveDetailsData")) {
            if (instance.maps["LiveDetailsData"] is Subject<*>) {
                instance.maps["LiveDetailsData"] as Subject<Int>
            } else {
                PublishSubject.create<Int>()
            }
        } else {
            PublishSubject.create<Int>().also { instance.maps["LiveDetailsData"] = it }
        }
        // ofType drops any non-Int items that other posters put on the shared subject.
        subject.ofType(Int::class.javaObjectType)
                .retryWhen(BodyLetterActivityInitDataInlinedRegisterClosure)
                .subscribe(BodyLetterActivityInitDataInlinedDisposeClosure(this, this))
        if (type == 11) {
            // Polls at once and then every 10000 ms; the disposable is kept in
            // mCompositeDisposable with the activity's other subscriptions.
            mCompositeDisposable.add(Observable.interval(0, 10000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        getCommentCountByPostId(id.toInt())
                    })
        }
    }

    private fun getCommentCountByPostId(postId: Int) {
        HttpManager.getCommentCountByPostId(postId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(BodyLetterActivityGetCommentCountByPostIdInlinedRequestSucceedClosure<Int>(this, false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BodyLetterActivityGetCommentCountByPostIdInlinedRequestSucceedClosure2(this, this, this))
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from another screen reloads comments from page 1.
        getData()
    }

    fun getData() {
        getCommentByPostId(1)
    }

    fun upUI(homeBean: HomeBean) {
        // The message button is shown only when the author is not the signed-in user.
        visibility(R.id.iv_detail_msg, homeBean.userId != App.sApp.id)
        val iv_portrait = findViewById<View>(R.id.iv_portrait)
        iv_portrait.isEnabled = true
        // throttleFirst lets the first click through and drops repeats within 500 ms, so taps at
        // 0, 200 and 600 ms yield two events.
        RxView.clicks(iv_portrait)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityUpUIInlinedClickClosure<Any>(iv_portrait, this, homeBean))

        val iv_detail_msg = findViewById<View>(R.id.iv_detail_msg)
        iv_detail_msg.isEnabled = true
        RxView.clicks(iv_detail_msg)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityUpUIInlinedClickClosure2<Any>(iv_detail_msg, this, homeBean))
        val iv_collect = findViewById<View>(R.id.iv_collect) as CheckBox
        iv_collect.visible()
        // The checked state is set before the listener is attached, so restoring it does not fire
        // the listener.
        iv_collect.isChecked = homeBean.collect.isSelect
        iv_collect.setOnCheckedChangeListener(BodyLetterActivityUpUIInlinedApplyLambda1(iv_collect, homeBean))
        val vsViewStub = findViewById<View>(R.id.vsViewStub) as ViewStub
        // Type 9 wraps another post, so the stub layout comes from the nested post's typeAdapter;
        // other types use their own.
        vsViewStub.setLayoutResource(getSpecialRes(if (homeBean.type == 9)
            homeBean.post.typeAdapter
        else
            homeBean.typeAdapter))
        // A ViewStub inflates only once and then leaves the hierarchy, so upUI must run once per
        // activity: a second call finds no stub and the cast fails.
        vsViewStub.inflate()

        val layout_body_content = findViewById<View>(R.id.layout_body_content) as View
        layout_body_content.loadSpecial(0, homeBean, "", false)

        visibility(R.id.iv_msg, false)

        if (homeBean.type == 9) {
            findViewById<View>(R.id.layout_special_root)?.setBackgroundColor(getColorKt(R.color.color_f7f7f7))
            findViewById<View>(R.id.tv_subhead)?.setBackgroundColor(getColorKt(R.color.color_f7f7f7))
        }
        // A type 9 post whose nested id is not positive has no wrapped post; only a toast is
        // shown, and the rest of the UI still loads.
        if (homeBean.type == 9 && homeBean.post.id <= 0) {
            showToast("文章不存在,或者被删除了")

        }
        if (homeBean.type == 11) {
            visibility(R.id.btn_msg, true)
        }


        val tv_subhead = findViewById<View>(R.id.tv_subhead)
        tv_subhead.isEnabled = true
        RxView.clicks(tv_subhead)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityUpUIInlinedClickClosure3<Any>(tv_subhead, this, homeBean))


        val tv_praise = findViewById<View>(R.id.tv_praise) as TextView
        // Both praise views start from the same like flag, so they agree before any tap.
        givePraise(tv_praise, homeBean.like.isSelect)
        val tv_praise_bot = findViewById<View>(R.id.tv_praise_bot) as CheckBox
        tv_praise_bot.isChecked = homeBean.like.isSelect


    }

    override fun initEvent() {
        super.initEvent()


        val tv_share = findViewById<View>(R.id.tv_share)
        tv_share.isEnabled = true
        RxView.clicks(tv_share)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityInitEventInlinedClickClosure<Any>(tv_share, this))

        val tv_share_bot = findViewById<View>(R.id.tv_share_bot)
        tv_share_bot.isEnabled = true
        RxView.clicks(tv_share_bot)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityInitEventInlinedClickClosure2<Any>(tv_share_bot, this))

        val tv_discuss_bot = findViewById<View>(R.id.tv_discuss_bot)
        tv_discuss_bot.isEnabled = true
        RxView.clicks(tv_discuss_bot)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityInitEventInlinedClickClosure3<Any>(tv_discuss_bot, this))


        val btn_msg = findViewById<View>(R.id.btn_msg)
        btn_msg.isEnabled = true
        RxView.clicks(btn_msg)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityInitEventInlinedClickClosure4<Any>(btn_msg, this))

        val tv_praise_bot = findViewById<View>(R.id.tv_praise_bot)
        tv_praise_bot.isEnabled = true
        RxView.clicks(tv_praise_bot)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityInitEventInlinedClickClosure5<Any>(tv_praise_bot, this))


        val tv_praise = findViewById<View>(R.id.tv_praise)
        tv_praise.isEnabled = true
        RxView.clicks(tv_praise)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(BodyLetterActivityInitEventInlinedClickClosure6<Any>(tv_praise, this))

        discussLetterAdapter.setItemClick(BodyLetterActivityInitEventClosure7(this))

        discussLetterAdapter.setItemLongClick(BodyLetterActivityInitEventClosure8(this))


    }


    fun getCommentByPostId(pageNum: Int) {
        // Page 1 reloads the list, and higher pages come from load-more. CommentLoadConsumer asks
        // for the load dialog; because it sits below subscribeOn, it runs on the subscribing
        // thread, not on io.
        HttpManager.getCommentByPostId(id, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(CommentLoadConsumer<PageBean<CommentBean>>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BodyLetterActivityGetCommentByPostIdInlinedRequestSucceedClosure2(this, this, this, pageNum))


    }

    private fun getCommentId(homeBean: HomeBean, transpond: Boolean): Int {
        // Uses the nested post's id only when forwarding a type 9 post; otherwise it uses the
        // post's own id.
        return if (transpond && homeBean.type == 9) homeBean.post.id else homeBean.id
    }

    override fun onPause() {
        super.onPause()
        closeAll()
    }

    fun replyCommentPost(replyUserId: Int, commentId: Int, msg: String, name: String, content: String, transpond: Boolean, dismiss: () -> Unit) {
        homeBean?.let {
            // A forward with quoted text appends that text after a // marker, so msg "a", name "b"
            // and content "c" give "a//@b:c"; otherwise msg is sent alone.
            val s = if (content.isNotEmpty() && transpond) {
                "$msg//@${name}:$content"
            } else {
                msg
            }
            // The transpond flag goes out as 1 or 0; on success the list reloads from page 1 so
            // the new reply appears.
            commentPostKt(2, replyUserId, commentId, it.id, s, if (transpond) 1 else 0, it.id, it.title, this) {
                showToast("回复成功")
                dismiss()
                getCommentByPostId(1)

            }
        }


    }

    fun praise() {
        if (homeBean == null) return
        // The current like flag is sent, and the callback gets the new state as praise; the local
        // flag is flipped with select() rather than set from praise.
        givePraiseEssay(this@BodyLetterActivity, homeBean!!.id, homeBean!!.like.isSelect) { praise ->
            homeBean!!.like.select()
            (findViewById<View>(R.id.tv_praise_bot) as CheckBox).isChecked = praise
            givePraise(findViewById<View>(R.id.tv_praise) as TextView, praise)
            // The count moves by one to match, so 5 becomes 6 on a like and 4 on an unlike, and is
            // then written back to tv_praise.
            if (praise) {
                homeBean!!.likeCount++
            } else {
                homeBean!!.likeCount--

            }
            setText(R.id.tv_praise, homeBean!!.likeCount.toString())
        }
    }


}
