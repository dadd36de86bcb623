/*
 * Shows one post's details and its comments. The post id comes from the launching intent, and the
 * post is fetched on an IO thread with results handled on the main thread. upUI then fills the
 * page from homeBean, so it is only useful once homeBean is set. Comment page 1 is requested on
 * every resume. An RxBus subject stored under the key "LearningDetailsData" is shared with other
 * screens, so emissions posted there after paying or editing reach this activity's consumer.
 */
package com.torvero.wzx.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewStub
import android.widget.CheckBox
import android.widget.TextView
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.getColorKt
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visible
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.adapter.DiscussLetterAdapter
import com.torvero.wzx.ui.main.adapter.loadSpecial
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.commentPostKt
import com.torvero.wzx.utils.givePraise
import com.torvero.wzx.utils.givePraiseEssay
import com.torvero.wzx.utils.kt.checkNull
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.internals.AnkoInternals

class LearningDataDetailsActivity : BaseActivity() {

    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val idInt: Long by lazy { intent.getLongExtra("id", 0) }
    /**
     * Both the post request and the comment request read this, so it must be set in initView
     * before initData or getCommentByPostId run; otherwise they send 0.
     */
    internal var id = 0L
    /**
     * Stays null until the detail is loaded; upUI, replyCommentPost and praise return early while
     * it is null.
     */
    var homeBean: HomeBean? = null
    var isAll = false
    override fun setContentViewRes(): Int = R.layout.activity_body_letter

    override fun initView() {
        super.initView()
        id = intent.getLongExtra("id", 0)
        // A zero or negative "id" extra falls back to idInt.
        if (id <= 0) id = idInt
        setTitle("文章正文")
        findViewById<RecyclerView>(R.id.rv_content).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = discussLetterAdapter
            // With nested scrolling off, the list scrolls together with its enclosing scrolling
            // layout instead of on its own.
            it.isNestedScrollingEnabled = false
        }

