/*
 * Binds feed items (HomeBean) and reviews (DiscussBean) into item views through extension
 * functions on View. loadSpecial is the entry point: it unwraps a typeAdapter 9 item into its
 * nested post, and showSpecial then routes each item either to the Q&A binder or to a per-type
 * binder, after the shared header is filled. The binders write text, visibility, image grids,
 * click handlers and payment routing into views found by id. Video players are kept in videoMap by
 * adapter position, and one shared audio player is tracked through LastPosition, audioPlaying,
 * audioItemView and mData. The close functions release players and reset the audio label, and
 * getSpecialRes picks the layout for a type code.
 */
package com.torvero.wzx.ui.main.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.cytevia.just.activity.ImagePagerActivity
import com.cytevia.just.activity.WebViewActivity
import com.cytevia.just.activity.video.SampleCoverVideo
import com.cytevia.just.activity.video.defaultVideoOption
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.utlis.AudioManager
import com.cytevia.just.utlis.SpanBuilder
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.ToastUtils
import com.cytevia.just.utlis.getTimeDDMM
import com.cytevia.just.utlis.isWebUrl
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.dp2px
import com.cytevia.just.utlis.kt.getColorKt
import com.cytevia.just.utlis.kt.gone
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.matcherSearchText
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.toTimeString
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.just.utlis.kt.visible
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.DiscussBean
import com.torvero.wzx.bean.HomeBean
import com.torvero.wzx.ui.home.BodyLetterActivity
import com.torvero.wzx.ui.home.QADetailsActivity
import com.torvero.wzx.ui.pay.activity.PayActivity
import com.torvero.wzx.ui.window.MessageWindow
import com.torvero.wzx.utils.givePraise
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Adapter position of the item whose audio was last started. Together with audioPlaying, it lets a
 * second tap on the same row stop playback instead of restarting it. It stays -1 until audio is
 * first started.
 */
var LastPosition = -1
/**
 * Set true when audio() starts playback. It is set false by the player's onFinish callback and by
 * initAudioTextView.
 */
private var audioPlaying: Boolean = false
/**
 * Row view and bean of the last started audio item. initAudioTextView uses them to put the total
 * play time back on that row's tv_audio after playback stops. audio() replaces both on every new
 * start.
 */
internal var audioItemView: View? = null
internal var mData: HomeBean? = null
/**
 * One player per adapter position. Each binder releases the player already stored under its
 * position before storing the new one, so a rebound row does not leave the old player running. The
 * close functions release entries but never remove them from the map.
 */
private val videoMap = HashMap<Int, SampleCoverVideo>()
/**
 * Shared audio player singleton, fetched once. initAudioTextView stops it, while audio() calls
 * getInstance() again to init and play.
 */
private val audioPlayer: AudioManager.AudioPlayHelper1 = AudioManager.AudioPlayHelper1.getInstance()

fun View.loadSpecial(position: Int, data: HomeBean, searchStr: String = "",small: Boolean = true) {
        if (data.typeAdapter == 9){
            val data1 = data.post!!
            val nick = "@" + data1.nickName + ":"
            // The repost line is the "@nick:" prefix followed by whatever defaultString yields for
            // the post's title and content.
            val des = nick + (data1.title defaultString data1.content)
            // Texts longer than 160 chars are cut to 160 and get "…(全文)" appended, and that suffix
            // is coloured blue. Example: a 200-char des keeps chars 0..160, and the 5-char suffix
            // spans 160..165. The prefix is then coloured too: for "@abc:" (length 5) the span is
            // 0..5.
            val sb = if (des.length > 160) {
                val desShort = des.substring(0, 160)
                SpanBuilder("$desShort…(全文)").apply {
                    color(context, desShort.length, desShort.length+ "…(全文)".length, R.color.color_0092d9)
                }
            } else {
                SpanBuilder(des)
            }.apply {
                color(context, 0, nick.length, R.color.color_0092d9)
            }
            // Raw content is written first; tv_content is set again below with the highlighted
            // version once the nested post has been bound.
            setText(R.id.tv_content, data.content)
            // throttleFirst lets only the first click in each 500 ms window through, so a double
            // tap opens BodyLetterActivity once. The outer item's type and id are passed, not the
            // post's.
            findViewById<View>(R.id.tv_content)?.let { tv_content ->
                tv_content.isEnabled = true
                RxView.clicks(tv_content)
                    .throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        StackManager.currentActivity().startActivity<BodyLetterActivity>(
                                "type" to data.typeAdapter,
                                "id" to data.id.toLong())
                    }
            }
            // Order matters here. Binding the post first and the outer item second makes the outer
            // author, time and counters win over those the post binders wrote into the same ids.
            showSpecial(position, data.post!!, data.post!!.typeAdapter,searchStr,small)
            setSameData(data,searchStr,small)
            val tv_subhead = findViewById<View>(R.id.tv_subhead) as TextView
            tv_subhead.visible()
            val repost = sb.build()
            val content = data.content
            tv_subhead.text = repost
            tv_subhead.setOnClickListener {
                StackManager.currentActivity().startActivity<BodyLetterActivity>(
                        "type" to data.typeAdapter,
                        "id" to data.id.toLong())
            }
            // Padding and grey background mark the repost text as a quoted block. The non-9 branch
            // removes the grey from other_layout again.
            tv_subhead.setPadding(tv_subhead.context.dip(10), tv_subhead.context.dip(10), tv_subhead.context.dip(10), tv_subhead.context.dip(10))
            tv_subhead.setBackgroundColor(ContextCompat.getColor(tv_subhead.context, R.color.color_eeeeee))
            setText(R.id.tv_content, getSpanContentStr(content, context,searchStr,small))
            (findViewById<View>(R.id.other_layout) as FrameLayout).setBackgroundColor(ContextCompat.getColor(context,R.color.color_eeeeee))
        }
        else {
        // Views can be bound to different items, so a non-9 item must hide tv_subhead and clear
        // the grey other_layout background a previous typeAdapter 9 bind may have left.
        this.visibility(R.id.tv_subhead,false)
        showSpecial(position, data, data.typeAdapter,searchStr,small)
        (findViewById<View>(R.id.other_layout) as FrameLayout).background = null
    }
}

/**
 * Binds a live-lesson item in two layouts chosen by small. The small card shows the thumbnail with
 * price and time text, and the large view shows the intro, a player and a pay overlay. Three
 * phases are chosen from the clock: before startTime; live, when url is empty and now lies in
 * [startTime, endTime); and replay otherwise. "Owner" below means a non-empty token and userId
 * equal to App.sApp.id.
 */
