/*
 * Shows one comment with its replies: it loads them from the server, fills a header view and a
 * list, and lets the user post replies. The lazily read id and type extras pick the comment that
 * getData fetches and the mode passed to each DiscussWindow. Tapping tv_discuss replies to the
 * item's own userId and id. Any other tap, or the long-press option, replies through
 * commentComment instead. Every successful post closes the window and calls getData(1) again, so
 * the header, list and title count show the new reply.
 */
package com.torvero.wzx.ui.home

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.kt.getColorKt
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.window.JustSelectWindow
import com.google.gson.JsonSyntaxException
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.CommentDetailBean
import com.torvero.wzx.bean.CommentDetailsBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.home.adapter.DiscussDetailsAdapter
import com.torvero.wzx.ui.window.DiscussWindow
import com.torvero.wzx.utils.commentPostKt
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_discuss_details.*
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

class DiscussDetailsActivity : BaseActivity() {

    private val discussDetailsAdapter = DiscussDetailsAdapter()

    /**
     * Falls back to 0L when the intent carries no "id" extra; getData sends this value as the
     * comment to fetch.
     */
    private val id by lazy {
        intent.getLongExtra("id", 0L)
    }

    /**
     * Defaults to true when absent; it is only handed on to DiscussWindow.
     */
    private val type by lazy {
        intent.getBooleanExtra("type", true)
    }

    override fun initView() {
        super.initView()
        // Starts as a zero count until onNext sets the title from replyCount.
        setTitle("0条回复")
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = discussDetailsAdapter
    }

    override fun initEvent() {
        super.initEvent()

        discussDetailsAdapter.setItemClick { view, _, bean ->
            when (view) {
                R.id.tv_discuss -> {
                    // When recover is true and the item has content, the quoted text is appended,
                    // e.g. msg "ok", nickName "A", content "hi" gives "ok//@A:hi", and the flag
                    // argument becomes 1; otherwise msg is sent unchanged with 0.
                    showPopupWindow(DiscussWindow(this, type) { msg, recover, dismiss ->
                        var s = msg
                        if (!bean.content.isNullOrEmpty() && recover)
                            s = msg + "//@" + bean.nickName + ":" + bean.content
                        commentPostKt(2, bean.userId, bean.id, bean.postId, s, if (recover) 1 else 0, bean.postId, "", this) {
                            showToast("回复成功")
                            dismiss.invoke()
                            getData(1)
                        }
                    })
                }
                else -> commentComment(bean)
            }
        }

        discussDetailsAdapter.setItemLongClick { view, _, bean ->

            // Options are only offered for replies written by other users
            val replyUserId = bean.replyUserId
            // The options window opens only when replyUserId differs from App.sApp.id, so
            // long-pressing an item whose replyUserId is the current user's id does nothing.
            if (replyUserId != App.sApp.id) {
                val window = JustSelectWindow(this)
                window.addText("回复", { commentComment(bean) })
                // The report option only shows a toast; no request is sent.
                window.addText("举报") {
                    showToast("举报")
                }
                showPopupWindow(window)
            }

        }

    }


    override fun initData() {
        super.initData()
        getData(1)
    }

    /**
     * The request is subscribed on the io scheduler, and the loading dialog is shown in
     * doOnSubscribe. Results are delivered on the main thread, so onNext can touch views directly.
     */
    fun getData(page: Int) {
        HttpManager.getReplyCommentByCommentId(id, 1)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoadDialog()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Any> {

                    var disposable: Disposable? = null
                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // The disposable is kept for onComplete and also passed to cancelRequest.
                        cancelRequest(d)
                    }

                    override fun onError(t: Throwable) {
                        dismissLoadDialog()
                        var message = t.message
                        // Parse, connection, timeout and HTTP failures get fixed messages. Any
                        // other throwable keeps t.message, which can be null.
                        when (t) {
                            is JsonSyntaxException -> {
                                message = "数据解析出错！"
                            }
                            is ConnectException -> {
                                message = "网络异常，请检查您的网络状态！"
                            }
                            is SocketTimeoutException -> {
                                message = "网络异常，请检查您的网络状态！"
                            }
                            is HttpException -> {
                                message = "服务器异常，请稍后重试！"
                            }
                        }
                        showToast(message)
                        t.printStackTrace()
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        if (disposable != null && !disposable!!.isDisposed)
                            disposable?.dispose()
                    }

                    override fun onNext(t: Any) {
                        dismissLoadDialog()
                        // Unchecked cast: a null result or a code that interceptResultData claims
                        // stops here without touching the UI.
                        val httpData = t as ResultData<CommentDetailBean>?
                        if (httpData == null || interceptResultData(httpData.code)) {
                            return
                        }
                        if (httpData.code == succeedCode) {
                            httpData.data.run {
                                // The second argument is true only when page is 1.
                                discussDetailsAdapter.setLoadData(
                                        comments,
                                        page == 1
                                )
                                // The header is a view in the activity's layout, not a list item;
                                // it is repainted white and refilled from the converted bean on
                                // each load.
                                val itemDiscussDetailsView = findViewById<View>(R.id.item_discuss_details)
                                itemDiscussDetailsView.setBackgroundColor(getColorKt(R.color.color_ffffff))
                                discussDetailsAdapter.upUi(itemDiscussDetailsView, toCommentDetailsBean())
                                setTitle("${replyCount}条回复")
                            }
                        } else showToast(httpData.msg)
                    }
                })
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_discuss_details
    }

    /**
     * Replies to a reply: unlike the tv_discuss path, it targets bean.replyUserId and
     * bean.commentId, and it uses the same quoting rule driven by react.
     */
    private fun commentComment(bean: CommentDetailsBean) {
        showPopupWindow(DiscussWindow(this, type) { msg, react, dismiss ->
            var s = msg
            if (!bean.content.isNullOrEmpty() && react)
                s = msg + "//@" + bean.nickName + ":" + bean.content
            commentPostKt(
                    2, bean.replyUserId, bean.commentId, bean.postId, s, if (react) 1 else 0,
                    bean.postId, "", this
            ) {
                showToast("回复成功")
                dismiss.invoke()
                getData(1)
            }
        })
    }

}
