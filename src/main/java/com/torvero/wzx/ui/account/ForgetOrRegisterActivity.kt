/*
 * Runs one screen for four account flows chosen by the integer "type" extra: reset password (0),
 * register (1), change password (2) and bind phone (3). initView sets the title, button text and
 * agreement views from type and wires throttled click streams. initEvent starts an SMS observer
 * that fills the captcha field, and onDestroy unregisters it. submit validates the inputs in a
 * fixed order and sends one HttpManager request on the IO scheduler, handling the result on the
 * main thread. getCaptcha requests an SMS code and on success runs a 60-second countdown on the
 * captcha button.
 */
package com.torvero.wzx.ui.account

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.cytevia.just.base.ImageViewJust
import com.cytevia.just.bean.ResultData
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.observer.SmsCaptchaObserver
import com.cytevia.just.utlis.SpanBuilder
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.utils.kt.checkCaptcha
import com.torvero.wzx.utils.kt.checkPassword
import com.torvero.wzx.utils.kt.checkPasswordAlike
import com.torvero.wzx.utils.kt.checkPhoneNumber

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * 找回密码、注册用户、修改密码、绑定手机号
 *
 * [type] 0 找回密码，1 注册，2 修改密码，3 绑定手机号
 */
class ForgetOrRegisterActivity : BaseActivity() {

    /**
     * Read lazily on first use because intent is not yet set while field initializers run; a
     * missing extra gives 0, the reset-password flow.
     */
    val type by lazy { intent.getIntExtra("type", 0) }

    /**
     * Registered in initEvent and unregistered in onDestroy, so the two calls must stay paired.
     */
    private val smsCaptchaObserver = SmsCaptchaObserver()//接收短信验证码
    /**
     * Starts true, so the agreement counts as accepted until the user taps iv_agree; submit checks
     * it only when showAgreement() is true.
     */
    var agree = true

    override fun setContentViewRes(): Int = R.layout.activity_forget_register