@SuppressLint("SetTextI18n")
private fun View.initLive(position: Int, dataBean: HomeBean,searchStr: String = "",small: Boolean) {
    val title = dataBean.title
    setText(R.id.tv_content,title.matcherSearchText(searchStr))
    this.visibility(R.id.tv_free,false)
    this.visibility(R.id.mFlagText,false)
    setText(R.id.mFlagText, "直播讲解")
    val tv_statis = findViewById<View>(R.id.tv_statis) as TextView
    tv_statis.text = "已购"+dataBean.purchaseNum.toString()
    if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id && dataBean.price != 0.0) {
        tv_statis.visible()
    } else {
        tv_statis.gone()
    }
    this.visibility(R.id.iv_picture, true)
    (findViewById<View>(R.id.iv_picture) as ImageViewJust).setImage(dataBean.thumbnailUrl, true)
    val gsyVideoPlayer = findViewById<View>(R.id.video_item_player) as SampleCoverVideo
    this.visibility(R.id.fl_video, false)
    this.visibility(R.id.tv_live_price, true)
    this.visibility(R.id.tv_startTime, true)
    this.visibility(R.id.tv_play_num, false)
    this.visibility(R.id.tv_play_time, false)
    this.visibility(R.id.tv_play_num2, false)
    this.visibility(R.id.tv_play_time2, false)

    // Picks what a purchase would cost. Before or during the live window it is type 11 at price,
    // and after endTime it is type 12 at lookBackPrice. Example: price 9.9, lookBackPrice 5, now
    // past endTime → payType 12, money 5.0.
    var payType:Int = 11 //直播类型支付
    var money:Double = dataBean.price //支付金额
    if (System.currentTimeMillis() >= dataBean.startTime && System.currentTimeMillis() < dataBean.endTime){
        payType = 11
        money = dataBean.price
    } else if (System.currentTimeMillis() >= dataBean.endTime){
        payType = 12
        money = dataBean.lookBackPrice.toDouble()
    }else{
        payType = 11
        money = dataBean.price
    }

    // Formatted with the device's default locale and time zone. The end shows only the time
    // because the two are joined as "start——end".
    val startStr = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(dataBean.startTime))
    val endStr = SimpleDateFormat("HH:mm").format(Date(dataBean.endTime))

    // The small card hides the intro and keeps the picture container. Only the text rows change
    // between phases.
    if (small) {
        this.visibility(R.id.tv_1, false)
        this.visibility(R.id.rl_picture, true)
        this.visibility(R.id.tv_intro, false)
        // Before the start, the owner sees both prices. A price of 0.0 shows 免费, and otherwise the
        // whole-yuan value is shown via toInt, so 9.9 shows as ¥9. A non-owner who has not paid
        // (isShow <= 0) with a nonzero money sees money as a Double string, for example 优惠价：9.9.
        // Everyone else sees 课程即将开始.
        if (System.currentTimeMillis() < dataBean.startTime) {
            if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) {
                setText(R.id.tv_live_price, "直播："+(if (dataBean.price == 0.0) "免费" else " ¥"+dataBean.price.toInt())+
                        "    回放："+(if (dataBean.lookBackPrice == 0) "免费" else " ¥"+dataBean.lookBackPrice))
                setText(R.id.tv_startTime, startStr + "——" + endStr)
            } else if (dataBean.isShow <= 0 && money != 0.0) {
                setText(R.id.tv_live_price, "优惠价："+money)
                setText(R.id.tv_startTime, startStr + "————" + endStr)
            } else {
                setText(R.id.tv_live_price, "课程即将开始")
                setText(R.id.tv_startTime, startStr + "——" + endStr)
            }
        } else {
            // Live only when no replay url exists and now is inside the window. Anything else
            // reaching here, after the end or with a url present, is shown as a replay.
            if (dataBean.url.isNullOrEmpty() && System.currentTimeMillis() >= dataBean.startTime && System.currentTimeMillis() < dataBean.endTime) {
                //直播
                if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) {
                    this.visibility(R.id.tv_live_price, true)
                    setText(R.id.tv_live_price, "直播："+(if (dataBean.price == 0.0) "免费" else " ¥"+dataBean.price.toInt())+
                            "    回放："+(if (dataBean.lookBackPrice == 0) "免费" else " ¥"+dataBean.lookBackPrice))
                    setText(R.id.tv_startTime, "正在直播中")
                } else if (dataBean.isShow <= 0 && money != 0.0) {
                    setText(R.id.tv_live_price, "优惠价："+money)
                    setText(R.id.tv_startTime, "正在直播中")
                } else {
                    this.visibility(R.id.tv_live_price, false)
                    setText(R.id.tv_startTime, "正在直播中")
                }
            } else {
                //回放
                setText(R.id.tv_play_time2, dataBean.playTime.toTimeString())
                setText(R.id.tv_play_num2, "${dataBean.viewCount}次播放")
                this.visibility(R.id.tv_play_num2, true)
                this.visibility(R.id.tv_play_time2, true)
                if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) {
                    this.visibility(R.id.tv_live_price, true)
                    setText(R.id.tv_live_price, "直播："+(if (dataBean.price == 0.0) "免费" else " ¥"+dataBean.price.toInt())+
                            "    回放："+(if (dataBean.lookBackPrice == 0) "免费" else " ¥"+dataBean.lookBackPrice))
                    setText(R.id.tv_startTime, "直播已结束")
                } else if (dataBean.isShow <= 0 && money != 0.0) {
                    setText(R.id.tv_live_price, "优惠价："+money)
                    setText(R.id.tv_startTime, "直播已结束")
                } else {
                    this.visibility(R.id.tv_live_price, false)
                    setText(R.id.tv_startTime, "直播已结束")
                }
            }
        }
    } else {
        // The large view shows the intro text instead of the picture container.
        this.visibility(R.id.tv_1, true)
        this.visibility(R.id.rl_picture, false)
        this.visibility(R.id.tv_intro, true)
        setText(R.id.tv_intro, dataBean.content)
        // state lives in the click closure, so every tap flips the intro. Going from true to false
        // expands it (no ellipsis, up to 100 lines), and going back collapses it to 3 lines ending
        // in an ellipsis.
        var state = true
        val tv_intro = findViewById<TextView>(R.id.tv_intro)
        if (tv_intro != null) {
            tv_intro.isEnabled = true
            RxView.clicks(tv_intro)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (state) {
                        state = false
                        tv_intro.ellipsize = null
                        tv_intro.maxLines = 100
                    } else {
                        state = true
                        tv_intro.ellipsize = TextUtils.TruncateAt.END
                        tv_intro.maxLines = 3
                    }
                }
        }

        // The pay overlay is hidden for the owner, for a paid item (isShow > 0) and when the
        // current money is 0.0. Otherwise it covers the player to route taps to payment.
        if ((App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id)||dataBean.isShow > 0||money == 0.0){
            this.visibility(R.id.v_play, false)
        }else{
            this.visibility(R.id.v_play, true)
        }

        // Stays empty before the start, so the player gets no source. The callback passed to
        // defaultVideoOption toasts when it finds playUrl empty.
        var playUrl = ""
        if (System.currentTimeMillis() < dataBean.startTime){
            this.visibility(R.id.rl_picture, true)
            this.visibility(R.id.fl_video, false)
            if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id){
                setText(R.id.tv_live_price, "直播："+(if (dataBean.price == 0.0) "免费" else " ¥"+dataBean.price.toInt())+
                        "    回放："+(if (dataBean.lookBackPrice == 0) "免费" else " ¥"+dataBean.lookBackPrice))
                setText(R.id.tv_startTime, startStr + "——" + endStr)
            }else if (dataBean.isShow <= 0 && money != 0.0){
                setText(R.id.tv_live_price, "优惠价："+money)
                setText(R.id.tv_startTime, startStr + "————" + endStr)
            }else{
                setText(R.id.tv_live_price, "课程即将开始")
                setText(R.id.tv_startTime, startStr + "——" + endStr)
            }
        }else{
            if (dataBean.url.isNullOrEmpty()&&System.currentTimeMillis() >= dataBean.startTime && System.currentTimeMillis() < dataBean.endTime) {
                //直播
                playUrl = dataBean.pullUrl
                this.visibility(R.id.iv_picture, false)
                this.visibility(R.id.fl_video, true)
                if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) {
                    setText(R.id.tv_special_title, "直播："+(if (dataBean.price == 0.0) "免费" else " ¥"+dataBean.price.toInt())+
                            "    回放："+(if (dataBean.lookBackPrice == 0) "免费" else " ¥"+dataBean.lookBackPrice))
                    setText(R.id.tv_hint, "正在直播中")
                    this.visibility(R.id.tv_special_title, true)
                    this.visibility(R.id.tv_startTime, false)
                }else if (dataBean.isShow <= 0 && money != 0.0){
                    setText(R.id.tv_special_title, "优惠价："+money)
                    setText(R.id.tv_hint, "正在直播中")
                    this.visibility(R.id.tv_special_title, true)
                    this.visibility(R.id.tv_startTime, false)
                }else{
                    setText(R.id.tv_hint, "正在直播中")
                    this.visibility(R.id.tv_special_title, false)
                    this.visibility(R.id.tv_startTime, false)
                }
            }else{
                //回放
                playUrl = if (dataBean.url?.isNotEmpty() == true) dataBean.url.addPrefixPath() else ""
                this.visibility(R.id.iv_picture, false)
                this.visibility(R.id.fl_video, true)
                setText(R.id.tv_play_time, dataBean.playTime.toTimeString())
                setText(R.id.tv_play_num, "${dataBean.viewCount}次播放")
                this.visibility(R.id.tv_play_num, true)
                this.visibility(R.id.tv_play_time, true)
                if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) {
                    this.visibility(R.id.tv_special_title, true)
                    setText(R.id.tv_special_title, "直播："+(if (dataBean.price == 0.0) "免费" else " ¥"+dataBean.price.toInt())+
                            "    回放："+(if (dataBean.lookBackPrice == 0) "免费" else " ¥"+dataBean.lookBackPrice))
                    setText(R.id.tv_hint, "直播已结束")
                    this.visibility(R.id.tv_startTime, false)
                }else if (dataBean.isShow <= 0 && money != 0.0){
                    setText(R.id.tv_special_title, "优惠价："+money)
                    setText(R.id.tv_hint, "直播已结束")
                    this.visibility(R.id.tv_special_title, true)
                    this.visibility(R.id.tv_startTime, false)
                }else{
                    this.visibility(R.id.tv_special_title, false)
                    setText(R.id.tv_hint, "直播已结束")
                    this.visibility(R.id.tv_startTime, false)
                }
            }

        }

        // A tap on the picture opens payment only for a non-owner with isShow == 0 and nonzero
        // money. Other users just get a toast while the lesson has not started. Payment first
        // requires a bound phone, and userBean must be non-null, because !! throws. The position
        // extra is -1 for the large view.
        findViewById<View>(R.id.iv_picture).setOnClickListener {
            if ((App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) || dataBean.isShow != 0 || money == 0.0){
                if (System.currentTimeMillis() < dataBean.startTime){
                    ToastUtils.showToast(context,"直播未开始")
                }
            }else{
                if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
                    StackManager.currentActivity().showPopupWindow(MessageWindow(StackManager.currentActivity()).setMassage("请先绑定手机号", onClick = ContentAdapterHelperInitLiveClosure1x4x1))
                }else{
                    StackManager.currentActivity().startActivity<PayActivity>(
                            "type" to payType,
                            "money" to money,
                            "toId" to dataBean.userId,
                            "questionId" to dataBean.id,
                            "position" to if (small) position else -1)
                }
            }
        }
        // The same payment routing applies to the overlay. Its condition is the negation of the
        // one that let the picture tap through without paying.
        findViewById<View>(R.id.v_play)?.let { v_play ->
            v_play.isEnabled = true
            RxView.clicks(v_play)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    if ((App.sApp.token.isEmpty() || dataBean.userId != App.sApp.id) && dataBean.isShow == 0 && money != 0.0) {
                        if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
                            StackManager.currentActivity().showPopupWindow(MessageWindow(StackManager.currentActivity()).setMassage("请先绑定手机号", onClick = ContentAdapterHelperInitLiveClosure1x5x1))
                        }else{
                            StackManager.currentActivity().startActivity<PayActivity>(
                                    "type" to payType,
                                    "money" to money,
                                    "toId" to dataBean.userId,
                                    "questionId" to dataBean.id,
                                    "position" to if (small) position else -1)
                        }
                    }
                }
        }
        // The lambda given to defaultVideoOption releases every other row's player, stops audio
        // via closeOther, and toasts when there is no url to play.
        gsyVideoPlayer.defaultVideoOption(
            url = playUrl,
            cover = dataBean.thumbnailUrl.addPrefixPath()
        ) {
            closeOther(position)
            if (TextUtils.isEmpty(playUrl)){
                ToastUtils.showToast(context,"当前直播暂时无法回看，请稍后再试")
            }
        }
            .setPlayPosition(position)
            .setAutoFullWithSize(true)
            .setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
                this.visibility(R.id.tv_play_num, currentPosition <= 0)
                this.visibility(R.id.tv_play_time, currentPosition <= 0)
                this.visibility(R.id.tv_hint, currentPosition <= 0)
                this.visibility(R.id.tv_special_title, currentPosition <= 0)
            }
            .build(gsyVideoPlayer)
        // Releases the player previously stored for this position before replacing it.
        val fromMap = videoMap[position]
        fromMap?.release()
        videoMap[position] = gsyVideoPlayer
    }
}

