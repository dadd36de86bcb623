/*
 * Runs the launch screen: it counts down three seconds, then asks the server for the latest app
 * version and sends the user on to the next screen. A one-second interval updates the skip label,
 * and on its fourth tick it calls checkVersion; tapping the label also calls checkVersion.
 * checkVersion stops the timer and hides the label. The version response either opens an update
 * popup, whose handler class leads back to next, or goes straight to next. onActivityResult with
 * request code 55 resumes the same path.
 */
package com.torvero.wzx.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View

import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.kt.getInt
import com.cytevia.just.utlis.kt.getString
import com.cytevia.just.utlis.kt.getVersionCode
import com.cytevia.just.utlis.kt.setText
import com.cytevia.just.utlis.kt.showPopupWindow
import com.cytevia.just.utlis.kt.upgradeVersion
import com.cytevia.just.utlis.kt.visibility
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.main.MainActivity
import com.torvero.wzx.ui.window.MessageWindow

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

import retrofit2.HttpException

class LauncherActivity : BaseActivity() {
    /**
     * Kept in a field so that checkVersion can stop the countdown, whether the timer or a tap
     * starts the check first.
     */
    private var countDownTimerDisposable: Disposable? = null
    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        // The interval emits 0 at once and then once a second, so ticks 0, 1 and 2 show 3s, 2s and
        // 1s, and tick 3 ends the countdown about three seconds after start.
        countDownTimerDisposable = Observable.interval(0, 1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it < 3) {
                        setText(R.id.ivLauncher, "${3 - it}s 跳过")
                    } else {
                        checkVersion()
                        if (countDownTimerDisposable != null && !countDownTimerDisposable!!.isDisposed)
                            countDownTimerDisposable!!.dispose()
                    }
                })?.also { mCompositeDisposable.add(it) }
        findViewById<View>(R.id.ivLauncher).let {
            it.isEnabled = true
            // A tap skips the rest of the countdown, and throttleFirst keeps only the first tap in
            // each 500 ms window.
            RxView.clicks(it).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe { checkVersion() }
        }
    }

    /**
     * Dispose of the countdown and hide the label first, so the timer cannot start a second check
     * while this one is running.
     */
    internal fun checkVersion() {
        if (countDownTimerDisposable != null)
            countDownTimerDisposable!!.dispose()
        visibility(R.id.ivLauncher, false)
        // The request runs on the IO scheduler, and its results arrive on the main thread so the
        // handlers can change views and start activities.
        HttpManager.getVersion().subscribeOn(Schedulers.io()).doOnSubscribe {
            this?.let {
                if (false) it.showLoadDialog()
            }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<ResultData<JsonObject>> {
            private var disposable: Disposable? = null
            override fun onSubscribe(d: Disposable) {
                disposable = d
                this@LauncherActivity?.cancelRequest(d)
            }
            override fun onError(e: Throwable) {
                var errorMsg = e.message
                this@LauncherActivity?.let {
                    it.dismissLoadDialog()
                    // Known parse, connection, timeout and HTTP failures get fixed user messages,
                    // and any other error keeps its own message.
                    when (e) {
                        is JsonSyntaxException -> errorMsg = "数据解析出错！"
                        is ConnectException -> errorMsg = "网络异常，请检查您的网络状态！"
                        is SocketTimeoutException -> errorMsg = "网络异常，请检查您的网络状态！"
                        is HttpException -> errorMsg = "服务器异常，请稍后重试！"
                    }
                    // A failed version check never blocks startup, because routing goes on before
                    // the toast is shown.
                    next()
                    it.showToast(errorMsg)
                    e.printStackTrace()
                }
            }

            override fun onComplete() {
                this@LauncherActivity?.let {
                    it.dismissLoadDialog()
                    if (disposable != null && !disposable!!.isDisposed)
                        disposable!!.dispose()
                }
            }

            override fun onNext(t: ResultData<JsonObject>) {
                this@LauncherActivity.let {
                    it?.dismissLoadDialog()
                    it?.let {
                        // Only code 1 with non-null data counts as a version answer, and any other
                        // response goes straight on to next.
                        if (t?.code == 1 && t?.data != null) {
                            val data = t.data!!
                            // When the field is missing, it defaults to the installed version
                            // code, so a missing value reads as no update.
                            val versionCode = data.getInt("code", getVersionCode())
                            val versionName = data.getString("version")
                            val content = data.getString("content", "暂无")
                            val path = data.getString("path", "")
                            val created = data.getString("created", "")
                            val md5 = data.getString("md5")
                            val force = data.getInt("force", 0)
                            // For example, server code 12 against installed code 11 shows the
                            // popup, while 11 against 11 goes on to next.
                            if (versionCode > getVersionCode()) {
                                // The popup result goes to the callback class, which gets every
                                // version field plus force, so it can upgrade or carry on.
                                showPopupWindow(MessageWindow(this@LauncherActivity).setMassage("检测到新版本$versionName", force != 1, "以后更新", "立即更新",
                                        LauncherActivityCheckVersionInlinedRequestLambda2x1(versionCode, versionName, md5, content, force, path, created, this@LauncherActivity)))
                            } else {
                                next()
                            }
                        } else {
                            next()
                        }
                    }
                }
            }
        })

    }


    /**
     * Reads the saved token and id from SPUtils, and an empty token or an id of 0 counts as logged
     * out.
     */
    internal fun next() {
        val token: String = SPUtils.instance(this).getString("token", "")
        val id: Int = SPUtils.instance(this).getInt("id", 0)
        if (token.isEmpty() || id == 0) {
            // The firstTime flag is set to false right after the guide starts, so later logged-out
            // launches open login instead.
            if (SPUtils.instance(this).getBoolean("firstTime", true)) {
                startActivity<GuiderActivity>()
                SPUtils.instance(this).put("firstTime", false).apply()
            } else {
                startActivity<LoginActivity>()
            }
            finish()
        } else {
            // The saved credentials are copied onto App.sApp before MainActivity starts.
            App.sApp.token = token
            App.sApp.id = id
            startActivity<MainActivity>()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 55 is the one the update callback passes to upgradeVersion, so RESULT_OK
        // goes on to routing and any other result closes this screen.
        if (requestCode == 55) {
            if (resultCode == Activity.RESULT_OK) {
                next()
            } else {
                finish()
            }
        }
    }

    override fun setContentViewRes(): Int {
        return R.layout.activity_launcher
    }

    override fun fullScreen(): Boolean {
        return true
    }
}
