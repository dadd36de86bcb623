/*
 * Kotlin helpers for screens. The network actions (protocol pages, likes, favourites, comments,
 * image upload) build an HttpManager observable and hand the caller's lambda to requestSucceed.
 * The small view, text and lookup helpers need no network. Several extensions have a
 * plain-function twin that takes the receiver as its first argument and forwards to it. @JvmName
 * gives the extension a different Java name, because both would otherwise compile to the same
 * static signature.
 */
package com.torvero.wzx.utils

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.cytevia.just.activity.RTFViewActivity
import com.cytevia.just.base.BaseJustActivity
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.getString
import com.cytevia.just.utlis.kt.isLocalPath
import com.cytevia.just.utlis.kt.removePrefixPath
import com.cytevia.just.utlis.kt.requestSucceed
import com.torvero.wzx.R
import com.torvero.wzx.bean.UserBankBean
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.SearchHistoryActivity
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

/**
 * 查看协议：0 隐私政策，其他为该 id 的协议
 */
fun BaseJustActivity.protocol(type: Int) {
    (if (type == 0) HttpManager.getProtocolUser() else HttpManager.getProtocol(type.toString()))
            .requestSucceed(this, true) {
                startActivity<RTFViewActivity>(RTFViewActivity.CONTENT to it.getString("content"),
                        RTFViewActivity.TITLE to it.getString("title", "隐私政策"))
            }
}

/**
 * 账号能否登录：被禁用（status 为 1）的不能
 */
fun RequestHelper.checkUser(context: Context, user: UserBean): Boolean {
    // Only status 1 is refused; any other value, 0 included, returns true.
    if (user.status == 1) {
        showToast("该账号已被禁用")
        return false
    }
    return true
}

/**
 * 点赞的样式：已赞为橙色
 */
@JvmName("givePraiseOf")
fun TextView.givePraise(isPraise: Boolean) {
    isSelected = isPraise
    setTextColor(Color.parseColor(if (isPraise) "#ff8200" else "#999999"))
}

fun givePraise(textView: TextView, isPraise: Boolean) = textView.givePraise(isPraise)

/**
 * 给动态点赞（已赞则取消），成功后以新的状态回调
 */
@JvmName("givePraiseEssayOf")
fun Context.givePraiseEssay(postId: Int, isPraise: Boolean, result: (Boolean) -> Unit) {
    (if (isPraise) HttpManager.deletePostLike(postId) else HttpManager.savePostLike(postId))
            .requestSucceed(this as? RequestHelper) { _: Any? -> result(!isPraise) }
}

fun givePraiseEssay(context: Context, postId: Int, isPraise: Boolean, result: (Boolean) -> Unit) =
        context.givePraiseEssay(postId, isPraise, result)

/**
 * 给评论点赞（已赞则取消），成功后更新样式并以新的状态回调
 */
fun givePraiseComment(commentId: Int, textView: TextView, isPraise: Boolean, result: (Boolean) -> Unit) {
    // A single endpoint toggles a comment's like, so isPraise here only decides the new style and
    // the value passed on to result.
    HttpManager.updateLikeCount(commentId).requestSucceed(textView.context as? RequestHelper) { _: Any? ->
        textView.givePraise(!isPraise)
        result(!isPraise)
    }
}

/**
 * 收藏动态（已收藏则取消）
 */
@JvmName("postCollectOf")
fun Context.postCollect(postId: Int, isCollect: Boolean, result: () -> Unit) {
    (if (isCollect) HttpManager.deletePostCollect(postId) else HttpManager.savePostCollect(postId))
            .requestSucceed(this as? RequestHelper) { _: Any? -> result() }
}

fun postCollect(context: Context, postId: Int, isCollect: Boolean, result: () -> Unit) =
        context.postCollect(postId, isCollect, result)

/**
 * 发表评论（[type] 1）或回复评论（2），[isForward] 为 1 时同时转发
 */
fun commentPostKt(type: Int, replyUserId: Int, commentId: Int, postId: Int, content: String, isForward: Int,
                  forwardPostId: Int, title: String, helper: RequestHelper, succeed: () -> Unit) {
    HttpManager.commentPost(type, replyUserId, commentId, postId, content, isForward, forwardPostId, title)
            .requestSucceed(helper, true) { _: Any? -> succeed() }
}

/**
 * 银行卡的名称：银行名和卡号后四位
 */
@JvmName("getNameStringOf")
fun UserBankBean.getNameString(): String = "$bankName(${accountId.takeLast(4)})"

fun getNameString(bank: UserBankBean): String = bank.getNameString()

/**
 * 订单类型的名称
 */
fun Int.getPayString(): String = when (this) {
    // Code 6 has no name of its own and, like any unlisted code, falls to 其他.
    1 -> "打赏"
    2 -> "一元查看"
    3 -> "订阅"
    4 -> "付费咨询"
    5 -> "充值"
    7 -> "QA查看"
    8 -> "视频"
    9 -> "音频"
    10 -> "学习资料"
    else -> "其他"
}

/**
 * 打开搜索（先是搜索历史）
 */
fun Fragment.startSearchActivity() {
    startActivity(Intent(context, SearchHistoryActivity::class.java))
}

/**
 * 上传图片：本机的先上传，已在服务器的保留，得到逗号分隔的服务器路径
 */
fun parseAndUpload(paths: List<String>): Observable<String> {
    // Empty strings are dropped first. When nothing is left, the result is an empty string and no
    // request is made.
    val list = paths.filter { it.isNotEmpty() }
    if (list.isEmpty()) return Observable.just("")
    // concatMap subscribes to each item's observable in turn, so the paths keep the input order.
    // For example, [local a.jpg, server path b] becomes the uploaded path of a.jpg, then b with
    // its prefix removed. An error from any upload ends the whole observable with that error.
    return Observable.fromIterable(list)
            .concatMap { if (it.isLocalPath()) HttpManager.uploadImage(it, 1) else Observable.just(it.removePrefixPath()) }
            .toList().toObservable()
            .map { it.joinToString(",") }
}

/**
 * 输入改变时回调新的内容
 */
fun EditText.addTextWatcher(changed: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // A null Editable is reported as an empty string. The other two callbacks are left
            // empty, so only the text after each change reaches changed.
            changed(s?.toString() ?: "")
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })
}

/**
 * 选择时间用的小时 00-23
 */
fun getHourTimeDate(): List<String> = (0..23).map { "%02d".format(it) }

/**
 * 选择时间用的分钟 00-59
 */
fun getMinTimeDate(): List<String> = (0..59).map { "%02d".format(it) }

/**
 * 草稿列表项底部按草稿类型显示的提示布局（DraftsAdapter 填进 item_drafts 的 mDraftStub）
 */
fun getDraftsSpecialRes(type: Int): Int = when (type) {
    // Types 3 and 7 share the album layout. Type 1, 8, 9 and any other unlisted type get the text
    // layout.
    2 -> R.layout.item_drafts_special_video
    3, 7 -> R.layout.item_drafts_special_album
    4 -> R.layout.item_drafts_special_pdf
    5 -> R.layout.item_drafts_special_link
    6 -> R.layout.item_drafts_special_audio
    10 -> R.layout.item_drafts_special_qa
    11 -> R.layout.item_drafts_special_live
    else -> R.layout.item_drafts_special_text
}