/**
 * Shows url as a 3-column image grid. Tapping an image opens ImagePagerActivity with the tapped
 * index and the full prefixed url list.
 */
private fun View.rv(data: HomeBean, searchStr: String = "",small: Boolean) {
    val split = data.url.parseStringList().map { it.addPrefixPath() }
    val rv_special_content = findViewById<View>(R.id.rv_special_content) as RecyclerView
    val gridLayoutManager = GridLayoutManager(rv_special_content.context, 3)
    rv_special_content.layoutManager = gridLayoutManager
    val preAdapter = PhotoAdapter()
    preAdapter.setLoadData(split)
    preAdapter.setItemClick { view, position, any ->
        StackManager.currentActivity().startActivity<ImagePagerActivity>(
            "position" to position,
            "url" to split)

    }
    rv_special_content.adapter = preAdapter
}
/**
 * Binds a learning-material item: title, content, audience, a "learned / pages / MB" line and the
 * price, where 0.0 shows 免费. The small card only shows price and the bought mark. The large view
 * also decides between buy and see/download controls.
 */
private fun View.picture(data: HomeBean, searchStr: String = "",small: Boolean) {
    setText(R.id.tv_picture_title,data.title)
    setText(R.id.txt_content,data.content)
    setText(R.id.tv_intro,"适用："+data.useCrowd)
    setText(R.id.tv_detail,"${data.learnNum}人已学习 / ${data.num}页 / ${data.size}MB")
    setText(R.id.tv_money,if (data.price == 0.0) "免费" else "¥${data.price}")
    // iv_buy is shown only when isShow is exactly 1. The price is green when free and orange
    // otherwise.
    if (small){
        if (data.isShow==1){
            this.visibility(R.id.iv_buy,true)
        }else{
            this.visibility(R.id.iv_buy,false)
        }
        this.visibility(R.id.tv_money,true)
        this.visibility(R.id.txt_download,false)
        this.visibility(R.id.tv_see,false)
        if (data.price == 0.0){
            (findViewById<View>(R.id.tv_money) as TextView).setTextColor(Color.parseColor("#49b560"))
        }else{
            (findViewById<View>(R.id.tv_money) as TextView).setTextColor(Color.parseColor("#f66a3f"))
        }
    }else{
        val txt_content = findViewById<TextView>(R.id.txt_content)
        // The line count is known only after layout, so it is checked once in a pre-draw pass.
        // Above 5 lines, the text is clamped to 5 and tv_all is shown with the full text in
        // tv_picture_all. The listener removes itself, and returning false cancels this draw so
        // the next pass uses the new maxLines.
        txt_content.viewTreeObserver.addOnPreDrawListener (object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                //判断textview当前的行数，如果显示不下
                if (txt_content.lineCount > 5){
                    txt_content.maxLines = 5
                    findViewById<TextView>(R.id.tv_all).visibility = View.VISIBLE
                    setText(R.id.tv_picture_all, data.content)
                } else{
                    findViewById<TextView>(R.id.tv_all).visibility = View.GONE
                }
                txt_content.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }
        })
        // Unpaid, priced items viewed by a non-owner show price and buy controls. postAuth 1
        // labels the material 仅可查看, and any other value labels it 可下载.
        if (data.isShow!=1 && data.price != 0.0 &&(App.sApp.token == null || App.sApp.token.isEmpty() || data.userId != App.sApp.id)){
            this.visibility(R.id.tv_money,true)
            this.visibility(R.id.tv_see,false)
            this.visibility(R.id.txt_download,false)
            this.visibility(R.id.tv_buy,true)
            if (data.postAuth == 1){
                setText(R.id.tv_see1, "仅可查看")
            }else{
                setText(R.id.tv_see1, "可下载")
            }
        }else{
            // Otherwise the price is hidden and tv_see is shown. postAuth 2 also reveals
            // txt_download, and other values only shift tv_see's margins. fl_1 becomes INVISIBLE,
            // so it keeps its space.
            this.visibility(R.id.tv_money,false)
            this.visibility(R.id.tv_see,true)
            this.visibility(R.id.txt_download,false)

            if (data.postAuth == 2){
                this.visibility(R.id.txt_download,true)
            }else{
                val tv_see = findViewById<TextView>(R.id.tv_see)
                val params = tv_see.layoutParams as ConstraintLayout.LayoutParams
                if (small){
                    params.setMargins(0, context.dip(30), context.dip(20), 0)
                }else{
                    params.setMargins(0, context.dip(35), context.dip(10), 0)
                }
                tv_see.layoutParams = params
            }
            findViewById<FrameLayout>(R.id.fl_1).visibility = View.INVISIBLE
        }

    }
    // The label text is set on both flags, but only mFlagText2 is made visible.
    val mFlagText = findViewById<View>(R.id.mFlagText) as TextView
    mFlagText.gone()
    mFlagText.text = "学习资料"


    val mFlagText2 = findViewById<View>(R.id.mFlagText2) as TextView
    mFlagText2.visible()
    mFlagText2.text = "学习资料"

    this.visibility(R.id.tv_content,false)
    this.visibility(R.id.tv_free,false)
}
/**
 * Binds a question item using the questioner's avatar, name and time rather than the shared
 * header. The answer, answer images and price hint depend on isShow and on whether the viewer is
 * the answerer or the questioner.
 */
