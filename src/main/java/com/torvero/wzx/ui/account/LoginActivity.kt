/*
 * Runs the login screen: phone and password login, third-party login through UMLogin, and links to
 * the forgot-password, register, privacy and user agreement pages. Every tappable view is wired
 * with a 500 ms throttled RxView click stream in initView. The forgot and register screens return
 * on request code 55, and a successful result logs in once with the phone and password they send
 * back. Third-party authorization returns on request code 99, and its type is mapped to a server
 * code before registerOtherUser is called. Phone logins, and loginOther, go through
 * login(Observable), which runs the request on the IO scheduler and handles the result on the main
 * thread.
 */
package com.torvero.wzx.ui.account

import android.content.Intent
import com.cytevia.just.activity.RTFViewActivity
import com.cytevia.just.bean.ResultData
import com.cytevia.just.utlis.getDeviceId
import com.cytevia.just.utlis.kt.getString
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.loge
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.ushare_java.UMLogin
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.net.http.HttpManager
import com.torvero.wzx.ui.chat.ease.EaseConfig
import com.torvero.wzx.ui.chat.ease.OnLoginCallBack
import com.torvero.wzx.ui.main.MainActivity
import com.torvero.wzx.utils.kt.checkPassword
import com.torvero.wzx.utils.kt.checkPhoneNumber
import com.torvero.wzx.utils.protocol
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_login.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class LoginActivity : BaseActivity(){
    /**
     * Starts true and is flipped by iv_agree; only the phone-number login checks it, not the
     * third-party buttons.
     */
    var agree=true

    override fun initView() {
        super.initView()
        tv_privatePolicy.isEnabled=true
        // throttleFirst keeps the first tap and drops any further taps in the next 500 ms, so a
        // double tap does not start two actions.
        RxView.clicks(tv_privatePolicy)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                protocol(0)
            }

        iv_agree.isEnabled=true
        RxView.clicks(iv_agree)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            agree=!agree
                // The icon mirrors the new value of agree: b3_icon1 when agreed, b3_icon2 when
                // not.
                iv_agree.setImage(if (agree) R.mipmap.b3_icon1 else R.mipmap.b3_icon2)
        }
        tv_login.isEnabled=true
        RxView.clicks(tv_login)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
            login()
        }
        iv_weixin.isEnabled=true
        RxView.clicks(iv_weixin)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                otherLogin(1)
            }
        iv_qq.isEnabled=true
        RxView.clicks(iv_qq)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                otherLogin(0)
            }
        iv_sina.isEnabled=true
        RxView.clicks(iv_sina)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                otherLogin(3)
            }

        tv_forget.isEnabled=true
        RxView.clicks(tv_forget)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Uses the same request code 55 as register, so onActivityResult handles a result
                // from either screen in the same way.
                startActivityForResult<ForgetOrRegisterActivity>(55)
            }
        tv_register.isEnabled=true
        RxView.clicks(tv_register)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // The extra "type" set to 1 is the only thing that tells ForgetOrRegisterActivity
                // to act as the register screen.
                startActivityForResult<ForgetOrRegisterActivity>(55,"type" to 1)
            }
        tv_userAgreement.isEnabled=true
        RxView.clicks(tv_userAgreement)
            .throttleFirst(500, TimeUnit.MILLISECONDS).subscribe {
                // Fetches the agreement text from the server first, then opens RTFViewActivity
                // with the "content" field and a fixed title.
                HttpManager.register()
                    .requestSucceed(this) { data->
                        startActivity<RTFViewActivity>(RTFViewActivity.CONTENT to data.getString("content"),
                            RTFViewActivity.TITLE to "用户协议",
                        )
                    }
            }
    }

    /**第三方登录 qq0 微信1 微博3 **/
    fun otherLogin(type:Int){
        // Request code 99 must match the third-party branch in onActivityResult, where the
        // authorization data is read.
        UMLogin.login(this,type,99)
    }

    /**手机号登录**/
    private fun login(phone:String,password:String){
        // Sends the device id with the credentials, then hands the request to the shared
        // login(Observable).
        login(HttpManager.login(phone, password,getDeviceId(this)))
    }

    /**
     * The checks run in order (phone format, then password, then agreement), and the first one
     * that fails ends the method before any request is made.
     */
    fun login(){
        val phone = getTextViewString(R.id.et_phone)
        val password = getTextViewString(R.id.et_password)
        if(!checkPhoneNumber(phone))return
        if(!checkPassword(this, password))return
        if(!agree){
            showToast("请先同意协议和隐私政策")
            return
        }
        login(phone, password)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== RESULT_OK){
            // Runs only when the result is RESULT_OK and an Intent came back.
            if(requestCode==55&&data!=null){//注册成功自动登录一次
                val extras = data.getStringExtra("phone")
                val password = data.getStringExtra("password")
                login(extras,password)

            }
            if(requestCode==99&&data!=null){//第三方授权返回
                 // A missing type falls back to -1, which reaches the else branch of otherLogin,
                 // so no request is sent.
                 val type = data.getIntExtra(UMLogin.TYPE, -1)
                 val uid = data.getStringExtra(UMLogin.UID)
                 val naikName = data.getStringExtra(UMLogin.NAME)
                uid.loge()
                type.loge()
                naikName.loge()
                data.getStringExtra(UMLogin.GENDER).loge()
                val headPic = data.getStringExtra(UMLogin.ICONURL)
                headPic.loge()
                otherLogin(type, uid, naikName, headPic)


            }
        }
    }

    /**
     * Maps the UMLogin type to a server code: 0 (QQ) becomes 3, 1 (WeChat) becomes 2, and 3
     * (Weibo) becomes 4. For example, a QQ result with type 0 calls registerOtherUser(uid,
     * naikName, headPic, 3). Any other type does nothing.
     */
    private fun otherLogin(type:Int, uid:String, naikName:String,  headPic:String){
//        1 微信 0 qq  3 微博
        when(type){
            //QQ
            0->{
                HttpManager.registerOtherUser(uid, naikName, headPic,3).subscribeOn(Schedulers.io())
                    .doOnSubscribe(LoginActivityOtherLoginInlinedRequestSucceedClosure3<Any>(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginActivityOtherLoginInlinedRequestSucceedClosure4(this, this, this, uid))
            }
            //微信
            1->{
                HttpManager.registerOtherUser(uid, naikName, headPic,2).subscribeOn(Schedulers.io())
                    .doOnSubscribe(LoginActivityOtherLoginInlinedRequestSucceedClosure<Any>(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginActivityOtherLoginInlinedRequestSucceedClosure2(this, this, this, uid))
            }
            //微博
            3->{
                HttpManager.registerOtherUser(uid, naikName, headPic,4).subscribeOn(Schedulers.io())
                    .doOnSubscribe(LoginActivityOtherLoginInlinedRequestSucceedClosure5<Any>(this, true))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(LoginActivityOtherLoginInlinedRequestSucceedClosure6(this, this, this, uid))

            }


            else->{}
        }

    }

    fun loginOther(uid: String,loginType:Int){
        login(HttpManager.cmLogin(uid, loginType))
    }


    /**
     * subscribeOn(io) keeps the network call off the UI thread, and observeOn(mainThread) delivers
     * the result where views and toasts can be touched.
     */
    private fun login(observable:Observable<ResultData<UserBean>>){
        observable.subscribeOn(Schedulers.io()).doOnSubscribe(LoginActivityOtherLoginInlinedRequestSucceedClosure<Any>(this, true))
            .observeOn(AndroidSchedulers.mainThread()).subscribe(LoginActivityLoginInlinedRequestSucceedClosure2(this, this, this))
    }

    /**
     * Only a successful chat login moves on to the main screen. On failure a toast is shown and
     * the user stays on this screen.
     */
    fun loginChat(){
        EaseConfig.loginChat(object :OnLoginCallBack{
            override fun onCallBack(state: Boolean) {
                if (state)
                    toMain()
                else
                    showToast("聊天服务器登录失败!")
            }}
        )
    }
    fun toMain(){
        startActivity<MainActivity>()
        // finish removes the login screen from the back stack, so pressing back from MainActivity
        // does not return here.
        finish()
    }

    override fun hideTitle()=true

    override fun setContentViewRes()= R.layout.activity_login

}
