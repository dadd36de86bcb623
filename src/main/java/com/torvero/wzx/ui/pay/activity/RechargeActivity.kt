/*
 * Lets the user enter an amount, pick one of two payment channels and pay for it. The two channel
 * views set payType and swap their end icons, and the confirm view runs pay(). pay() checks the
 * amount, creates an order, then chains a channel-specific payment request keyed by the order
 * number. It handles the reply on the main thread: channels 1 and 2 hand the returned data to
 * UPayUtil, and any other type finishes the screen with RESULT_OK. onActivityResult can also
 * finish the screen for request codes 55 and 18.
 */
package com.torvero.wzx.ui.pay.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.errorFilter
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.toRetain
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import com.cytevia.ushare_java.pay.UPayUtil
import com.google.gson.JsonSyntaxException

import retrofit2.HttpException

/**
 * 充值
 */
class RechargeActivity : BaseActivity() {
    override fun setContentViewRes() = R.layout.activity_immediate_payment

    /**
     * Selected channel: 1 picks the wx request and UPayUtil.weChatPay, 2 picks alipay, and any
     * other value falls through to balance pay; it starts at 1.
     */
    private var payType = 1
    override fun initView() {
        super.initView()
        setTitle("充值")

        val wx = findViewById<View>(R.id.tv_wx)
        wx.isEnabled = true
        // throttleFirst keeps only the first click in each 500 ms window, so taps at 0 ms and 200
        // ms call selectPay once.
        RxView.clicks(wx).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe { selectPay(1) }
        val zfb = findViewById<View>(R.id.tv_zfb)
        zfb.isEnabled = true
        RxView.clicks(zfb).throttleFirst(500L, TimeUnit.MILLISECONDS)
            .subscribe {
                selectPay(2)
            }

        val confirmPay = findViewById<View>(R.id.tv_confirm_pay)
        confirmPay.isEnabled = true
        // The same 500 ms throttle means a quick double tap on confirm starts one order chain, not
        // two.
        RxView.clicks(confirmPay).throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe {
                    pay()
                }

    }

    /**
     * Each view keeps its own start icon, and its end icon shows b3_icon1 when selected and
     * b3_icon2 otherwise; for example, type 2 marks tv_zfb and unmarks tv_wx.
     */
    fun selectPay(type: Int) {
        this.payType = type
        (findViewById<View>(R.id.tv_wx) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.c43_icon1, 0, if (type == 1) R.mipmap.b3_icon1 else R.mipmap.b3_icon2, 0)
        (findViewById<View>(R.id.tv_zfb) as TextView).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.c43_icon2, 0, if (type == 2) R.mipmap.b3_icon1 else R.mipmap.b3_icon2, 0)
    }

    fun pay() {
        var gold = getTextViewString(this, R.id.et_gold)
        if (gold.isEmpty()) {
            showToast("请输入金额")
            return
        }
        // Non-numeric input such as "12a" parses to null and gets the same prompt as empty input.
        val goldValue = gold.toDoubleOrNull()
        if (goldValue == null) {
            showToast("请输入金额")
            return
        }
        var mGold = goldValue.toRetain().toDouble()
        // The limit is checked on the value after toRetain, so exactly 5000 passes and anything
        // above it is rejected.
        if (mGold > 5000) {
            showToast("单笔最高充值5000元")
            return
        }
        val requestHelper: RequestHelper = this
        // The order is created first, and flatMap only runs on what passes errorFilter, so the
        // payment call always gets that order's no.
        HttpManager.createOrder(App.sApp.id, mGold, mGold, payType, 5, 0)
                //创建订单
                .errorFilter().flatMap { order ->
                    return@flatMap when (payType) {
                    //微信支付
                        1 -> {
                            HttpManager.wxpay(order.no)
                        }
                    //支付宝支付
                        2 -> {
                            HttpManager.alipay(order.no)
                        }
                        else -> {
                            HttpManager.balancepay(order.no)
                        }
                    }
                }
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { requestHelper.showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<Any>> {
                    // Kept so onComplete can dispose the subscription itself.
                    var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // The subscription is passed to requestHelper.cancelRequest as soon as it
                        // starts.
                        requestHelper.cancelRequest(d)
                    }

                    override fun onNext(t: ResultData<Any>) {
                        requestHelper.dismissLoadDialog()
                        // When interceptResultData claims the code, the reply is dropped with no
                        // toast or payment step.
                        if (interceptResultData(t.code)) {
                            return
                        }
                        // payType is read again here when the reply arrives, not captured when the
                        // order was made.
                        if (t.code == succeedCode) {
                            var data = t.getData()
                            if (payType == 1) {
                                //微信支付
                                UPayUtil.weChatPay(this@RechargeActivity, data, 5)
                            } else if (payType == 2) {
                                //支付宝支付
                                UPayUtil.aliPay(this@RechargeActivity, data.toString())
                            } else {
                                //余额支付
                                paySucceed()
                            }
                        } else {
                            requestHelper.showToast(t.msg)
                        }
                    }

                    override fun onError(e: Throwable) {
                        requestHelper.dismissLoadDialog()
                        // Connect and timeout errors share one message, and any other error type
                        // shows e.message, which may be null.
                        val message = when (e) {
                            is JsonSyntaxException -> "数据解析出错！"
                            is ConnectException -> "网络异常，请检查您的网络状态！"
                            is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                            is HttpException -> "服务器异常，请稍后重试！"
                            else -> e.message
                        }
                        requestHelper.showToast(message)
                        e.printStackTrace()
                    }

                    // The loading dialog is dismissed on every terminal path, and also in onNext.
                    override fun onComplete() {
                        requestHelper.dismissLoadDialog()
                        disposable?.let {
                            if (!it.isDisposed) {
                                it.dispose()
                            }
                        }
                    }

                })

    }

    /**
     * Used by the balance branch and by a successful request code 18 result, so the caller gets
     * RESULT_OK either way.
     */
    fun paySucceed() {
        setResult(Activity.RESULT_OK)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        loge(requestCode)
        loge(resultCode)
        // Request code 55 finishes with RESULT_OK whatever resultCode came back.
        if (requestCode == 55) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        if (requestCode == 18) {
            // This local payType shadows the field and is only logged; it is null when data is
            // null.
            val payType = data?.getIntExtra("key_pey_type", -1)
            loge(payType)

            if (resultCode == Activity.RESULT_OK) {
                loge("支付成功")
                paySucceed()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loge("支付取消了")
            } else {
                loge("支付失败")
            }
        }
    }

}