private fun View.questions(data: HomeBean,searchStr: String = "",small: Boolean) {
    this.visibility(R.id.layout_bottom,false)
    (findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.questionerHeadPic)
    setText(R.id.tv_name, data.questionerNickName)
    setText(R.id.tv_time, data.questionCreateTime.getTimeDDMM())
    val tv_content = findViewById<View>(R.id.tv_content) as TextView
    // The question gets the 问： prefix and then the highlighted, possibly truncated question text.
    tv_content.text = "问："
    tv_content.append(getContentStr(data.question, context,searchStr,small))
    if (data.isPrivate == 1) {
        // " (私密)" is 5 chars, so the span over length-4..length colours "(私密)" red and leaves the
        // leading space uncoloured.
        val str = SpannableString("${tv_content.text} (私密)")
        val color = Color.parseColor("#ff4d4d")
        str.setSpan(
                ForegroundColorSpan(color),
                str.length - 4,
                str.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        tv_content.text = str
    }
    // The answer line is shown only once isShow > 0.
    this.visibility(R.id.tv_special_title,data.isShow > 0)
    // No price hint for the answerer, the questioner or a free question. Others see
    // 问题答案已隐藏（price元查看） only while isShow <= 0.
    if (data.answerId == App.sApp.id||data.questionerId == App.sApp.id||data.price == 0.0){
        this.visibility(R.id.tv_pay, false)
    }else{
        if (data.price != 0.0){
            val priceStr = "问题答案已隐藏（${data.price}元查看）"
            setText(R.id.tv_pay, priceStr)
        }
        this.visibility(R.id.tv_pay, data.isShow <= 0)
    }
    val tv_special_title = findViewById<View>(R.id.tv_special_title) as TextView
    tv_special_title.text = "答："
    // The answer is never search-highlighted, because an empty search string is passed.
    tv_special_title.append(getContentStr(data.answer, context, "", small))
    // Question images are shown whenever questionUrl is non-empty. Answer images also require
    // isShow > 0.
    if (!data.questionUrl.isNullOrEmpty()) {
        this.visibility(R.id.rv_special_content1,true)
        val split = data.questionUrl.parseStringList().map { it.addPrefixPath() }
        val rv_special_content1 = findViewById<View>(R.id.rv_special_content1) as RecyclerView
        val gridLayoutManager = GridLayoutManager(rv_special_content1.context, 3)
        rv_special_content1.layoutManager = gridLayoutManager
        val preAdapter = PhotoAdapter()
        preAdapter.setLoadData(split)
        preAdapter.setItemClick { view, position, any ->
            StackManager.currentActivity().startActivity<ImagePagerActivity>(
                "position" to position,
                "url" to split)

        }
        rv_special_content1.adapter = preAdapter
    }else{
        this.visibility(R.id.rv_special_content1,false)
    }
    if (!data.answerUrl.isNullOrEmpty() && data.isShow>0) {
        this.visibility(R.id.rv_special_content2,true)
        val split = data.answerUrl.parseStringList().map { it.addPrefixPath() }
        val rv_special_content2 = findViewById<View>(R.id.rv_special_content2) as RecyclerView
        val gridLayoutManager = GridLayoutManager(rv_special_content2.context, 3)
        rv_special_content2.layoutManager = gridLayoutManager
        val preAdapter = PhotoAdapter()
        preAdapter.setLoadData(split)
        preAdapter.setItemClick { view, position, any ->
            StackManager.currentActivity().startActivity<ImagePagerActivity>(
                "position" to position,
                "url" to split)
        }
        rv_special_content2.adapter = preAdapter
    }else{
        this.visibility(R.id.rv_special_content2,false)
    }
}
/**
 * Binds a video item: price and bought count for the owner, play time and count labels, a hint,
 * and a pay overlay. The player is built for url with the prefix added and is stored in videoMap
 * by position.
 */
@SuppressLint("SetTextI18n")
private fun View.video(position: Int, dataBean: HomeBean, small: Boolean) {
    val tv_statis = findViewById<View>(R.id.tv_statis) as TextView
    tv_statis.text = "¥"+dataBean.price+"/已购"+dataBean.purchaseNum
    if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id && dataBean.price != 0.0) {
        tv_statis.visible()
    } else {
        tv_statis.gone()
    }
    setText(R.id.tv_play_time, dataBean.playTime.toTimeString())
    setText(R.id.tv_play_num, "${dataBean.viewCount}次播放")
    this.visibility(R.id.tv_play_num, true)
    this.visibility(R.id.tv_play_time, true)
    this.visibility(R.id.tv_hint, true)

    // Hint and overlay states are checked in order. The owner gets neither, and a free item (isFee
    // 1 with price 0.0) gets neither. A paid item (isShow > 0) shows (已支付成功) with no overlay.
    // Every other item shows (付费了解更多……) plus the overlay.
    if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) {
        this.visibility(R.id.v_play, false)
        this.visibility(R.id.tv_hint, dataBean.price != 0.0)
        this.visibility(R.id.tv_hint, false)
    } else if (dataBean.isFee == 1 && dataBean.price == 0.0) {
        this.visibility(R.id.v_play, false)
        this.visibility(R.id.tv_hint, false)
    } else if (dataBean.isShow > 0) {
        setText(R.id.tv_hint, "(已支付成功)")
        this.visibility(R.id.v_play, false)
    } else {
        setText(R.id.tv_hint, "(付费了解更多……)")
        this.visibility(R.id.v_play, true)
    }
    findViewById<View>(R.id.v_play)?.let { v_play ->
        v_play.isEnabled = true
        // A tap leads to payment type 8 only when the item is unpaid (isShow 0) and not free
        // (isFee 0). A phone number must be bound first.
        RxView.clicks(v_play)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                if (!App.sApp.token.isNotEmpty() || dataBean.userId != App.sApp.id){
                    if(dataBean.isShow==0&&dataBean.isFee==0){
                        if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
                            StackManager.currentActivity().showPopupWindow(MessageWindow(StackManager.currentActivity()).setMassage("请先绑定手机号", onClick = ContentAdapterHelperVideoClosure1x2x1))
                        }else{
                            StackManager.currentActivity().startActivity<PayActivity>(
                                    "type" to 8,
                                    "money" to dataBean.price,
                                    "toId" to dataBean.userId,
                                    "questionId" to dataBean.id,
                                    "position" to if (small) position else -1)
                        }
                    }
                }
            }
    }
    val video_item_player = findViewById<View>(R.id.video_item_player) as SampleCoverVideo
    video_item_player.defaultVideoOption(
        dataBean.url.addPrefixPath(),
        dataBean.thumbnailUrl.addPrefixPath(),
        ContentAdapterHelperVideoInlinedApplyLambda2(this, dataBean, small, position)
    )
        .setPlayPosition(position)
        .setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            this.visibility(R.id.tv_play_num, currentPosition <= 0)
            this.visibility(R.id.tv_play_time, currentPosition <= 0)
            // && binds tighter than ||, so this reads as owner OR (isFee 1 AND price 0.0). Those
            // users never see the hint, and others see it only while the position is 0.
            if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id||dataBean.isFee == 1 && dataBean.price == 0.0) {
                this.visibility(R.id.tv_hint, false)
            }else{
                this.visibility(R.id.tv_hint, currentPosition <= 0)
            }

        }
        .build(video_item_player)
    // Same release-then-store step as the other players, keyed by adapter position.
    val fromMap = videoMap[position]
    fromMap?.release()
    videoMap[position] = video_item_player
}
/**
 * Binds an audio item: an optional external link, an optional image grid, a duration label, a
 * payment hint, and a tap on tv_audio that plays, stops or routes to payment. Playback state is
 * kept in the top-level audio fields so only one row plays at a time.
 */
