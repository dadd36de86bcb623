/*
 * Shows another user's profile, or the signed-in user's own, in a screen built on
 * VideoRecyclerActivity. Setup wires the list, the header clicks and two RxBus subjects, then
 * loads the profile, from the App cache for oneself or over HttpManager for anyone else. updateUI
 * fills the header and rebuilds the tabs from the loaded UserBean. Each tab selection attaches one
 * adapter to the shared RecyclerView and requests page 1 through a matching fetch method. The
 * `type` and `mUserBean` fields tie these steps together.
 */
package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.cytevia.just.activity.video.VideoRecyclerActivity
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.visibility
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.account.ForgetOrRegisterActivity
import com.torvero.wzx.ui.main.adapter.ContentAdapter
import com.torvero.wzx.ui.main.adapter.closeAll
import com.torvero.wzx.ui.main.adapter.closeOther
import com.torvero.wzx.ui.me.adapter.DiscussAdapter
import com.torvero.wzx.ui.me.adapter.FlockAdapter
import com.torvero.wzx.ui.window.MessageWindow

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivityForResult

class SeeUserInformationActivity : VideoRecyclerActivity() {

    /**
     * Index of the content currently shown: 0 posts, 1 answers, 2 comments, 3 Q&A, 4 live, 5
     * groups, matching the member tab order in upMember.
     */
    internal var type: Int = 0//文章，问答，评价,QA,直播
    /**
     * Profile owner's id from the launching intent; 0 when the extra is absent. It is compared
     * with App.sApp.id to decide whether this is the user's own page.
     */
    internal val id: Int by lazy { intent.getIntExtra("id", 0) }
    /**
     * Profile loaded by updateUI. It stays null until then, and onTabSelected and onActivityResult
     * return early while it is null.
     */
    internal var mUserBean: UserBean? = null
    internal val REQUEST_CODE_SUBSCRIPTION = 119
    internal val REQUEST_CODE_CHAT = 120
    internal lateinit var tabLayoutType:TabLayout

