/*
 * Shows the user from the "UserBean" extra with a minimum amount taken from teacher.questionFee,
 * then checks the entered amount and opens PayActivity for a result, passing type 1, the money,
 * the user's id and questionId. When that payment returns RESULT_OK under this screen's request
 * code, the screen passes RESULT_OK to its own caller and closes.
 */
package com.torvero.wzx.ui.home

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toRetain
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.pay.activity.PayActivity
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivityForResult

class SendRedPacketActivity : BaseActivity() {
    /**
     * Read lazily on first use, so the activity must be started with a "UserBean" parcelable
     * extra.
     */
    internal val mUserBean: UserBean by lazy { intent.getParcelableExtra<UserBean>("UserBean") }
    /**
     * Defaults to 0 when the extra is absent, and is forwarded unchanged to PayActivity.
     */
    val  questionId:Int by lazy { intent.getIntExtra("questionId",0)}
    /**
     * Ties the PayActivity launch to the check in onActivityResult.
     */
    val REQUEST_CODE_ASK_QUESTION = 121

    override fun setContentViewRes(): Int {
        return R.layout.activity_send_red_packet
    }


    override fun initView() {
        super.initView()
       setTitle("发红包")
        findViewById<ImageViewJust>(R.id.iv_portrait).setImageRound().setImage(mUserBean.headPic)


        setText(R.id.tv_name, mUserBean.nickName)

        val questionFee = mUserBean.teacher.questionFee
        setText(R.id.tv_send_min, "给他塞红包，最少${questionFee.toRetain()}元")
        // throttleFirst keeps only the first click in each 500 ms window, so a quick double tap
        // opens one payment screen.
        RxView.clicks(findViewById<View>(R.id.tv_pay).apply { isEnabled = true })
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    val s = getTextViewString(R.id.et_amount)
                    if (s.isEmpty()) {
                        showToast("请填写金额")
                        return@subscribe
                    }
                    // "abc" is not empty but parses to null, so it gets the same prompt as an
                    // empty field.
                    val parseDouble = s.toDoubleOrNull()
                    if (parseDouble == null) {
                        showToast("请填写金额")
                        return@subscribe
                    }
                    // With questionFee 5, an entry of "4.5" is rejected while "5" opens payment.
                    if (parseDouble < mUserBean.teacher.questionFee) {
                        showToast("最少金额不能小于${mUserBean.teacher.questionFee}")
                    } else {
                        startActivityForResult<PayActivity>(REQUEST_CODE_ASK_QUESTION, "type" to 1,
                                "money" to parseDouble,
                                "toId" to mUserBean.id,
                                "questionId" to questionId)
                    }
                }

    }
    override fun initData() {
        super.initData()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled payments leave this screen open.
        if(requestCode == REQUEST_CODE_ASK_QUESTION && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