    override fun initView() {
        super.initView()
        // 根据type区分标题和提交按钮文字
        val title = when(type) {
            1 -> "注册"
            2 -> "修改密码"
            3 -> "绑定手机号"
            else -> "找回密码"
        }
        setTitle(title)
        // Types 2 and 3 share the button text; a type outside 1 to 3 gets the confirm text, just
        // as it gets the reset-password title.
        setText(R.id.tv_submit, when (type) {
            1 -> "注册"
            2, 3 -> "完成"
            else -> "确认"
        })
        visibility(R.id.iv_agree, showAgreement())
        visibility(R.id.tv_agreement, showAgreement())
        if (type == 1 || type == 3) {
            // The colour span runs from length minus 6 to length, which covers exactly the six
            // characters of the quoted agreement name, both quote marks included.
            setText(R.id.tv_agreement, SpanBuilder("点击完成表明已阅读并接受“用户协议”")
                .color(this,
                    "点击完成表明已阅读并接受“用户协议”".length - 6,
                    "点击完成表明已阅读并接受“用户协议”".length,
                    R.color.color_ffaf4d
                ).build())
        }
        findViewById<View>(R.id.iv_agree).let {
            it.isEnabled = true
            // throttleFirst keeps only the first click in each 500 ms window, so a fast double tap
            // flips agree once and the image shows the state submit will read.
            RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                agree = !agree
                (findViewById<View>(R.id.iv_agree) as ImageViewJust).setImage(if (agree) R.mipmap.b3_icon1 else R.mipmap.b3_icon2)
            }
        }
        findViewById<View>(R.id.tv_captcha).let {
            it.isEnabled = true
            // While a countdown runs, getCaptcha sets this view's isClickable to false, and it
            // becomes clickable again when the countdown ends.
            RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                getCaptcha()
            }
        }
        findViewById<View>(R.id.tv_agreement).let {
            it.isEnabled = true
            // Clicks on the agreement text are passed to a handler object built from this view and
            // the activity.
            RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(ForgetOrRegisterActivityInitViewInlinedClickClosure3(it, this))
        }
        findViewById<View>(R.id.tv_submit).let {
            it.isEnabled = true
            // Uses the same 500 ms throttle as the other views, so repeated taps within that
            // window start only one submission.
            RxView.clicks(it).throttleFirst(500, java.util.concurrent.TimeUnit.MILLISECONDS).subscribe(ForgetOrRegisterActivityInitViewInlinedClickClosure4(it, this))
        }
    }

    override fun initEvent() {
        super.initEvent()
        //接收短信验证码
        smsCaptchaObserver.registerContentObserver(this,
            resources.getInteger(R.integer.captcha_length),
            "验证码") {
            // The observer is set up with the captcha length resource and the keyword above, and
            // it hands the extracted code to this lambda, which writes it into et_captcha.
            setText(R.id.et_captcha, it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration made in initEvent.
        smsCaptchaObserver.unregisterContentObserver(this)
    }

    // 是否显示用户协议相关
    private fun showAgreement(): Boolean {
        // Same condition as in initView, so the hidden agreement views and the submit check always
        // agree.
        return type == 1 || type == 3
    }

    // 提交
    fun submit() {
        // Each check returns false to end submit with no request. For example, a valid phone with
        // an empty captcha stops before the password fields are read.
        val mobile = getTextViewString(this, R.id.et_phone)
        if (!checkPhoneNumber(this, mobile)) return
        val code = getTextViewString(this, R.id.et_captcha)
        if (!checkCaptcha(this, this, code)) return
        val password = getTextViewString(this, R.id.et_password)
        if (!checkPassword(this, this, password)) return
        val passwordAgain = getTextViewString(this, R.id.et_password_again)
        if (!checkPasswordAlike(this, this, password, passwordAgain)) return
        // The agreement is enforced only for types 1 and 3, where its toggle is visible.
        if (!agree && showAgreement()) {
            showToast("请先同意协议")
            return
        }
        // A type outside 0 to 3 matches no branch, so submit sends nothing for it.
        when(type) {
            // 找回密码
            0 -> {
                // The request runs on the IO scheduler, and results are observed on the main
                // thread so the result handler can work with views.
                HttpManager.resetPassword(mobile, password, code)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure3<Any>(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure4(this, this, this, mobile, password))
            }
            // 注册用户
            1 -> {
                HttpManager.registerUser(mobile, password, code)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure<Any>(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure2(this, this, this, mobile, password))
            }
            // 修改密码
            2 -> {
                HttpManager.updatePassword(mobile, password, code)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure5<Any>(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure6(this, this, this, mobile, password))
            }
            // 绑定手机号
            3 -> {
                HttpManager.bindPhone(mobile, password, code)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure7<Any>(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ForgetOrRegisterActivitySubmitInlinedRequestSucceedClosure8(this, this, this, mobile, password))
            }
        }
    }

    /*
    获取验证码：调用发送验证码接口
    接口返回成功后开始60秒倒计时，期间按钮置灰不可点击，读秒完成解除限制
     */
    fun getCaptcha() {
        // Only the phone number is checked here, because sending the SMS needs no password or
        // captcha.
        val mobile = getTextViewString(this, R.id.et_phone)
        if (!checkPhoneNumber(this, mobile)) return
        // The activity itself serves as the RequestHelper that shows and dismisses the load dialog
        // and shows toasts.
        val helper: RequestHelper? = this
        HttpManager.sendMessage(mobile)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { helper?.showLoadDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResultData<Any>> {

                var disposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    // Stored so onComplete can dispose it, and also passed to cancelRequest.
                    disposable = d
                    cancelRequest(d)
                }

                override fun onError(t: Throwable) {
                    helper ?: return
                    helper?.dismissLoadDialog()
                    // Connect and timeout errors share one network message; any other exception
                    // falls back to its own message, which may be null.
                    val message = when(t) {
                        is JsonSyntaxException -> "数据解析出错！"
                        is ConnectException -> "网络异常，请检查您的网络状态！"
                        is SocketTimeoutException -> "网络异常，请检查您的网络状态！"
                        is HttpException -> "服务器异常，请稍后重试！"
                        else -> t.message
                    }
                    helper?.showToast(message)
                    t.printStackTrace()
                }

                override fun onNext(it: ResultData<Any>?) {
                    helper?.dismissLoadDialog()
                            // A null result ends handling after the dialog is dismissed;
                            // interceptResultData sees the code first and can also end it.
                            it ?: return
                            if (interceptResultData(it.code)) return
                            if (it.code == succeedCode) {
                                // Declared before assignment so the tick lambda can dispose its
                                // own subscription. Ticks are posted to the main thread, where
                                // this code is already running, so the assignment finishes before
                                // the first tick arrives.
                                var subtract: Disposable?=null
                                // With an initial delay of 0 and a 1000 ms period, interval emits
                                // 0, 1, 2 and so on, the first one at once.
                                subtract=Observable.interval(
                                    0,
                                    1000,
                                    TimeUnit.MILLISECONDS
                                ).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        // Tick 0 shows "60s" and tick 59 shows "1s", keeping the
                                        // button grey and unclickable. Tick 60 takes the else
                                        // branch, restores the button and stops the interval.
                                        if (it < 60) {
                                            val t = 60 - it
                                            val sy = "${t}s"
                                            val tvCaptcha = findViewById<View>(R.id.tv_captcha) as TextView
                                            tvCaptcha.setBackgroundResource(R.drawable.shape_f7f7f7_btn)
                                            tvCaptcha.setTextColor(
                                                ContextCompat.getColor(
                                                    this@ForgetOrRegisterActivity,
                                                    R.color.color_999999
                                                )
                                            )
                                            tvCaptcha.isClickable = false
                                            tvCaptcha.text = sy + "后重新获取"
                                        } else {
                                            val tvCaptcha = findViewById<View>(R.id.tv_captcha) as TextView
                                            tvCaptcha.setBackgroundResource(R.drawable.shape_gradient_btn)
                                            tvCaptcha.setTextColor(
                                                ContextCompat.getColor(
                                                    this@ForgetOrRegisterActivity,
                                                    R.color.color_ffffff
                                                )
                                            )
                                            tvCaptcha.isClickable = true
                                            tvCaptcha.text = "重新获取"
                                            subtract?.let { if (!it.isDisposed) it.dispose() }
                                        }
                                    }
                                // Added to mCompositeDisposable, so the countdown is held there
                                // together with the activity's other subscriptions.
                                mCompositeDisposable.add(subtract)
                            } else helper?.showToast(it.msg)
                        }

                override fun onComplete() {
                    helper ?: return
                    // Dismisses the dialog again on completion, then disposes the subscription
                    // saved in onSubscribe if it is still active.
                    helper?.dismissLoadDialog()
                    //资源释放
                    if (disposable != null && !disposable!!.isDisposed) {
                        disposable!!.dispose()
                    }
                }
            })
    }

}
