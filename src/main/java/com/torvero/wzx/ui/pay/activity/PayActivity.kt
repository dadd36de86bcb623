/*
 * Runs the checkout screen for one purchase: it reads the order kind, payee and price from the
 * launching intent, fetches discount rates and the payee's details, then creates an order and
 * hands the returned payment data to WeChat, Alipay or a balance payment. The fields money,
 * discount, realMoney and showMoney are kept in step by setMoney, which select calls after
 * choosing a duration discount. Calls run in the order initView, initData, then initEvent, which
 * wires the throttled buttons and registers the result receiver that onDestroy unregisters. Every
 * success path ends in paySucceed, which notifies listeners and closes the screen.
 */
package com.torvero.wzx.ui.pay.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cytevia.just.utlis.RxBus
import com.cytevia.just.utlis.kt.getColorKt
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.setTwoTextViewLeft
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.toRetain
import com.cytevia.just.utlis.kt.visibility
import com.cytevia.ushare_java.pay.PayResult
import com.cytevia.ushare_java.pay.UPayUtil
import com.google.gson.internal.LinkedTreeMap
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.RateBean
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pay.*
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 支付方式
 */
class PayActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent, defaulting to 0; 3 and 4 are priced through durations
     * and time rates, 1 fetches the question fee rate, and the when in initView maps the other
     * values to titles and extra.
     */
    val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * Payee id, default 0, sent to getUserInfo and createOrder.
     */
    private val toId: Int by lazy { intent.getIntExtra("toId", 0) }
    /**
     * Chosen duration multiplier, 1 to 3, written by select.
     */
    private var time = 1

    internal var money = 0.0 //原价
    var univalence = 0.0 //单价
    var realMoney = 0.0 //实际价格
    var payType = 1//1 微信 2支付宝 3余额
    /**
     * Percentage of money actually charged: 100 means full price, 80 means 20% off.
     */
    var discount = 100.0 //抵扣
    var showMoney = 0.0 //支付金额
    var userBean: UserBean? = null
    /**
     * Sent to createOrder: the intent's questionId for question-related types, the chosen duration
     * after select, otherwise 1.
     */
    private var extra = 1 //扩展字段
    /**
     * Order number from a successful createOrder, stored before the payment request is made.
     */
    private var orderNo = ""

    /**
     * Points to spend, passed to createOrder; stays 0 unless changed elsewhere.
     */
    var userRewardPoints = 0 //使用的积分
    var isIntegral = false //是否使用积分

    /**
     * submit refuses to create an order until this is true.
     */
    var isReady = false

    var rateBeanList: ArrayList<RateBean>? = null //时间折扣
    var rateBean: RateBean? = null //问答折扣
    override fun setContentViewRes(): Int = R.layout.activity_pay

    /**
     * Clamps the price to at least 0, then derives the charged amount from the current discount,
     * so callers must set discount first. Example: value 30 with discount 80 gives realMoney and
     * showMoney 24.
     */
    fun setMoney(value: Double) {
        money = value
        if (money <= 0) money = 0.0
        setTwoTextViewRight(R.id.ttv_title, "${money.toRetain(2)}元")
        realMoney = money * discount / 100
        showMoney = realMoney
        setTwoTextViewRight(R.id.ttv_pay_money, "${realMoney.toRetain(2)}元")
        setText(R.id.tv_money, "${realMoney.toRetain(2)}元")
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        setTitle("购买服务")
        // Types 3 and 4 show the duration picker and get their price from select, so the intent
        // price is only applied for the other types.
        visibility(R.id.layout_time, type == 3 || type == 4)
        if (type != 3 && type != 4) {
            univalence = intent.getDoubleExtra("money", 0.0)
            setMoney(univalence)
            setTwoTextViewRight(R.id.ttv_title, "${univalence.toRetain(2)}元")
        }
        // Types 3, 4, 5 and unlisted values keep extra at its initial 1; type 5 only changes the
        // title.
        when (type) {
            1 -> extra = intent.getIntExtra("questionId", 1)
            2 -> {
                extra = intent.getIntExtra("questionId", 1)
                setTwoTextViewLeft(R.id.ttv_title, "一元查看")
            }
            5 -> {
                setTwoTextViewLeft(R.id.ttv_title, "充值")
            }
            11, 12 -> extra = intent.getIntExtra("questionId", 1)
            7 -> {
                extra = intent.getIntExtra("questionId", 1)
                setTwoTextViewLeft(R.id.ttv_title, "QA查看")
            }
            8 -> {
                setTwoTextViewLeft(R.id.ttv_title, "视频")
                extra = intent.getIntExtra("questionId", 1)
            }
            9 -> {
                setTwoTextViewLeft(R.id.ttv_title, "音频")
                extra = intent.getIntExtra("questionId", 1)
            }
            10 -> {
                setTwoTextViewLeft(R.id.ttv_title, "学习资料")
                extra = intent.getIntExtra("questionId", 1)
            }
        }
        // Needs App.sApp.userBean to be non-null. 100 points count as 1 yuan, and the deduction is
        // capped at half the order. Example: realMoney 10 with 1500 points gives 5 < 15, so it
        // shows 10/2 = 5 yuan; realMoney 20 with 800 points gives 10 < 8 false, so it shows 8
        // yuan. For types 3 and 4, showMoney is still 0 here, so the under-2-yuan message is
        // chosen whenever points are 100 or more.
        if (App.sApp.userBean?.rewardPoints!! < 100) tv_integral.text = "此订单不可使用积分抵扣（积分余额${App.sApp.userBean?.rewardPoints?.toInt()}，小于100分）"
        else if (showMoney < 2) tv_integral.text = "此订单不可使用积分抵扣（订单金额不足2元）"
        else if ((realMoney / 2) < (App.sApp.userBean?.rewardPoints!!) / 100.0) tv_integral.text =
            "积分可抵扣${(realMoney.toInt() / 2)}元（积分余额" +
                    "${App.sApp.userBean?.rewardPoints?.toInt()}，抵扣金额不可超过订单总额50%）"
        else tv_integral.text = "积分可抵扣" +
                "${((App.sApp.userBean?.rewardPoints!!.toInt()) / 100)}元（积分余" +
                "额${App.sApp.userBean?.rewardPoints?.toInt()}，抵扣金额不可超过订单总额50%）"
        // The deduction hint starts at zero.
        tv_hintIntegral.text = "积分已抵扣0元"
    }

    /**
     * Types 4 and 3 request time rates with arguments 1 and 2, type 1 requests the question fee
     * rate, and the payee's user info is requested for every type.
     */
    override fun initData() {
        super.initData()
        if (type == 4 || type == 3)
            HttpManager.getRate(if (type == 4) 1 else 2)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(PayActivityInitDataInlinedRequestSucceedClosure<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PayActivityInitDataInlinedRequestSucceedClosure2(this, this, this))
        else if (type == 1)
            HttpManager.getQuestionFeeRate()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(PayActivityInitDataInlinedRequestSucceedClosure3<Any>(this, true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PayActivityInitDataInlinedRequestSucceedClosure4(this, this, this))
        HttpManager.getUserInfo(toId)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(PayActivityInitDataInlinedRequestSucceedClosure5<Any>(this, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PayActivityInitDataInlinedRequestSucceedClosure6(this, this, this))
    }

    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        super.initEvent()
        // Each button accepts only the first click in any 500 ms window, so a double tap cannot
        // fire the same action twice, for example two orders.
        findViewById<View>(R.id.ttv_submit).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure<Any>(this, this@PayActivity))
        }

        // The three duration buttons call into the duration choice for 1, 2 or 3.
        findViewById<View>(R.id.tv_time_one).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure2<Any>(this, this@PayActivity))
        }

        findViewById<View>(R.id.tv_time_two).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure3<Any>(this, this@PayActivity))
        }

        findViewById<View>(R.id.tv_time_three).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure4<Any>(this, this@PayActivity))
        }

        // The three payment-channel buttons: WeChat, Alipay and balance.
        findViewById<View>(R.id.tv_wx).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure5<Any>(this, this@PayActivity))
        }

        findViewById<View>(R.id.tv_zfb).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure6<Any>(this, this@PayActivity))
        }

        findViewById<View>(R.id.tv_ye).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure7<Any>(this, this@PayActivity))
        }
        findViewById<View>(R.id.iv_integral).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure8<Any>(this, this@PayActivity))
        }
        findViewById<View>(R.id.tv_cancel).run {
            isEnabled = true
            RxView.clicks(this)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(PayActivityInitEventInlinedClickClosure9<Any>(this, this@PayActivity))
        }

        //监听支付情况
        IntentFilter().run {
            // Payment results arrive as a broadcast with this action. From Android 13 (TIRAMISU) a
            // runtime receiver needs an export flag, and NOT_EXPORTED keeps out broadcasts from
            // other apps.
            addAction("com.cytevia.ushare_java")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(broadcastReceiver, this, Context.RECEIVER_NOT_EXPORTED)
            else
                registerReceiver(broadcastReceiver, this)
        }
    }

    /**
     * Created with the activity, registered in initEvent and unregistered in onDestroy;
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.cytevia.ushare_java") {
                // 0 means success and -2 is ignored silently, leaving the screen open. Any other
                // value, including the -1 default when the extra is missing, shows a failure
                // toast.
                val intExtra = intent.getIntExtra("payResult", -1)
                when (intExtra) {
                    0 -> paySucceed()
                    -2 -> return
                    else -> showToast("支付失败!")
                }
            }
        }

    }

    /**
     * 支付方式
     * 1 微信 2支付宝 3余额
     */
    fun selectPay(payType: Int) {
        // Stores the channel used by submit and next, and sets the end marker of the three rows so
        // that only the selected one shows b3_icon1.
        this.payType = payType
        tv_wx.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.mipmap.c43_icon1,
            0,
            if (payType == 1) R.mipmap.b3_icon1 else R.mipmap.b3_icon2,
            0
        )
        tv_zfb.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.mipmap.c43_icon2,
            0,
            if (payType == 2) R.mipmap.b3_icon1 else R.mipmap.b3_icon2,
            0
        )
        tv_ye.setCompoundDrawablesRelativeWithIntrinsicBounds(
            R.mipmap.c43_icon3,
            0,
            if (payType == 3) R.mipmap.b3_icon1 else R.mipmap.b3_icon2,
            0
        )
    }

    /**
     * 选择时长 1 2 3
     */
    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun select(time: Int) {
        // Durations need the time rate list; without it no price can be computed.
        if (rateBeanList == null) {
            showToast("数据请求失败,请重试")
            return
        }
        // Resets to full price, then scans the rates: duration 2 uses tag b1 or c1, duration 3
        // uses b2 or c2, and duration 1 keeps 100. If several match, the last one wins. Example:
        // univalence 50, duration 3 and rate 80 give setMoney(150), so realMoney is 120.
        discount = 100.0
        for (bean in rateBeanList!!)
            if (time == 2 && (bean.tag == "b1"
                        || bean.tag == "c1")
            ) discount = bean.value.toDouble()
            else if (time == 3 && (bean.tag == "b2"
                        || bean.tag == "c2")
            ) discount = bean.value.toDouble()
        this.time = time
        // The order records the chosen duration in extra.
        this.extra = time
        setMoney(univalence * time)
        findViewById<TextView>(R.id.tv_time_one).run {
            setBackgroundResource(if (time == 1) R.drawable.ff8200_round_5_fill else R.drawable.f2f3f4_round_5_fill)
            setTextColor(getColorKt(if (time == 1) R.color.color_ffffff else R.color.color_333333))
        }
        findViewById<TextView>(R.id.tv_time_two).run {
            setBackgroundResource(if (time == 2) R.drawable.ff8200_round_5_fill else R.drawable.f2f3f4_round_5_fill)
            setTextColor(getColorKt(if (time == 2) R.color.color_ffffff else R.color.color_333333))
        }
        findViewById<TextView>(R.id.tv_time_three).run {
            setBackgroundResource(if (time == 3) R.drawable.ff8200_round_5_fill else R.drawable.f2f3f4_round_5_fill)
            setTextColor(getColorKt(if (time == 3) R.color.color_ffffff else R.color.color_333333))
        }
    }

    /**
     * 创建订单
     */
    fun submit() {
        // Type 1 needs the question fee rate, and every type needs isReady.
        if (type == 1 && rateBean == null) {
            showToast("数据请求失败,请重试")
            return
        }
        if (!isReady) {
            showToast("信息获取失败,请退出重试")
            return
        }
        if (money < 0) {
            showToast("用户信息异常,支付失败")
            return
        }
        // Sends both the original and the discounted amount. On a success code the order number is
        // used to request channel-specific payment data; otherwise the failed response passes
        // through unchanged. A null number makes the !! throw inside flatMap, which RxJava
        // delivers as onError.
        HttpManager.createOrder(
            toId, money, realMoney, payType,
            type, extra, userRewardPoints
        ) //创建订单 //toId 用户id
            .flatMap { data ->
                //获取流水号
                if (data.code == succeedCode) {
                    orderNo = data.data?.no!!
                    when (payType) {
                        1 -> HttpManager.wxpay(data.data?.no!!)
                        2 -> HttpManager.alipay(data.data?.no!!)
                        else -> HttpManager.balancepay(data.data?.no!!)
                    }
                } else {
                    Observable.just(data)
                }
            }
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(PayActivitySubmitInlinedRequestClosure<Any>(this, true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PayActivitySubmitInlinedRequestClosure2(this, this))
    }

    /**
     * 1 微信
     * 2 支付宝
     */
    fun next(data: Any?) {
        // The WeChat data may arrive as a Gson LinkedTreeMap (a parsed JSON object), a JSON string
        // or a JSONObject. JSONObject(String) throws JSONException on malformed text.
        if (payType == 1) {
            loge(data?.javaClass)
            var jsonObject: JSONObject? = null
            if (data is LinkedTreeMap<*, *>) {
                jsonObject = JSONObject(data)
            } else if (data is String) {
                jsonObject = JSONObject(data)
            } else if (data is JSONObject) {
                jsonObject = data
            }
            if (jsonObject == null) {
                showToast("获取支付信息失败!")
                return
            }
            UPayUtil.weChatPay(this, jsonObject)
        } else if (payType == 2) {
            // Alipay needs the order info as a String.
            if (data !is String) {
                showToast("获取支付信息失败!")
                return
            }
            UPayUtil.aliPay(this, data.toString()) {
                val payResult = PayResult(it)
                val resultStatus: String = payResult.resultStatus
                // Only status "9000" counts as success; "8000" and every other status show the
                // same failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    paySucceed()
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    showToast("支付失败")
                } else {
                    showToast("支付失败")
                }
            }
        } else {
            // A balance payment has no client-side step, so reaching next means it is already
            // done.
            paySucceed()
        }
    }

    /**
     * Reached from the receiver, the Alipay callback or the balance path. The position extra is
     * forwarded only if the launcher supplied it, and the two refresh events are always posted
     * before the screen closes with RESULT_OK.
     */
    private fun paySucceed() {
        val intExtra = intent.getIntExtra("position", -1)
        if (intExtra != -1)
            RxBus.getInstance().post("payData", intExtra)
        RxBus.getInstance().post("LearningDetailsData", 1)
        RxBus.getInstance().post("LiveDetailsData", 1)
        setResult(RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 55 closes this screen with RESULT_OK whatever resultCode the child
        // returned.
        if (requestCode == 55) {
            setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * Pairs with the registration in initEvent.
     */
    override fun onDestroy() {
        super.onDestroy()
        //取消注册
        unregisterReceiver(broadcastReceiver)
    }

}