    override fun initView() {
        super.initView()
        mRvContent.isNestedScrollingEnabled = true
        mRvContent.layoutManager = LinearLayoutManager(this)
        mRvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The safe cast yields null for a missing or non-linear layout manager, and the
                // block is then skipped.
                val manager = (recyclerView?.layoutManager) as? LinearLayoutManager
                if(manager!=null){
                    val last = manager.findLastVisibleItemPosition()
                    val first = manager.findFirstVisibleItemPosition()
                    // Only the posts tab passes the visible position range to closeOther.
                    if(type==0)closeOther(first,last)
                }
            }
        })
        tabLayoutType = findViewById<View>(R.id.tab_title_type) as TabLayout
        (findViewById<View>(R.id.iv_portrait) as ImageViewJust).apply { setImageRound(); setImage(R.mipmap.c38_beijing) }
        val closeView = findViewById<View>(R.id.iv_close)
        closeView.isEnabled = true
        // throttleFirst keeps the first tap and drops further taps for 500 ms. The same pattern
        // guards every clickable view in initEvent.
        RxView.clicks(closeView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitViewInlinedClickClosure<Any>(closeView, this))
        setStateColor(Color.WHITE)
        //从RxBus取出主题，没有则新建
        val homeBus = RxBus.instance
        // Reuses the shared "homeData" subject when the bus already holds one. Only when the key
        // is absent is the newly created subject stored in maps. When the key holds something
        // other than a Subject, the fresh subject is kept local to this call.
        val homeSubject: Subject<Any> = if (homeBus.maps.containsKey("homeData")) {
            if (homeBus.maps["homeData"] is Subject<*>) {
                homeBus.maps["homeData"] as Subject<Any>
            } else {
                PublishSubject.create<Any>()
            }
        } else {
            val created = PublishSubject.create<Any>()
            homeBus.maps["homeData"] = created
            created
        }
        // Subject<Any> carries boxed values, so filtering needs the boxed class from
        // javaObjectType. Int::class.java is the primitive int class and would match nothing.
        homeSubject.ofType(Int::class.javaObjectType).retryWhen(SeeUserInformationActivityInitViewInlinedRegisterClosure).subscribe(SeeUserInformationActivityInitViewInlinedDisposeClosure(this, this))
        val payBus = RxBus.instance
        // Same lookup-or-create rule as "homeData", applied to the "payData" key.
        val paySubject: Subject<Any> = if (payBus.maps.containsKey("payData")) {
            if (payBus.maps["payData"] is Subject<*>) {
                payBus.maps["payData"] as Subject<Any>
            } else {
                PublishSubject.create<Any>()
            }
        } else {
            val created = PublishSubject.create<Any>()
            payBus.maps["payData"] = created
            created
        }
        paySubject.ofType(Int::class.javaObjectType).retryWhen(SeeUserInformationActivityInitViewInlinedRegisterClosure2).subscribe(SeeUserInformationActivityInitViewInlinedDisposeClosure2(this, this))
    }

    override fun initData() {
        super.initData()
        // On one's own page, follow and private message are hidden and the cached App profile is
        // shown without a request. The !! throws if that cache is empty.
        if(id==App.sApp.id){//是自己
            visibility(R.id.tv_attention,false)
            visibility(R.id.tv_private_letter,false)
            updateUI(App.sApp.userBean!!)
        }else{
            // The request runs on the io scheduler, and its result is delivered to the closure on
            // the main thread. That closure is where updateUI gets a profile for other users.
            HttpManager.getUserInfo(id).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityInitDataInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityInitDataInlinedRequestSucceedClosure2(this, this, this))
        }
    }

    internal fun updateUI(bean: UserBean?) {
        // A null bean leaves the screen and mUserBean unchanged.
        bean?:return
        mUserBean = bean
        // A profile type of 2 counts as a member and gets the full tab set. isMe is passed
        // through, but upMember does not read it.
        upMember(bean.type==2,bean.id==App.sApp.id)
        setText(R.id.tv_attention, if(bean.care.isSelect)"已关注" else "关注")
        (findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(bean.headPic)
        // A sex of 0 hides the icon, 1 picks c38_nan, and any other value picks c38_nv.
        if(bean.sex==0){
            visibility(R.id.iv_sex,false)
        }else{
            (findViewById<View>(R.id.iv_sex) as ImageView).setImageResource(if(bean.sex==1)R.mipmap.c38_nan else R.mipmap.c38_nv)
        }
        setText(R.id.tv_name,bean.nickName)
        setText(R.id.tv_concern,"关注${bean.careCount}")
        setText(R.id.tv_fans,"粉丝${bean.caredCount}")
        setText(R.id.tv_more_message,"个人简介：${bean.des.defaultString()}")
        val teacher = bean.teacher
        setTwoTextViewRight(R.id.ttv_skillFiled,teacher.skillFiled.defaultString("暂无"))
        // Only the subscribed state is written here, so an unsubscribed profile keeps the layout's
        // default label.
        if(bean.subscription.isSelect){
            setText(R.id.tv_subscription,"已订阅",R.color.color_999999)
        }
    }
    private fun upMember(isMember: Boolean,isMe:Boolean) {
        // Members get six tabs, in the order onTabSelected maps positions to content. Everyone
        // else gets a single "问答" tab. Example: a member tapping "评价" at position 2 loads teacher
        // comments.
        initTabLayoutType(if(isMember) arrayListOf("动态","问答","评价","Q&A","直播","群组") else arrayListOf("问答"))
        visibility(R.id.layout_extend,false)
        visibility(R.id.ttv_skillFiled,isMember)
    }

    override fun initEvent() {
        super.initEvent()
        //个人简介
        val moreMessageView = findViewById<View>(R.id.tv_more_message)
        moreMessageView.isEnabled = true
        RxView.clicks(moreMessageView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitEventInlinedClickClosure(moreMessageView, this))
        //订阅
        val subscriptionView = findViewById<View>(R.id.tv_subscription)
        subscriptionView.isEnabled = true
        RxView.clicks(subscriptionView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitEventInlinedClickClosure2(subscriptionView, this))
        //即时交流
        val chatView = findViewById<View>(R.id.tv_chat)
        chatView.isEnabled = true
        RxView.clicks(chatView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitEventInlinedClickClosure3(chatView, this))
        //提问TA
        val askQuestionView = findViewById<View>(R.id.tv_ask_question)
        askQuestionView.isEnabled = true
        RxView.clicks(askQuestionView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitEventInlinedClickClosure4(askQuestionView, this))
        //私信
        val privateLetterView = findViewById<View>(R.id.tv_private_letter)
        privateLetterView.isEnabled = true
        RxView.clicks(privateLetterView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitEventInlinedClickClosure5(privateLetterView, this))
        //分享
        val shareView = findViewById<View>(R.id.iv_share)
        shareView.isEnabled = true
        RxView.clicks(shareView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitEventInlinedClickClosure6(shareView, this))
        //关注
        val attentionView = findViewById<View>(R.id.tv_attention)
        attentionView.isEnabled = true
        RxView.clicks(attentionView).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(SeeUserInformationActivityInitEventInlinedClickClosure7<Any>(attentionView, this))
        // Only fresh selections trigger loading. Reselecting the current tab does nothing.
        tabLayoutType.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabSelected(tab: TabLayout.Tab) {
                onTabSelected(tab.position)
            }
        })
    }
    /**
     * One adapter per tab is kept for the activity's life, so switching tabs swaps adapters on
     * mRvContent instead of creating new ones.
     */
    internal val essayAdapter = ContentAdapter()
    internal val liveAdapter = ContentAdapter()
    internal val questionsAdapter = ContentAdapter(type = 2)
    internal val activityAdapter = ContentAdapter()
    internal val discussAdapter = DiscussAdapter()


    private fun onTabSelected(position:Int){
        // closeAll runs on every selection, even before a profile has loaded.
        closeAll()
        mUserBean?:return
        if(type!=position) closeAll()
        type = position
        // A non-member only has the single answers tab at position 0, so type is forced to 1.
        // Example: position 0 on a non-member profile loads questionsAdapter, not posts.
        if(mUserBean?.type != 2) type = 1
        visibility(R.id.tv_finsih , true)
        // Every branch follows the same three steps. It attaches the adapter with a load-more
        // callback that receives the next page, resets the adapter to page 1, then fetches page 1.
        when (type) {
            0 -> {
                //文章
                mRvContent.adapter  = essayAdapter.setLoadMore { getPostByUserId(it) }
                essayAdapter.setPage(1)
                getPostByUserId(1)
            }
            1 -> {
                //问答
                mRvContent.adapter  = questionsAdapter.setLoadMore { getQuestionAnswerByAnswerId(it) }
                questionsAdapter.setPage(1)
                getQuestionAnswerByAnswerId(1)
            }
            2 -> {
                //评价
                mRvContent.adapter  = discussAdapter.setLoadMore { getTeacherComment(it) }
                discussAdapter.setPage(1)
                getTeacherComment(1)
            }
            3 -> {
                //Q&A
                mRvContent.adapter  = activityAdapter.setLoadMore { getQAByUserId(it) }
                activityAdapter.setPage(1)
                getQAByUserId(1)
            }
            4 -> {
                //直播
                mRvContent.adapter  = liveAdapter.setLoadMore { getTeacherLivePosts(it) }
                liveAdapter.setPage(1)
                getTeacherLivePosts(1)
            }
            5 -> {
                //群组
                mRvContent.adapter  = flockAdapter.setLoadMore { getGroupByTargetId(it) }
                flockAdapter.setPage(1)
                getGroupByTargetId(1)
            }
        }
    }


    internal fun chat() {
        // The !! throws if called before a profile has loaded. The same io-then-main-thread
        // pattern as the other requests applies.
        HttpManager.saveCommunicate(mUserBean!!.id).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityChatInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityChatInlinedRequestSucceedClosure2(this, this, this))
    }
    /**
     * The flag passed in tells FlockAdapter whether these groups belong to the signed-in user. It
     * is computed lazily on first use, after the intent is available.
     */
    internal val flockAdapter:FlockAdapter by lazy { FlockAdapter(id == App.sApp.id) }
    /**
     * Lazy lookup, so the first access must come after the content view has been set.
     */
    internal val mRvContent: RecyclerView by lazy { findViewById<View>(R.id.rv_content) as RecyclerView }
    private fun getGroupByTargetId(page: Int) {
        // Every fetch method below follows one pattern. The request is subscribed on io, the
        // doOnSubscribe closure gets the activity and true, and the result closure on the main
        // thread receives the requested page.
        HttpManager.getGroupByTargetId(id, page).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityGetGroupByTargetIdInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityGetGroupByTargetIdInlinedRequestSucceedClosure2(this, this, this, page))
    }

    private fun getActivityByUserId(page: Int) {
        HttpManager.getActivityByUserId(id, page).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityGetActivityByUserIdInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityGetActivityByUserIdInlinedRequestSucceedClosure2(this, this, this, page))
    }

    private fun getQAByUserId(page: Int) {
        HttpManager.getQAByUserId(id, page).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityGetQAByUserIdInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityGetQAByUserIdInlinedRequestSucceedClosure2(this, this, this, page))
    }

    internal fun getPostByUserId(page:Int) {
        // The header count comes from the loaded profile and is refreshed on every page request,
        // load-more included.
        setText(R.id.tv_finsih,"全部文章("+mUserBean?.teacher?.postCount+")")
        HttpManager.getPostByUserId(id, page).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityGetPostByUserIdInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityGetPostByUserIdInlinedRequestSucceedClosure2(this, this, this, page))
    }

    private fun getTeacherLivePosts(page:Int) {
        HttpManager.getTeacherLivePosts(id, page).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityGetTeacherLivePostsInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityGetTeacherLivePostsInlinedRequestSucceedClosure2(this, this, this, page))
    }

    internal fun getQuestionAnswerByAnswerId(page: Int) {
        HttpManager.getQuestionAnswerByAnswerId(id, page).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityGetQuestionAnswerByAnswerIdInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityGetQuestionAnswerByAnswerIdInlinedRequestSucceedClosure2(this, this, this, page))
    }

    private fun getTeacherComment(page: Int) {
        HttpManager.getTeacherComment(id, page).subscribeOn(Schedulers.io()).doOnSubscribe(SeeUserInformationActivityGetTeacherCommentInlinedRequestSucceedClosure<Any>(this, true)).observeOn(AndroidSchedulers.mainThread()).subscribe(SeeUserInformationActivityGetTeacherCommentInlinedRequestSucceedClosure2(this, this, this, page))
    }


    private fun initTabLayoutType(titles: ArrayList<String>) {
        // Old tabs are removed first, so calling updateUI again never duplicates tabs.
        tabLayoutType.removeAllTabs()
        titles.forEach {
            tabLayoutType.addTab(tabLayoutType.newTab().setText(it))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A confirmed subscription updates both the label and the cached flag, so the header stays
        // in sync without refetching.
        if(requestCode==REQUEST_CODE_SUBSCRIPTION&&resultCode== Activity.RESULT_OK){//设置了订阅
            if(mUserBean==null) return
            setText(R.id.tv_subscription, "已订阅", R.color.color_999999)
            mUserBean?.subscription?.isSelect = true
        }
        if(requestCode==REQUEST_CODE_CHAT && resultCode == Activity.RESULT_OK){
            // Only the cached communicate flag changes here. No view is updated apart from the
            // toast.
            mUserBean?.communicate?.isSelect = true
            showToast("支付交流成功")
        }
        if(requestCode==99&&resultCode==Activity.RESULT_OK){
            // Falls back to -1 when data is null or has no "position" extra, so nothing is
            // removed. Example: position 3 removes the fourth group from flockAdapter.
            val getIntExtra = data?.getIntExtra("position", -1) ?: -1
            loge(getIntExtra)
            if(getIntExtra>=0) flockAdapter.removeAt(getIntExtra)
        }
    }

    internal fun checkPhone(ok:() -> Unit) {
        // Runs ok immediately when the signed-in user has a phone number. Otherwise it offers
        // binding one through ForgetOrRegisterActivity, with request code 66 and type 3. In that
        // case ok is not run by this method.
        if(App.sApp.userBean!!.phone.isNullOrEmpty()){
            showPopupWindow(MessageWindow(this).setMassage("请先绑定手机号") { ok:Boolean ->
                if(ok) startActivityForResult<ForgetOrRegisterActivity>(66,Pair("type",3))
            })
        }else{
            ok()
        }
    }

    override fun setContentViewRes(): Int = R.layout.activity_see_user_information
    /**
     * Tells VideoRecyclerActivity which layout, full-screen mode and RecyclerView id to use.
     */
    override fun fullScreen(): Boolean = true

    override fun setRecyclerViewRes(): Int = R.id.rv_content

    override fun onPause() {
        super.onPause()
        // Calls closeAll whenever the screen leaves the foreground.
        closeAll()
    }
}
