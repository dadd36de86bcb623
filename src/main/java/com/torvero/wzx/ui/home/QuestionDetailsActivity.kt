/*
 * Shows a question-and-answer detail screen. On data init it sets the title and requests the
 * detail for the intent's id on an IO thread. It shows a load dialog at subscribe time and passes
 * the result to QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2 on the main
 * thread. A successful return from the pay screen repeats the request.
 */
package com.torvero.wzx.ui.home

import android.app.Activity
import android.content.Intent

import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuestionDetailsActivity : BaseActivity() {

    internal val REQUEST_CODE_PAY = 137

    /**
     * Read lazily on first use, after the intent is available; it falls back to -1 when the "id"
     * extra is absent.
     */
    internal val id: Int by lazy { intent.getIntExtra(EXTRA_ID, -1) }

    override fun initData() {
        super.initData()

        initQuestion()

    }

    private fun initQuestion() {
        setTitle("问答详情")
        HttpManager.getQuestionAnswerDetail(id.toLong()).subscribeOn(Schedulers.io())
                .doOnSubscribe(QuestionLoadDialogConsumer(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QuestionDetailsActivityInitQuestionInlinedRequestSucceedClosure2(this, this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CODE_PAY -> {
                // Only RESULT_OK reloads; a cancelled pay screen leaves the shown detail as it is.
                if (resultCode == Activity.RESULT_OK) {
                    initQuestion()
                }
            }
        }
    }

    override fun setContentViewRes() = R.layout.activity_question_details

    companion object {
        const val EXTRA_ID = "id"
    }
}