@SuppressLint("SetTextI18n")
private fun View.audio(position: Int, dataBean: HomeBean,searchStr: String = "",small: Boolean) {
    findViewById<View>(R.id.tv_url)?.let { tv_url ->
        tv_url.isEnabled = true
        RxView.clicks(tv_url)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Logs the url, then opens extraUrl1 in the in-app WebViewActivity.
                dataBean.extraUrl1.loge()

                StackManager.currentActivity().startActivity<WebViewActivity>("url" to dataBean.extraUrl1)
            }
    }
    val tv_statis = findViewById<View>(R.id.tv_statis) as TextView
    tv_statis.text = "¥"+dataBean.price+"/已购"+dataBean.purchaseNum.toString()
    if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id && dataBean.price != 0.0) {
        tv_statis.visible()
    } else {
        tv_statis.gone()
    }

    if (dataBean.extraUrl1.isNullOrEmpty()) {
        this.visibility(R.id.tv_url, false)
    } else {

        this.visibility(R.id.tv_url, true)
    }
    //图片
    if (dataBean.extraUrl?.length?:0 > 0) {
        this.visibility(R.id.rv_special_content, true)
        val split = dataBean.extraUrl.parseStringList().map { it.addPrefixPath() }
        val rv_special_content = findViewById<View>(R.id.rv_special_content) as RecyclerView
        val gridLayoutManager = GridLayoutManager(rv_special_content.context, 3)
        rv_special_content.layoutManager = gridLayoutManager
        val preAdapter = PhotoAdapter()
        preAdapter.setLoadData(split)
        preAdapter.setItemClick { view, position, any ->
            StackManager.currentActivity().startActivity<ImagePagerActivity>(
                "position" to position,
                "url" to split)

        }
        rv_special_content.adapter = preAdapter
        // On the small card, any ACTION_UP on the grid opens the item's detail page. Returning
        // false lets the grid still handle the touch, so image taps keep working.
        rv_special_content.setOnTouchListener { view, motionEvent ->
            if (small) {
                if (view.id != 0){
                    //判断是在 手指松开
                    if (motionEvent.action == MotionEvent.ACTION_UP) {
                        StackManager.currentActivity().startActivity<BodyLetterActivity>("type" to dataBean.typeAdapter,"id" to dataBean.id.toLong())

                    }
                }
            }
            false
        }
    } else {
        this.visibility(R.id.rv_special_content, false)
    }

    // The label starts at the total play time. onProgress later turns it into a countdown.
    setText(R.id.tv_audio, dataBean.playTime.toTimeString())
    this.visibility(R.id.tv_hint, true)

    // The owner of a priced item and free items get no hint. A paid item gets (已支付成功), and
    // anything else gets the pay prompt.
    if (App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id && dataBean.price != 0.0) {
        this.visibility(R.id.tv_hint, false)
    } else if (dataBean.isFee == 1 && dataBean.price == 0.0) {
        this.visibility(R.id.tv_hint, false)
    } else if (dataBean.isShow > 0) {
        setText(R.id.tv_hint, "(已支付成功)")
    } else {
        setText(R.id.tv_hint, "(付费了解更多……)")
    }
    findViewById<View>(R.id.tv_audio)?.let { tv_audio ->
        tv_audio.isEnabled = true
        RxView.clicks(tv_audio)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                // Playback is allowed for the owner, for a paid item (isShow != 0) or for an item
                // with nonzero isFee. Everyone else is sent to payment type 9.
                if ((App.sApp.token.isNotEmpty() && dataBean.userId == App.sApp.id) || dataBean.isShow!=0||dataBean.isFee!=0){
                    // A second tap on the row that is playing just stops it, because
                    // initAudioTextView stops the player and resets the label.
                    if(LastPosition==position&& audioPlaying){
                        initAudioTextView()
                    }else {
                        // Starting a new item first stops whatever plays and resets the previous
                        // row's label. It then records this row as the current audio.
                        initAudioTextView()
                        mData = dataBean
                        audioItemView = this@audio
                        audioPlaying = true
                        LastPosition = position
                        AudioManager.AudioPlayHelper1.getInstance()
                                .init(object : AudioManager.AudioPlayHelper1.ProgressCallBack {
                                    override fun onProgress(progress: Int, duration: Int) {
                                        //计算剩余时间
                                        var currentTime = 0
                                        // Remaining whole seconds, by integer division. Example:
                                        // duration 90000 ms and progress 30500 ms gives 59. When
                                        // nothing remains (detal <= 0), the full duration of 90 is
                                        // shown instead.
                                        var detal = (duration - progress) / 1000
                                        if (detal > 0) {
                                            currentTime = detal
                                        } else {
                                            currentTime = duration / 1000
                                        }
                                        this@audio.setText(R.id.tv_audio, currentTime.toTimeString())
                                    }

                                    override fun onFinish() {

                                        // LastPosition is kept, but audioPlaying is cleared, so
                                        // the next tap on this row starts playback again instead
                                        // of stopping.
                                        audioPlaying = false
                                        this@audio.setText(R.id.tv_audio, dataBean.playTime.toTimeString())
                                    }
                                })
                        // With an empty url, the row is still recorded as playing but nothing is
                        // played.
                        if (dataBean.url.length > 0)
                            AudioManager.AudioPlayHelper1.getInstance()
                                    .playUrl(dataBean.url.addPrefixPath())
                    }
                }else{
                    if (App.sApp.userBean!!.phone.isNullOrEmpty()) {
                        StackManager.currentActivity().showPopupWindow(MessageWindow(StackManager.currentActivity()).setMassage("请先绑定手机号", onClick = ContentAdapterHelperAudioClosure1x5x1))
                    }else{
                        StackManager.currentActivity().startActivity<PayActivity>(
                                "type" to 9,
                                "money" to dataBean.price,
                                "toId" to dataBean.userId,
                                "questionId" to dataBean.id,
                                "position" to if (small) position else -1)
                    }
                }
            }
    }
}
/**
 * Binds a general post: an optional link to extraUrl, an optional highlighted title, the content,
 * and a url image grid in which a tap (not a drag) opens the detail page.
 */
