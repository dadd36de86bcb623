/*
 * Shows the teacher's three fees (question, subscribe and communicate) and opens CostActivity to
 * edit one when its row is tapped. Each row passes the current fee as "money" and a "type" of 1, 2
 * or 3 that names the fee, all under request code 55. When that request returns RESULT_OK, upUi
 * re-reads every fee from App.sApp.userBean and redraws the rows. initView also calls upUi once,
 * so the rows show values from the start.
 */
package com.torvero.wzx.ui.pay.activity.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.toRetain
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.startActivityForResult

class CostSettingActivity : BaseActivity() {

    override fun setContentViewRes(): Int {
        return R.layout.activity_cost_setting
    }

    override fun initView() {
        super.initView()

        setTitle("费用设置")

        findViewById<View>(R.id.ttv_question).apply {
            isEnabled = true
            // throttleFirst keeps the first tap and drops any others within 500 ms, so a quick
            // double tap opens only one editor.
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<CostActivity>(55
                                , "money" to App.sApp.userBean!!.teacher.questionFee, "type" to 1)
                    }
        }

        findViewById<View>(R.id.ttv_subscribe).apply {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<CostActivity>(55
                                , "money" to App.sApp.userBean!!.teacher.subscribeFee, "type" to 2)
                    }
        }

        findViewById<View>(R.id.ttv_communicate).apply {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe {
                        startActivityForResult<CostActivity>(55
                                , "money" to App.sApp.userBean!!.teacher.communicateFee, "type" to 3)
                    }
        }


        upUi()
    }

    /**
     * Reads userBean on every call instead of caching it, so values changed there before returning
     * are shown; the !! throws if userBean is null.
     */
    private fun upUi() {

        App.sApp.userBean!!.teacher.let {
            setTwoTextViewRight(R.id.ttv_question, getMoneyString(it.questionFee))
        }

        App.sApp.userBean!!.teacher.let {
            setTwoTextViewRight(R.id.ttv_subscribe, getMoneyString(it.subscribeFee))
        }

        App.sApp.userBean!!.teacher.let {
            setTwoTextViewRight(R.id.ttv_communicate, getMoneyString(it.communicateFee))
        }
    }

    /**
     * Null gives the not-set label and zero or below gives the free label; for example, 0.0 gives
     * free and 12.5 gives "￥" followed by toRetain(12.5).
     */
    private fun getMoneyString(money: Double?): String {
        return if (money == null) {
            "未设置"
        } else {
            if (money <= 0) {
                "免费"
            } else {
                "￥" + toRetain(money)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // All three rows share code 55, so any successful edit refreshes all three rows.
            55 -> {
                if (resultCode == Activity.RESULT_OK) {
                    upUi()
                }
            }
            else -> {

            }
        }
    }
}
