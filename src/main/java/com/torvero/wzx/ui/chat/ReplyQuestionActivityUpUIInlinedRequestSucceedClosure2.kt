/*
 * Observes one request whose result is expected to be a ResultData of AnswerDetailBean and turns
 * it into screen content on ReplyQuestionActivity. onSubscribe stores the Disposable and hands it
 * to requestHelper.cancelRequest, and onComplete disposes it if it is still live. On a success
 * code, onNext fills the question, the answer row and the question photos. Other codes show a
 * toast through requestHelperInlined. Errors show a toast through requestHelper.
 */
package com.torvero.wzx.ui.chat

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.toTimeByString
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.bean.AnswerDetailBean
import com.torvero.wzx.bean.NotifyBean
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import retrofit2.HttpException

class ReplyQuestionActivityUpUIInlinedRequestSucceedClosure2(
        val requestHelper: RequestHelper?,
        private val requestHelperInlined: RequestHelper,
        val activity: ReplyQuestionActivity
) : Observer<Any> {
    /**
     * Null until onSubscribe runs, and released in onComplete.
     */
    var disposable: Disposable? = null
    override fun onComplete() {
        // Without a helper, onComplete returns before the stored Disposable is disposed.
        if (requestHelper == null) return
        requestHelper.dismissLoadDialog()
        disposable?.run {
            if (!isDisposed) dispose()
        }
    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
        requestHelper!!.cancelRequest(d)
    }

    override fun onNext(t: Any?) {
        requestHelper!!.dismissLoadDialog()
        // A null result ends onNext after the loading dialog is dismissed, so the screen stays as
        // it was.
        val result = t as ResultData<AnswerDetailBean>? ?: return
        // interceptResultData gets the first say on the code, and when it returns true, no screen
        // update or toast follows.
        if (interceptResultData(result.code)) return
        if (result.code == succeedCode) {
            val showJoinLayout = result.data
            activity.run {
                setBean(showJoinLayout)
                // layout_sc_2 is shown only while the question has no answer.
                visibility(R.id.layout_sc_2, showJoinLayout.answer == null)
                setText(R.id.tv_consult_content, showJoinLayout.question.defaultString())
                if (showJoinLayout.answer != null) {
                    val notifyBean = NotifyBean().apply {
                        this.nickName = showJoinLayout.answerNickName
                        this.headPic = showJoinLayout.answerHeadPic
                        this.content = showJoinLayout.answer
                        this.senderId = showJoinLayout.answerId
                        this.createTime = showJoinLayout.answerCreateTime
                        this.answerUrl = showJoinLayout.answerUrl
                    }
                    // The portrait and name show the questioner, while the answerer's fields go
                    // into the NotifyBean for the list.
                    findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(showJoinLayout.questionerHeadPic)
                    setText(R.id.tv_name, showJoinLayout.questionerNickName)
                    setText(R.id.tv_time, showJoinLayout.questionCreateTime.toTimeByString("MM-dd HH:mm"))
                    val sendId = showJoinLayout.questionerId
                    val view = findViewById<View>(R.id.iv_portrait)
                    view.isEnabled = true
                    // throttleFirst keeps the first tap and then drops taps for 500 ms, so taps at
                    // 0, 200 and 600 ms deliver only the ones at 0 and 600.
                    RxView.clicks(view)
                            .throttleFirst(500, TimeUnit.MILLISECONDS)
                            .subscribe(ReplyQuestionActivityUpUIInlinedRequestSucceedLambda2x1(view, sendId,
                                    this@ReplyQuestionActivityUpUIInlinedRequestSucceedClosure2))
                    // The adapter's data is replaced by a one-element list holding the answer.
                    privateMessageAdapter.setNewData(arrayListOf(notifyBean))
                }
                showJoinLayout.questionUrl?.run {
                    // Because run is inline, this return leaves onNext itself, so an empty
                    // questionUrl keeps the photo grid hidden.
                    if (isEmpty()) return
                    // The same prefixed list feeds both the adapter and the item-click handler, so
                    // their positions match.
                    val photoList = parseStringList().map { it.addPrefixPath() }
                    findViewById<RecyclerView>(R.id.rv_special_content).apply {
                        // Three columns, so seven photos take three rows.
                        layoutManager = GridLayoutManager(context, 3)
                        adapter = PhotoAdapter()
                                .apply {
                                    setLoadData(photoList)
                                    setItemClick(ReplyQuestionActivityUpUIInlinedRequestSucceedLambda2x2(photoList))
                                }
                    }
                    visibility(R.id.rv_special_content, true)
                }
            }
        } else requestHelperInlined.showToast(result.msg)
    }

    override fun onError(e: Throwable) {
        if (requestHelper == null) return
        requestHelper.dismissLoadDialog()
        var message: String? = e.message
        // Known exception types get fixed messages, and ConnectException and
        // SocketTimeoutException share one. Any other error keeps e.message, which can be null.
        message = when (e) {
            is JsonSyntaxException -> "\u6570\u636e\u89e3\u6790\u51fa\u9519\uff01"
            is ConnectException -> "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff01"
            is SocketTimeoutException -> "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff01"
            is HttpException -> "\u670d\u52a1\u5668\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5\uff01"
            else -> message
        }
        requestHelper.showToast(message)
        e.printStackTrace()
    }

}
