/*
 * Builds the settings screen: it shows the version name and the bound phone, wires each row to a
 * throttled click handler, then loads the blacklist count and support phone and checks for a newer
 * version. Both network calls subscribe on the io scheduler, show the loading dialog on subscribe
 * and deliver results on the main thread. Each observer passes its Disposable to cancelRequest.
 * The version result controls the mUpdateDot red dot, which getVersion hides before its own
 * request. onActivityResult re-runs parts of this setup when an opened screen returns RESULT_OK.
 */
package com.torvero.wzx.ui.me.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.CleanMessageUtil
import com.cytevia.just.utlis.kt.defaultString
import com.cytevia.just.utlis.kt.getInt
import com.cytevia.just.utlis.kt.interceptResultData
import com.cytevia.just.utlis.kt.succeedCode
import com.cytevia.just.utlis.kt.getVersionCode
import com.cytevia.just.utlis.kt.getVersionName
import com.cytevia.just.utlis.kt.gone
import com.cytevia.just.utlis.kt.setTwoTextViewRight
import com.cytevia.just.utlis.kt.visible
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LinkedTreeMap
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
import retrofit2.HttpException

class SettingActivity : BaseActivity() {
    override fun setContentViewRes() = R.layout.activity_setting

    /**
     * Each clickable row is enabled and then subscribed through throttleFirst(500 ms), so only the
     * first tap in any 500 ms window reaches its closure. For example, taps at 0, 200 and 600 ms
     * fire the handler twice, at 0 and 600.
     */
    override fun initView() {
        super.initView()
        setTitle("设置")
        setTwoTextViewRight(R.id.ttv_versions,getVersionName())
        // userBean is force-unwrapped, so this throws if no user is loaded; the phone goes through
        // defaultString with "未绑定" as the fallback label.
        setTwoTextViewRight(R.id.ttv_bind_phone,defaultString(App.sApp.userBean!!.phone,"未绑定"))

        findViewById<View>(R.id.ttv_change_password).run {
            isEnabled = true
            // Every closure receives both the clicked view and the activity, so the handler code
            // can reach activity methods.
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_about_us).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure2<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_versions).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure3<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_cache).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure4<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_question).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure5<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_feedback).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure6<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_blacklist).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure7<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_bind_phone).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure8(this, this@SettingActivity))
        }

        findViewById<View>(R.id.ttv_phone).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure9(this, this@SettingActivity))
        }

        findViewById<View>(R.id.tv_login_out).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure10<Any>(this, this@SettingActivity))
        }

        findViewById<View>(R.id.tv_login_off).run {
            isEnabled = true
            RxView.clicks(this)
                    .throttleFirst(500, TimeUnit.MILLISECONDS)
                    .subscribe(SettingActivityInitViewInlinedClickClosure11<Any>(this, this@SettingActivity))
        }

    }

    /**
     * getData and checkUpdate both start before this returns, and each shows the loading dialog.
     * The cache size on the next line is computed directly on the calling thread.
     */
    override fun initData() {
        super.initData()
        getData()
        checkUpdate()
        setTwoTextViewRight(R.id.ttv_cache,CleanMessageUtil.getTotalCacheSize(this))
    }

    //获取黑名单和客服电话
    private fun getData(){
        // The result fills two rows, ttv_blacklist and ttv_phone. onActivityResult calls this
        // again for request code 55.
        HttpManager.setting()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<*>> {

                    private var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        // The Disposable is also kept in the field above so onComplete can dispose
                        // it.
                        cancelRequest(d)
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        // The check skips a second dispose when the stream has already been
                        // disposed.
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }

                    override fun onNext(t: ResultData<*>) {
                        dismissLoadDialog()
                        // When interceptResultData accepts the code, processing stops here with no
                        // row update and no toast.
                        if (interceptResultData(t.code)){
                            return
                        }
                        when (t.code) {
                            succeedCode -> {
                                // The check runs against LinkedTreeMap, the type Gson uses for an
                                // untyped JSON object, and the value is then read through the Map
                                // interface. Data of any other shape leaves both rows unchanged.
                                if (t.data is LinkedTreeMap<*, *>){
                                    val map = t.data as Map<*, *>
                                    // Only a String value is shown. An absent key or a value of
                                    // any other type shows "0".
                                    if (map["blacklist"] is String){
                                        setTwoTextViewRight(R.id.ttv_blacklist,map["blacklist"] as String)
                                    }else{
                                        setTwoTextViewRight(R.id.ttv_blacklist,"0")
                                    }

                                    // The support phone falls back to an empty right-hand text
                                    // when it is missing or not a String.
                                    if (map["support"] is String){
                                        setTwoTextViewRight(R.id.ttv_phone,map["support"] as String)
                                    }else{
                                        setTwoTextViewRight(R.id.ttv_phone,"")
                                    }
                                }
                            }
                            else -> {
                               // Any code other than succeedCode shows the server's msg as a
                               // toast.
                               showToast(t.msg)
                            }
                        }
                    }

                    override fun onError(e: Throwable) {
                        dismissLoadDialog()
                        var error: String? = e.message
                        // Known network and parse failures are replaced with fixed messages. Any
                        // other exception keeps e.message, which may be null.
                        when (e) {
                            is JsonSyntaxException -> {
                                error = "数据解析出错！"
                            }
                            is ConnectException -> {
                                error = "网络异常，请检查您的网络状态！"
                            }
                            is SocketTimeoutException -> {
                                error = "网络异常，请检查您的网络状态！"
                            }
                            is HttpException -> {
                                error = "服务器异常，请稍后重试！"
                            }

                        }
                        showToast(error)
                        e.printStackTrace()
                    }
                })
    }

    //检查是否有最新的版本，如果有则显示小红点
    private fun checkUpdate(){
        // The result only decides whether the red dot mUpdateDot becomes visible; nothing is shown
        // when no newer version exists.
        HttpManager.getVersion()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<ResultData<*>> {

                    private var disposable: Disposable? = null

                    override fun onSubscribe(d: Disposable) {
                        disposable = d
                        cancelRequest(d)
                    }

                    override fun onComplete() {
                        dismissLoadDialog()
                        if (disposable != null && !disposable!!.isDisposed) {
                            disposable?.dispose()
                        }
                    }

                    override fun onNext(t: ResultData<*>) {
                        dismissLoadDialog()
                        // Only code 1 is handled. Unlike getData, there is no interceptResultData
                        // check and no toast for other codes, so they are ignored silently.
                        when (t.code) {
                            1 -> {
                                val versionCode = this@SettingActivity.getVersionCode()
                                // data must be a JsonObject, otherwise onNext returns early.
                                // getInt falls back to the local versionCode, so a missing "code"
                                // compares equal and leaves the dot hidden. For example, with
                                // local 12 and server 13 the dot is shown; with server 12 or no
                                // field it is not.
                                if (getInt(t.data as? JsonObject ?: return,"code",versionCode) > versionCode) findViewById<ImageView>(R.id.mUpdateDot).visible()
                            }
                        }
                    }

                    // Uses the same exception-to-message mapping as getData, and also dismisses
                    // the loading dialog first.
                    override fun onError(e: Throwable) {
                        dismissLoadDialog()
                        var error: String? = e.message
                        when (e) {
                            is JsonSyntaxException -> {
                                error = "数据解析出错！"
                            }
                            is ConnectException -> {
                                error = "网络异常，请检查您的网络状态！"
                            }
                            is SocketTimeoutException -> {
                                error = "网络异常，请检查您的网络状态！"
                            }
                            is HttpException -> {
                                error = "服务器异常，请稍后重试！"
                            }

                        }
                        showToast(error)
                        e.printStackTrace()
                    }
                })
    }


    /**
     * The red dot is hidden before the request starts. The response is handled by
     * SettingActivityGetVersionInlinedRequestClosure2, which receives both this activity and the
     * observer target.
     */
    internal fun getVersion() {
        //隐藏小红点
        val mUpdateDotImageView = findViewById<ImageView>(R.id.mUpdateDot)
        mUpdateDotImageView.gone()
        HttpManager.getVersion()
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoadDialog() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SettingActivityGetVersionInlinedRequestClosure2(this,this@SettingActivity))
    }





    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 55 reloads the blacklist and support data by calling getData again.
        if (resultCode == Activity.RESULT_OK && requestCode == 55){
            getData()
        }

        // Request code 66 re-reads the user's phone, which again force-unwraps userBean.
        if (resultCode == Activity.RESULT_OK && requestCode == 66){
            setTwoTextViewRight(R.id.ttv_bind_phone,defaultString(App.sApp.userBean!!.phone,"未绑定"))
        }

    }





}
