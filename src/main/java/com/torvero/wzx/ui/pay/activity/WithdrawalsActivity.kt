package com.torvero.wzx.ui.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.requestSucceedShowMessage
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.toRetain
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.UserBankBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.utils.getNameString
import java.util.concurrent.TimeUnit

/**
 * 提现：选择银行卡（默认为已绑定的第一张，来自 "ArrayList"），输入金额，不能超过余额，提交提现申请
 */
class WithdrawalsActivity : BaseActivity() {

    private val REQUEST_CODE_BANK = 56

    internal var userBank: UserBankBean? = null

    override fun setContentViewRes(): Int = R.layout.activity_withdrawals

    override fun initView() {
        super.initView()
        setTitle("提现")
        userBank = (intent.getSerializableExtra("ArrayList") as? ArrayList<*>)?.firstOrNull() as? UserBankBean
        upBank()
        setText(R.id.tv_balance, "可提现余额 ¥${balance().toRetain()}")

        //选择银行卡
        findViewById<View>(R.id.ll_bank).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                val intent = Intent(this@WithdrawalsActivity, ChooseBankCardActivity::class.java)
                userBank?.let { intent.putExtra("UserBankBean", it as Parcelable) }
                this@WithdrawalsActivity.startActivityForResult(intent, REQUEST_CODE_BANK)
            }
        }
        //全部提现
        findViewById<View>(R.id.tv_all).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                findViewById<EditText>(R.id.et_money).setText(balance().toRetain())
            }
        }
        //确认提现
        findViewById<View>(R.id.tv_submit).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                submit()
            }
        }
    }

    /**
     * 可提现余额
     */
    private fun balance(): Double = App.sApp.userBean?.money ?: 0.0

    private fun upBank() {
        setText(R.id.tv_bank_name, userBank?.getNameString() ?: "请选择银行卡")
    }

    internal fun submit() {
        val bank = userBank
        if (bank == null) {
            showToast("请选择银行卡")
            return
        }
        val amount = getTextViewString(R.id.et_money).toDoubleOrNull()
        if (amount == null || amount <= 0) {
            showToast("请输入提现金额")
            return
        }
        if (amount > balance()) {
            showToast("提现金额不能大于可提现余额")
            return
        }
        HttpManager.replyWithdraw(amount.toRetain().toDouble(), bank.id).requestSucceedShowMessage(this) { _: Any? ->
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_BANK && resultCode == Activity.RESULT_OK) {
            data?.getParcelableExtra<UserBankBean>("UserBankBean")?.let {
                userBank = it
                upBank()
            }
        }
    }
}