private fun View.assist(data: HomeBean,searchStr: String = "",small: Boolean) {
    findViewById<View>(R.id.tv_url)?.let { tv_url ->
        tv_url.isEnabled = true
        RxView.clicks(tv_url)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                data.extraUrl.loge()
                StackManager.currentActivity().startActivity<WebViewActivity>("url" to data.extraUrl)
            }
    }
    if (data.extraUrl.isNullOrEmpty()) {
        this.visibility(R.id.tv_url, false)
    } else {
        this.visibility(R.id.tv_url, true)
    }
    //标题
    val tv_content = findViewById<View>(R.id.tv_content) as TextView
    // The title goes through getContentStr, so it is cut at 160 chars on the small card and search
    // matches are coloured.
    if (data.title != null && data.title?.length?:0>0) {
        tv_content.visible()
        tv_content.text = getContentStr(data.title, tv_content.context,searchStr,small)
    } else {
        tv_content.gone()
    }
    val tv_special_title = findViewById<View>(R.id.tv_special_title) as TextView
    tv_special_title.text = data.content
    tv_special_title.visible()
    if (data.url.isEmpty()){
        this.visibility(R.id.rv_special_content,false)
    }else{
        val split = data.url.parseStringList().map { it.addPrefixPath() }
        this.visibility(R.id.rv_special_content,true)
        val rv_special_content = findViewById<View>(R.id.rv_special_content) as RecyclerView
        val gridLayoutManager = GridLayoutManager(rv_special_content.context, 3)
        rv_special_content.layoutManager = gridLayoutManager
        val preAdapter = PhotoAdapter()
        preAdapter.setLoadData(split)
        preAdapter.setItemClick { view, position, any ->
            StackManager.currentActivity().startActivity<ImagePagerActivity>(
                "position" to position,
                "url" to split)

        }
        rv_special_content.adapter = preAdapter
        var downX = 0f
        var downY = 0f
        // Tells a tap from a scroll. The pointer must end within 5 px of where it went down on
        // both axes. Example: down at (100,200) and up at (103,198) opens BodyLetterActivity, but
        // up at (110,200) does not. Returning false leaves normal grid handling, including image
        // clicks, in place.
        rv_special_content.setOnTouchListener { view, motionEvent ->
            //判断是在按
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                downX = motionEvent.x
                downY = motionEvent.y
            }
            else if (motionEvent.action == MotionEvent.ACTION_UP) {
                if (view.id != 0){
                    //判断是在 手指松开
                    // 如果手指离开屏幕时，坐标位置与手指按下时的一样，视为点击事件
                    if (Math.abs(downX - motionEvent.x) <= 5 && Math.abs(downY - motionEvent.y) <= 5) {
                        StackManager.currentActivity().startActivity<BodyLetterActivity>("type" to data.typeAdapter,"id" to data.id.toLong())
                    }
                }
            }

            false
        }
    }

    // The label text is set but the flag stays hidden.
    val mFlagText = findViewById<View>(R.id.mFlagText) as TextView
    mFlagText.gone()
    mFlagText.text = "推荐内容"
}
/**
 * Binds an activity item: highlighted title, content line and an image grid built from url.
 */
