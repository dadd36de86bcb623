/*
 * Observer for a question-detail request that fills QuestionDetailsActivity with the question, its
 * answer and their images. RxJava calls onSubscribe first, and the Disposable stored there is
 * disposed later in onComplete. onNext closes the loading dialog, then fills the screen on the
 * success code or shows the server message for other codes. onError turns common parse and network
 * exceptions into a short message. requestHelper handles the dialog and error toasts, while
 * msgHelper only shows the message for non-success codes.
 */
package com.torvero.wzx.ui.home

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.getTimeDDMM
import com.cytevia.just.utlis.kt.addPrefixPath
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.parseStringList
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.bean.AnswerDetailBean
import com.torvero.wzx.ui.main.adapter.PhotoAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import retrofit2.HttpException

class QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2(
    val requestHelper: RequestHelper?,
    val msgHelper: RequestHelper,
    val activity: QuestionDetailsActivity
) : Observer<Any> {
    /**
     * Kept so onComplete can dispose the subscription if it is still active.
     */
    var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
        // Uses requestHelper with !!, so it must be non-null here, whereas onError and onComplete
        // simply return when it is null.
        requestHelper!!.cancelRequest(d)
    }

    override fun onNext(obj: Any) {
        // The dialog is closed before the result is checked, so it also closes when
        // interceptResultData stops processing or the code is not the success code.
        requestHelper!!.dismissLoadDialog()
        (obj as ResultData<*>?)?.let { mResultData ->
            if (interceptResultData(mResultData.code)) {
                return
            }
            when (mResultData.code) {
                succeedCode -> {
                    (mResultData.data as AnswerDetailBean).let { data ->
                        val questionerId = data.questionerId
                        val answerId = data.answerId

                        activity.findViewById<View>(R.id.iv_portrait).apply {
                            isEnabled = true
                            // Each clickable view is enabled and only the first click in each 500
                            // ms window reaches its handler, which ignores rapid double taps.
                            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x1(this, questionerId, this@QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2))
                        }
                        activity.findViewById<View>(R.id.tv_answer_pic).apply {
                            isEnabled = true
                            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x2(this, answerId, this@QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2))
                        }
                        activity.findViewById<View>(R.id.tv_pay).apply {
                            isEnabled = true
                            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS)
                                .subscribe(QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x3(this, questionerId, this@QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2))
                        }

                        activity.findViewById<ImageViewJust>(R.id.iv_portrait).apply {
                            setImageRound().setImage(data.questionerHeadPic)
                        }
                        activity.setText(R.id.tv_name, data.questionerNickName)
                        activity.setText(R.id.tv_type, getTimeDDMM(data.questionCreateTime))
                        activity.setText(R.id.tv_question, data.question)
                        activity.setText(R.id.tv_answer_name, data.answerNickName)
                        activity.setText(R.id.tv_answer_time, getTimeDDMM(data.answerCreateTime))
                        activity.setText(R.id.tv_answer, data.answer)
                        activity.findViewById<ImageViewJust>(R.id.tv_answer_pic).apply {
                            setImageRound().setImage(data.answerHeadPic)
                        }

                        // If the current app user asked or answered the question, the answer is
                        // always revealed and the pay button hidden. Otherwise isShow decides: for
                        // example, isShow 0 shows tv_pay and hides the answer views, while isShow
                        // 1 does the reverse.
                        if (data.answerId == App.sApp.id || data.questionerId == App.sApp.id) {
                            activity.visibility(R.id.tv_pay, false)
                            activity.visibility(R.id.tv_answer, true)
                            activity.visibility(R.id.tv_answer_pic, true)
                            activity.visibility(R.id.tv_answer_name, true)
                            activity.visibility(R.id.tv_answer_time, true)
                            activity.visibility(R.id.rv_special_content2, true)
                        } else {
                            activity.visibility(R.id.tv_pay, data.isShow <= 0)
                            activity.visibility(R.id.tv_answer, data.isShow > 0)
                            activity.visibility(R.id.tv_answer_pic, data.isShow > 0)
                            activity.visibility(R.id.tv_answer_name, data.isShow > 0)
                            activity.visibility(R.id.tv_answer_time, data.isShow > 0)
                            activity.visibility(R.id.rv_special_content2, data.isShow > 0)
                        }

                        // An empty or null questionUrl hides the question image grid completely
                        // instead of showing an empty list.
                        if (data.questionUrl.isNullOrEmpty()) {
                            activity.visibility(R.id.rv_special_content1, false)
                        } else {
                            activity.visibility(R.id.rv_special_content1, true)
                            // Each parsed entry goes through addPrefixPath, and the same list
                            // feeds both the adapter and the click handler, so a clicked position
                            // matches the image shown.
                            val imgList: List<String> = data.questionUrl.parseStringList().map {
                                it.addPrefixPath()
                            }
                            activity.findViewById<RecyclerView>(R.id.rv_special_content1).apply {
                                // Three columns per row, so for example five images fill one full
                                // row of three and a second row of two.
                                layoutManager = GridLayoutManager(context, 3)
                                adapter = PhotoAdapter().apply {
                                    setLoadData(imgList)
                                    setItemClick(QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x4(imgList))
                                }
                            }
                        }
                        // This check runs after the visibility block above and decides the final
                        // state of rv_special_content2. For example, for the asker with isShow 0,
                        // the grid is first shown and then hidden here, so answer images also need
                        // isShow > 0.
                        if (data.answerUrl.isNullOrEmpty() || data.isShow <= 0) {
                            activity.visibility(R.id.rv_special_content2, false)
                        } else {
                            activity.visibility(R.id.rv_special_content2, true)
                            val imgList: List<String> = data.answerUrl.parseStringList().map {
                                it.addPrefixPath()
                            }
                            activity.findViewById<RecyclerView>(R.id.rv_special_content2).apply {
                                layoutManager = GridLayoutManager(context, 3)
                                adapter = PhotoAdapter().apply {
                                    setLoadData(imgList)
                                    setItemClick(QuestionDetailsActivityInitQuestionInlinedRequestSucceedLambda2x5(imgList))
                                }
                            }
                        }
                    }
                }
                else -> {
                    //输出错误提示
                    msgHelper.showToast(mResultData.msg)
                }
            }
        }
    }

    override fun onError(t: Throwable) {
        if (requestHelper == null) {
            return
        }
        requestHelper.dismissLoadDialog()
        // The throwable's own message is the default and is kept for any exception type not
        // matched below.
        var message = t.message
        if (t is JsonSyntaxException) {
            message = "数据解析出错！"
        } else if (t is ConnectException) {
            message = "网络异常，请检查您的网络状态！"
        } else if (t is SocketTimeoutException) {
            // A refused connection and a timeout both lead to the same network-status message.
            message = "网络异常，请检查您的网络状态！"
        } else if (t is HttpException) {
            message = "服务器异常，请稍后重试！"
        }
        requestHelper.showToast(message)
        // The stack trace is still printed after the toast, so the original exception stays
        // visible in the log even when its message was replaced.
        t.printStackTrace()
    }

    override fun onComplete() {
        if (requestHelper == null) {
            return
        }
        requestHelper.dismissLoadDialog()
        // Disposes only if the subscription is not already disposed. disposable is null only if
        // onSubscribe never ran.
        disposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }
}