        setRightText(R.mipmap.c24_icon1, ShareClickAction(this))
        findViewById<View>(R.id.iv_portrait).let {
            it.isEnabled = true
            // throttleFirst lets only the first click in each 500 ms window through; taps at 0,
            // 200 and 600 ms fire at 0 and 600.
            RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(UserInfoClickConsumer(it, this))//防止快速点击
        }
    }

    override fun initData() {
        super.initData()
        // doOnSubscribe runs when the request is subscribed, before any response arrives; only the
        // consumer runs on the main thread.
        HttpManager.getPostDetail(id)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(LearningDataDetailsActivityInitDataInlinedRequestSucceedClosure(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LearningDataDetailsActivityInitDataInlinedRequestSucceedClosure2(this, this, this))
        // 付款、编辑后重新加载资料详情
        val instance = RxBus.getInstance()
        // Reuses the subject already stored under this key, or creates and stores one, so every
        // user of the key shares a single stream.
        val subject: Subject<Int> = (instance.maps["LearningDetailsData"] as? Subject<Int>)
                ?: PublishSubject.create<Int>().also { instance.maps["LearningDetailsData"] = it }
        // ofType passes only Integer emissions to the consumer.
        subject.ofType(Int::class.javaObjectType)
            .retryWhen(LearningDataDetailsActivityInitDataInlinedRegisterClosure)
            .subscribe(LearningDataDetailsActivityInitDataInlinedDisposeClosure(this, this))
    }
    //更新界面
    fun upUI(){
        if(homeBean ==  null)return
        visibility(R.id.iv_detail_msg,homeBean ==  null || homeBean!!.userId != App.sApp.id)
        findViewById<View>(R.id.iv_detail_msg).let {
                 it.isEnabled = true
            RxView.clicks(it)
                     .throttleFirst(500, TimeUnit.MILLISECONDS)
                     .subscribe {//防止快速点击
                       homeBean.checkNull(this, LearningDataDetailsActivityUpUIClosure1x1)
                     }
        }
        findViewById<CheckBox>(R.id.iv_collect).let {
            it.visible()
            // The initial state is set before the listener is attached, so restoring it does not
            // trigger the collect handler.
            it.isChecked = homeBean!!.collect.isSelect
            it.setOnCheckedChangeListener(CollectCheckedListener(it, this))
        }
        // A ViewStub inflates once and is then replaced by its layout, which is why
        // layout_body_content can be looked up only after inflate.
        findViewById<ViewStub>(R.id.vs_content).let {
            it.layoutResource = R.layout.item_learning_data_details
            it.inflate()
            findViewById<View>(R.id.layout_body_content).loadSpecial(0, homeBean!!,"",false)

        }
        findViewById<View>(R.id.cl_6).let {
            it.isEnabled = true
            RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(HomeBeanCheckClickConsumer(it, this))//防止快速点击
        }
        findViewById<View>(R.id.cl_1).let {
            it.isEnabled = true
            RxView.clicks(it)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(UserInfoClickConsumer(it, this))//防止快速点击
        }
        findViewById<View>(R.id.tv_see).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PdfOpenClickConsumer(it, this))//防止快速点击
        }
        findViewById<View>(R.id.txt_download).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(DownloadClickConsumer(it, this))//防止快速点击
        }
        findViewById<View>(R.id.fl_1).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayClickConsumer(it, this))//未购买时进入购买
        }
        findViewById<View>(R.id.tv_all).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(ExpandContentClickConsumer(it, this))//展开全部/收起内容
        }
        // Type 9 items get a light grey background on the root and the subhead.
        if(homeBean!!.type == 9){
            findViewById<View>(R.id.layout_special_root)?.setBackgroundColor(getColorKt(R.color.color_f7f7f7))
            findViewById<View>(R.id.tv_subhead)?.setBackgroundColor(getColorKt(R.color.color_f7f7f7))
        }
        if(homeBean!!.type == 9){
            // For type 9 a non-positive post id means the linked article is missing, and a toast
            // tells the user.
            if(homeBean!!.post.id <= 0){
                showToast("文章不存在,或者被删除了")
            }
        }

        findViewById<View>(R.id.tv_subhead).let {
                    it.isEnabled = true
                    RxView.clicks(it)
                 .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PostClickConsumer(it, this))
        }
        // Shows the comment count after the label, for example "评论 12".
        setText(R.id.tv_discuss,"评论 ${homeBean!!.commentCount}")
        findViewById<TextView>(R.id.tv_praise).let {
            // The praise icon and the bottom checkbox both mirror like.isSelect.
            givePraise(it,homeBean!!.like.isSelect)
        }
        findViewById<CheckBox>(R.id.tv_praise_bot).let {
            it.isChecked = homeBean!!.like.isSelect
        }
    }

    /**
     * Reloading page 1 here refreshes the comment list each time the user returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData() {
        getCommentByPostId(1)
    }

    /**
     *
     以文章ID获取评论列表
     */
    fun getCommentByPostId(pageNum: Int) {
        // pageNum is passed on to the result consumer along with the request.
        HttpManager.getCommentByPostId(id, pageNum)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(LearningDataDetailsActivityGetCommentByPostIdInlinedRequestSucceedClosure(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LearningDataDetailsActivityGetCommentByPostIdInlinedRequestSucceedClosure2(this, this, this, pageNum))
    }

    val discussLetterAdapter = DiscussLetterAdapter()

    override fun initEvent() {
        super.initEvent()
        findViewById<View>(R.id.tv_share).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(LearningDataDetailsActivityInitEventInlinedClickClosure(it, this))//防止快速点击
        }
        findViewById<View>(R.id.tv_share_bot).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(LearningDataDetailsActivityInitEventInlinedClickClosure2(it, this))//防止快速点击
        }
        findViewById<View>(R.id.tv_discuss_bot).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(LearningDataDetailsActivityInitEventInlinedClickClosure3<Any>(it, this))//防止快速点击
        }
        findViewById<View>(R.id.tv_praise_bot).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(LearningDataDetailsActivityInitEventInlinedClickClosure4<Any>(it, this))//防止快速点击
        }
        findViewById<View>(R.id.tv_praise).let {
            it.isEnabled = true
            RxView.clicks(it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(LearningDataDetailsActivityInitEventInlinedClickClosure5<Any>(it, this))//防止快速点击
        }

        // Item taps and long presses are handled by separate handlers that are given this
        // activity.
        discussLetterAdapter.setItemClick(LearningDataDetailsActivityInitEventClosure6(this))
        discussLetterAdapter.setItemLongClick(CommentOptionsHandler(this))
    }

    fun replyCommentPost(replyUserId:Int,commentId: Int, msg: String,name:String,content:String,transpond:Boolean,dismiss: () -> Unit) {
        if( homeBean==null)return
        // When transpond is set and content is non-empty, the quoted text is appended; msg "A",
        // name "B" and content "C" give "A//@B:C" with flag 1. On success the dialog is dismissed
        // and page 1 is reloaded.
        commentPostKt(2,replyUserId,commentId,homeBean!!.id, if (content.isNotEmpty() && transpond)msg+"//@"+name+":"+content else msg,if(transpond)1 else 0,homeBean!!.id,homeBean!!.title,this){
             showToast("回复成功")
             dismiss()
             getCommentByPostId(1)
        }
    }
    //点赞
    fun praise(){
        if(homeBean == null)return
       // The current like state is sent; the callback receives the resulting state as it.
       givePraiseEssay(this,homeBean!!.id,homeBean!!.like.isSelect){
           homeBean!!.like.select()
           findViewById<CheckBox>(R.id.tv_praise_bot).isChecked = it
           findViewById<TextView>(R.id.tv_praise).let { textView ->
               givePraise(textView,it)
           }
           // The displayed count follows the new state: 5 likes become 6 on a like and 4 on an
           // unlike.
           if(it){
               homeBean!!.likeCount++
               setText(R.id.tv_praise,"${homeBean!!.likeCount}")
           }else{
               homeBean!!.likeCount--
               setText(R.id.tv_praise,"${homeBean!!.likeCount}")
           }
       }
    }
    fun toPayAct(data: HomeBean) {
        // userBean is force-unwrapped, so a null user throws here. Paying needs a bound phone;
        // without one a message window is shown on the top activity and nothing else happens.
        if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
            StackManager.currentActivity().showPopupWindow(MessageWindow(StackManager.currentActivity()).setMassage("请先绑定手机号", onClick = PayLoginCallback))
            return
        }
        // Opens PayActivity with type 10, the post price, the author as toId, the post id as
        // questionId, and this screen's own "position" extra (default -1).
        AnkoInternals.internalStartActivity(StackManager.currentActivity(), PayActivity::class.java, arrayOf("type" to 10,
                "money" to data.price, "toId" to data.userId,"questionId" to data.id, "position" to intent.getIntExtra("position",-1)))
    }
}