private fun View.activity(data: HomeBean,searchStr: String = "",small: Boolean) {
    this.visibility(R.id.tv_free,false)

    setText(R.id.tv_content, getContentStr(data.title, context,searchStr,small))
    setText(R.id.tv_special_title, data.content)
    this.visibility(R.id.tv_special_title, true)

    val split = data.url.parseStringList().map { it.addPrefixPath() }
    val rv_special_content = findViewById<View>(R.id.rv_special_content) as RecyclerView
    val gridLayoutManager = GridLayoutManager(rv_special_content.context, 3)
    rv_special_content.layoutManager = gridLayoutManager
    val preAdapter = PhotoAdapter()
    preAdapter.setLoadData(split)
    preAdapter.setItemClick { view, position, any ->
        StackManager.currentActivity().startActivity<ImagePagerActivity>(
            "position" to position,
            "url" to split)

    }
    rv_special_content.adapter = preAdapter
}
/**
 * Binds a Q&A card with its own header, taken from headPic, nickName and createTime; showSpecial
 * does not call setSameData for it. It also binds counters and praise state, the highlighted
 * title, the question description and images. A tap on the image grid, not a drag, opens
 * QADetailsActivity with the item and its position.
 */
private fun View.showQA(position: Int, data: HomeBean,searchStr: String = "",small: Boolean){
    this.visibility(R.id.layout_bottom,true)
    setText(R.id.tv_share, data.shareCount.toString())
    setText(R.id.tv_discuss, data.commentCount.toString())
    (findViewById<View>(R.id.tv_praise) as TextView).apply {
        givePraise(data.like.isSelect())
        text= data.likeCount.toString()
    }
    (findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)
    setText(R.id.tv_name, data.nickName)
    setText(R.id.tv_time, data.createTime.getTimeDDMM())
    (findViewById<View>(R.id.tv_statis) as TextView).apply {
        if (App.sApp.token.isNotEmpty() && data.userId == App.sApp.id && data.price != 0.0) {
            visible()
        } else {
            gone()
        }
        // For the owner of a priced item, this shows the price and viewCount after 已购.
        text = "¥"+data.price+"/已购："+data.viewCount
    }
    (findViewById<View>(R.id.mFlagText) as TextView).visible()
    (findViewById<View>(R.id.tv_content) as TextView).apply {
        if (!data.title.isNullOrEmpty()) {
            visible()
            text = getContentStr(data.title, context,searchStr,small)
        } else {
            gone()
        }
    }
    (findViewById<View>(R.id.tv_subhead) as TextView).apply {
        // Colour and background are set explicitly, because the same tv_subhead may have been
        // styled as a grey repost block for a typeAdapter 9 item.
        visible()
        text = data.getqDes()
        setTextColor(Color.parseColor("#333333"))
        background = null

    }
    val rv_special_content1 = findViewById<View>(R.id.rv_special_content1) as RecyclerView
    rv_special_content1.apply {
        // The grid is shown only for a non-empty getqPictureUrl, and both a null and an empty
        // value hide it.
        if (data.getqPictureUrl() != null && data.getqPictureUrl()?.length?:0>0) {
            visible()
            val split = data.getqPictureUrl()!!.parseStringList().map { it.addPrefixPath() }
            val gridLayoutManager = GridLayoutManager(this.context, 3)
            this.layoutManager = gridLayoutManager
            this.adapter = PhotoAdapter().apply {
                setLoadData(split)
                setItemClick { view, position, any ->
                    StackManager.currentActivity().startActivity<ImagePagerActivity>(
                        "position" to position,
                        "url" to split)

                }

            }
        } else {
            gone()

        }
        if (data.getqPictureUrl() == null){
            gone()
        }
    }
    var downX = 0f
    var downY = 0f
    // Uses the same 5 px tap test as assist(), but opens QADetailsActivity instead of
    // BodyLetterActivity.
    rv_special_content1.setOnTouchListener { view, motionEvent ->
        //判断是在按
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            downX = motionEvent.x
            downY = motionEvent.y
        }
        else if (motionEvent.action == MotionEvent.ACTION_UP) {
            if (view.id != 0){
                //判断是在 手指松开
                // 如果手指离开屏幕时，坐标位置与手指按下时的一样，视为点击事件
                if (Math.abs(downX - motionEvent.x) <= 5 && Math.abs(downY - motionEvent.y) <= 5) {
                    QADetailsActivity.start(StackManager.currentActivity(), data, position)
                }
            }

        }

        false
    }
}

/**
 * Releases the player stored at position, if any, and always stops audio, whichever row is
 * playing. The map entry itself is kept.
 */
fun closeOne(position: Int?) {
    val video = videoMap[position]
    video?.release()
    initAudioTextView()
}

/**
 * Releases every stored player and stops audio. Entries stay in videoMap, and later binds release
 * them again before replacing them.
 */
fun closeAll() {
    for ((key, video) in videoMap) {
        video.release()
    }
    initAudioTextView()
}

/**
 * Releases every player except the one stored at position. The identity check also spares that
 * same player instance if it is stored under another key. Audio is always stopped.
 */
fun closeOther(position: Int) {
    for ((key, video) in videoMap) {
        if (key != position && video !== videoMap[position]) {
            video.release()
        }
    }
    initAudioTextView()
}

/**
 * Releases players whose key lies outside the inclusive range start..end. Example: start 3, end 7
 * releases keys 2 and 8 and keeps 3 to 7. Audio is always stopped.
 */
fun closeOther(start: Int, end: Int) {
    for ((key, video) in videoMap) {
        if (start > key || end < key) {
            video.release()
        }
    }
    initAudioTextView()
}

/**
 * Stops the shared player and resets the last audio row's tv_audio to its total play time. Every
 * close function and every new audio start runs through this.
 */
fun initAudioTextView() {
    audioPlayer.stop()
    audioPlaying = false
    if (audioItemView != null && mData != null) {
        // only audio items, directly or as the post of an aggregation item, show a play time
        if (mData!!.typeAdapter != 6) {
            if (mData!!.typeAdapter != 9) {
                return
            }
            if (mData!!.post.typeAdapter != 6) {
                return
            }
        }
        audioItemView!!.setText(R.id.tv_audio, mData!!.playTime.toTimeString())
    }
}

