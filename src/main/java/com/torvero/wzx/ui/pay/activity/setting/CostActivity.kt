/*
 * Lets the user set one fee, chosen by the "type" extra, either as free or as a typed amount.
 * initView fills the amount field from the "money" extra and wires up the free toggle, the save
 * button and an input watcher that keeps the amount between 1 and maxMoney. initData asks the
 * server for a cap and replaces maxMoney only when the returned value is positive. submit
 * validates the input and hands a fee to setTeacher, which on success copies it into the cached
 * user's teacher record and finishes with RESULT_OK.
 */
package com.torvero.wzx.ui.pay.activity.setting

import android.app.Activity
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytevia.just.bean.SelectBean
import com.cytevia.just.utlis.kt.click
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.getDouble
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.editTextable
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.requestSucceedShowMessage
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.toRetain
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.window.MessageWindow

class CostActivity : BaseActivity() {

    /**
     * Defaults to -1.0, so a missing extra, like any value ≤ 0, leaves the field blank.
     */
    private val money: Double by lazy { intent.getDoubleExtra("money", -1.0) }
    /**
     * Picks the title, the cap query key and the cached field to update; 0 or unknown values share
     * type 1's title and key but update no cached field.
     */
    internal val type: Int by lazy { intent.getIntExtra("type", 0) }

    internal var free: SelectBean = SelectBean(false)
    /**
     * Replaced only by a positive server value, truncated by toInt, e.g. 49.9 becomes 49.
     */
    var maxMoney = 9999
    override fun initView() {
        super.initView()
        setTitle(
            when (type) {
                2 -> "订阅月费"
                3 -> "交流月费"
                else -> "提问费用"
            }
        )
        setText(R.id.ed_coast, if (money <= 0) "" else money.toRetain())
        val tv = findViewById<TextView>(R.id.tv_free)

        findViewById<EditText>(R.id.ed_coast).editTextable(!free.isSelect)
        tv.setCompoundDrawablesWithIntrinsicBounds(
            if (free.isSelect) R.mipmap.b3_icon1 else R.mipmap.b3_icon2,
            0,
            0,
            0
        )
        tv.click {
            // The new toggle state drives editability and the icon, and the field is cleared on
            // every toggle.
            val select = free.select()
            findViewById<EditText>(R.id.ed_coast).editTextable(!select)
            loge(!select)
            findViewById<EditText>(R.id.ed_coast).setText("")
            tv.setCompoundDrawablesWithIntrinsicBounds(
                if (select) R.mipmap.b3_icon1 else R.mipmap.b3_icon2,
                0,
                0,
                0
            )
        }

        findViewById<View>(R.id.tv_save).click { submit() }
        findViewById<EditText>(R.id.ed_coast).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(s)) return
                val text = (findViewById<EditText>(R.id.ed_coast))
                val s1 = text.text.toString()

                // Drops the last typed character when the amount leaves the allowed range
                try {
                    when {
                        // Example with maxMoney 9999: typing "99990" becomes "9999"; setText
                        // re-enters this listener with an in-range value, and the cursor lands at
                        // the new end.
                        s1.toDouble() > maxMoney -> {
                            s1.substring(0, s1.length - 1).let {
                                text.setText(it)
                                text.requestFocus()
                                text.setSelection(s1.length - 1)
                                showToast("建议不超过${maxMoney}元")

                            }
                        }
                        // Each setText re-enters the listener, so "0.5" shrinks to "0.", then "0",
                        // then empty, where the empty check stops it.
                        s1.toDouble() < 1 -> {
                            s1.substring(0, s1.length - 1).let {
                                text.setText(it)
                                text.requestFocus()
                                text.setSelection(s1.length - 1)

                                showToast("最少输入1元")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }

    internal fun submit() {
        // The free path skips all amount checks; only a confirmed dialog sends 0.0.
        if (free.isSelect) {
            showPopupWindow(MessageWindow(this).setMassage("确认设置为免费?") {
                if (it) setTeacher(0.0)
            })
            return
        }

        // Blank or unparseable text becomes 0.0 and is rejected just below.
        val fee = getTextViewString(R.id.ed_coast).defaultString("0").toDoubleOrNull() ?: 0.0
        if (fee <= 0) {
            showToast("请输入金额")
            return
        }
        // The watcher checks only while typing, and maxMoney can change later when initData's
        // reply arrives.
        if (maxMoney < fee) {
            showPopupWindow(MessageWindow(this).setMassage("最大金额不能超过${maxMoney}元", false, onClick = CostActivitySubmitClosure2))
            return
        }
        setTeacher(fee)
    }

    private fun setTeacher(fee: Double) {

        // On success the fee is copied into App.sApp.userBean; the !! throws if no user is cached.
        HttpManager.setTeacherFee(fee, type).requestSucceedShowMessage(this) { _: Any? ->
            when (type) {
                1 -> {
                    App.sApp.userBean!!.teacher.questionFee = fee
                }
                2 -> {
                    App.sApp.userBean!!.teacher.subscribeFee = fee
                }
                3 -> {
                    App.sApp.userBean!!.teacher.communicateFee = fee
                }

                else -> {

                }
            }

            // Reached only on success, so the caller gets RESULT_OK only once the fee is saved.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun initData() {
        super.initData()
        // Maps type to the key sent to getSugQuestionFee, and unknown types reuse type 1's key.
        val api = when (type) {
            1 -> "e"
            2 -> "f"
            3 -> "g"
            else -> "e"
        }

        HttpManager.getSugQuestionFee(api).requestSucceed(this) { data ->
            data.getDouble("value").let { if (it > 0) maxMoney = it.toInt() }
            setText(R.id.tv_sug, "建议不超过${maxMoney}元")
        }
    }

    override fun setContentViewRes() = R.layout.activity_cost

}