fun String.getLinkSpan():CharSequence{
    var msg = this
    if (!msg.isWebUrl()){
        return ""
    }
    return SpannableString(" @网页链接").apply {
        setSpan(object : URLSpan(msg) {
            override fun onClick(widget: View?) {
                StackManager.currentActivity().startActivity<WebViewActivity>("url" to url)
            }

            override fun updateDrawState(ds: TextPaint?) {
                super.updateDrawState(ds)
                ds?.color = Color.parseColor("#0092d9")
                ds?.isUnderlineText = false
            }
        }, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
fun getSpanContentStr(msg: String,context: Context,str: String,small: Boolean):CharSequence?{
    var shortMsg = msg
    if (msg.isNullOrEmpty()) return ""
    var spanLength = 0
    val sb = if (msg.length > 160  && small) {
        shortMsg = msg.substring(0, 160)
        SpanBuilder("$shortMsg…(全文)").apply {
            color(context, shortMsg.length, shortMsg.length+ "…(全文)".length, R.color.color_0092d9)
        }
    } else {
        SpanBuilder(msg)
    }
    if (shortMsg.contains("//@")){
        var startLength = 0
        // Offsets come from splitting the full msg on "//", and each step adds the piece length
        // plus 2 for the removed separator. Example: "hi//@u1:ok" splits into "hi" (next start 4)
        // and "@u1:ok". There ':' is at index 3, so 4..7 is coloured, which covers "@u1".
        msg.split("//")
                .forEach {
                    if (it.startsWith("@")){
                        var end = -1
                        for (index in 0 until it.length) {
                            if (it[index] == ':'){
                                end = index
                                break
                            }
                        }
                        var endLength = startLength + end
                        try {
                            sb.run {
                                color(context, startLength, endLength, R.color.color_0092d9)
                            }
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val rest = it.substring(end + 1)

                        // Inside a chain segment, search matches are coloured only after the name.
                        // The offset starts one past the ':' and moves forward by each split piece
                        // plus the match length.
                        if (str.isNotEmpty() && rest.contains(str)){
                            endLength++
                            rest.split(str)
                                    .forEach { part ->
                                        try {
                                            endLength += part.length
                                            sb.run {
                                                color(context, endLength, str.length + endLength, R.color.color_e60000)
                                            }
                                            endLength += str.length
                                        }catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                        }
                    }

                    startLength += it.length + 2
                }
    } else if (str.isNotEmpty() && shortMsg.contains(str)){
        // Each piece moves the offset past the unmatched text, the next str.length chars are
        // coloured red, and then the offset moves past that match. Example: "abcab" with "b"
        // colours 1..2 and then 4..5.
        shortMsg.split(str)
            .forEach {
                try {
                    spanLength += it.length
                    sb.run {
                        color(context, spanLength, str.length + spanLength, R.color.color_e60000)
                    }
                    spanLength += str.length
                }catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
    return sb.build()
}
/**
 * Same truncation as above, followed by red highlighting of every search match using a running
 * offset. The offset moves past each piece, colours the match, then moves past the match. Example:
 * "xayaz" with "a" colours 1..2 and 3..4. An empty msg returns "", and an empty search string
 * leaves the text uncoloured apart from the truncation suffix.
 */
fun getContentStr(msg: String,context: Context,str: String,small: Boolean):CharSequence{
    if (msg.isNullOrEmpty()) return ""
    var msg = msg
    var spanLength = 0
    var endLength = 0
    val sb = if (msg.length > 160 && small) {
        msg = msg.substring(0, 160)
        SpanBuilder("$msg…(全文)").apply {
            color(context, msg.length, msg.length+ "…(全文)".length, R.color.color_0092d9)
        }
    } else {
        SpanBuilder(msg)
    }
    if (str.isNotEmpty() && msg.contains(str)){
        msg.split(str)
        .forEach {
            try {
                spanLength = endLength+it.length
                sb.run {
                    color(context, spanLength, spanLength + str.length, R.color.color_e60000)
                }
                endLength = spanLength + str.length
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return sb.build()
}

/**
 * A Q&A item (aggrType 3 or type 10) is always shown with showQA, whatever type is passed. Other
 * items get the shared header first, and then a binder chosen by type. Type codes with no case,
 * such as 1 or 9, keep only the shared header.
 */
private fun View.showSpecial(position: Int, data: HomeBean, type: Int,searchStr: String = "",small: Boolean) {
    if (data.aggrType==3 || data.type == 10){
        showQA(position, data,searchStr,small)
    }else{
        setSameData(data, searchStr,small)
        when (type) {
        -1 -> questions(data,searchStr,small)
        2 -> video(position, data,small)
        3 -> rv(data,searchStr,small)
        4 -> picture(data,searchStr,small)
        5 -> {
            recommend(data,searchStr,small)
        }
        6 -> audio(position, data,searchStr,small)
        7 -> assist(data,searchStr,small)
        8 -> activity(data,searchStr,small)
        11 -> initLive(position, data,searchStr,small)
        else -> {

        }
    }
    }


}
/**
 * Binds a review row: avatar, name, time, content and a score shown both as "N分" and on the rating
 * bar. Up to the first three parsed labels become orange pill TextViews. layout_type is emptied
 * first, so rebinding does not duplicate them.
 */
@SuppressLint("SetTextI18n")
fun View.upEvaluate(data: DiscussBean){
    (findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)
    setText(R.id.tv_name, data.nickName)
    setText(R.id.tv_time, data.createTime.getTimeDDMM())
    setText(R.id.tv_content, data.content)
    setText(R.id.tv_level, "${data.level}分")
    (findViewById<View>(R.id.rb_grade) as RatingBar).rating = data.level.toFloat()
    if (data.lable != null && data.lable.isNotEmpty()){
        val layout_type = findViewById<View>(R.id.layout_type) as LinearLayout
        layout_type.removeAllViews()
        data.lable.parseStringList().take(3).forEach {
            TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    rightMargin = context.dp2px(22)
                }
                setTextColor(context.getColorKt(R.color.color_ff8200))
                setBackgroundResource(R.drawable.ff8200_round_5)
                setPadding(context.dp2px(10),0, context.dp2px(10),0)
                textSize = 13f
                text = it
            }.also {
                layout_type.addView(it)
            }
        }
    }
}

/**
 * Fills the header and counters shared by most item types. A null content is replaced with "",
 * which getContentStr returns unchanged as "".
 */
private fun View.setSameData(data: HomeBean, searchStr: String = "",small: Boolean) {
    (findViewById<View>(R.id.iv_portrait) as ImageViewJust).setImageRound().setImage(data.headPic)
    setText(R.id.tv_name, data.nickName)

    setText(R.id.tv_time, data.createTime.getTimeDDMM())
    setText(R.id.tv_content, getContentStr(data.content ?: "", context, searchStr, small))
    setText(R.id.tv_share, data.shareCount.toString())
    setText(R.id.tv_discuss, data.commentCount.toString())
    setText(R.id.tv_praise, data.likeCount.toString())
    (findViewById<View>(R.id.tv_praise) as TextView).apply {
        givePraise(data.like.isSelect())
    }
}

/**
 * Only wires tv_url to open data.url in WebViewActivity. Everything else comes from setSameData.
 */
private fun View.recommend(data: HomeBean,searchStr: String = "",small: Boolean) {
    findViewById<View>(R.id.tv_url)?.let { tv_url ->
        tv_url.isEnabled = true
        RxView.clicks(tv_url)
            .throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                data.url.loge()
                StackManager.currentActivity().startActivity<WebViewActivity>("url" to data.url)
            }
    }
}

/**
 * Maps a type code to its item layout. Codes without their own case, including 3, 8 and 9, use
 * item_special_rv.
 */
fun getSpecialRes(type: Int) = when (type) {
    -1 -> R.layout.item_special_issue
    1 -> R.layout.item_special_undefined
    2 -> R.layout.item_special_video
    4 -> R.layout.item_learning_data
    5 -> R.layout.item_special_webpage
    6 -> R.layout.item_special_audio
    7 -> R.layout.item_special_book
    10 ->R.layout.item_special_qa
    11 ->R.layout.item_special_live
    else -> R.layout.item_special_rv
}
