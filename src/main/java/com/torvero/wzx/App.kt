/*
 * Application subclass that holds the signed-in user's state (user bean, icon, id, token) and
 * builds share links. On start it sets up the global App.sApp reference, emoji, sharing, push,
 * chat, a handler for expired logins and the X5 web kernel. initData assigns sApp first, so the
 * code it calls can read App.sApp; reading sApp before that throws. Share links take the sharer
 * from the id field, so id must be set before getUrl is used.
 */
package com.torvero.wzx

import android.content.Intent
import android.graphics.Bitmap
import android.os.Process
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.JPushInterface
import com.cytevia.chat.ChatHelper
import com.cytevia.just.JustApplication
import com.cytevia.just.net.http.JustHttpManager
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.ToastUtils
import com.cytevia.just.utlis.kt.setInterceptResultData
import com.cytevia.just.view.emoji.EmojiManager
import com.cytevia.ushare_java.UshareConfig
import com.hyphenate.chat.EMClient
import com.tencent.smtt.sdk.QbSdk
import com.torvero.wzx.bean.UserBean
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.chat.ease.EaseConfig
import kotlin.properties.Delegates

class App : JustApplication() {

    /**
     * Reads never return null: while unset, each read builds a fresh UserBean, so changes made to
     * that returned object are not kept.
     */
    var userBean: UserBean? = null
        get() = field ?: UserBean()

    var icon: Bitmap? = null

    var id: Int = 0

    /**
     * Reading an empty token ends the process at once, so only read it after a login has stored a
     * value.
     */
    var token = ""
        get() {
            if (TextUtils.isEmpty(field)) {
                // 正常关闭程序
                Process.killProcess(Process.myPid())
                System.exit(0)
            }
            return field
        }

    /**
     * type 1 gives the server share path. Otherwise, shareType 1, 2 or -1 gives a WeChat OAuth
     * link with the user id in state, and any other value gives the plain page link. For example,
     * type 2, shareType 3 and userId 5 give the plain link ending id=5.
     */
    fun getUserUrl(type: Int, userId: Int, shareType: Int): String {
        return when (type) {
            1 -> JustHttpManager.PORT_ADDRESS + "/share?id=$userId"
            else -> when (shareType) {
                1, 2, -1 -> "https://open.weixin.qq.com/connect/oauth2/authorize?" +
                        "appid=WECHAT_APP_ID&" +
                        "response_type=code&" +
                        "scope=snsapi_base&" +
                        "redirect_uri=http%3a%2f%2fweb.example%2fwzx_web%2fshare_teacher.html&" +
                        "state=id%3d$userId"
                else -> "http://web.example/wzx_web/share_teacher.html?id=$userId"
            }
        }
    }

    /**
     * Unlike getUserUrl, shareType -1 here falls to the plain link; both forms carry postId and
     * the current id field as shareUserId.
     */
    fun getUrl(postId: Int, shareType: Int): String {
        return when (shareType) {
            1, 2-> "https://open.weixin.qq.com/connect/oauth2/authorize?" +
                    "appid=WECHAT_APP_ID&" +
                    "response_type=code&" +
                    "scope=snsapi_base&" +
                    "redirect_uri=http%3a%2f%2fweb.example%2fwzx_web%2fc29_share_page.html&" +
                    "state=postId%3d$postId%26shareUserId%3d$id"
            else -> "http://web.example/wzx_web/c29_share_page.html?postId=$postId&shareUserId=$id"
        }
    }

    companion object {

        /**
         * Stays false until the X5 callback reports its load result.
         */
        var isPdfLoadingSuccess: Boolean = false

        // 使用 Kotlin 标准库自带的 Delegates.notNull() 委托，赋值之前读取该属性会抛出异常。
        var sApp: App by Delegates.notNull()

        const val FirstTime = "firstTime"
    }

    override fun initData() {
        sApp = this
        EmojiManager.init(this)
        UshareConfig.init(this, "官方", true)
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        EaseConfig.getInstance().initHuanXin(this)
        ChatHelper.getInstance().setChatConcrete(HXproxy())
        // On result code -100 with an activity on screen, it clears the stored token, id and
        // notification data, opens LoginActivity as a new task, and logs out of chat. It then
        // calls finishExcludeActivity with LoginActivity. The lambda returns false in every case.
        setInterceptResultData {
            if (it == -100 && StackManager.currentActivity() != null) {
                ToastUtils.showToast(this, "登录过期,请重新登录")
                SPUtils.instance().put(User.token, "").put(User.id, 0).apply()
                SPUtils.instance().put("NotifyAdapterData", "[]").apply()
                startActivity(Intent(StackManager.currentActivity(), LoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                EMClient.getInstance().logout(true)
                StackManager.finishExcludeActivity(LoginActivity::class.java)
            }
            false
        }

        val cb = object : QbSdk.PreInitCallback {

            override fun onViewInitFinished(arg0: Boolean) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                Log.e("app", " onViewInitFinished is $arg0")
                isPdfLoadingSuccess = arg0
            }

            override fun onCoreInitFinished() {
            }
        }
        //x5内核初始化接口
        QbSdk.setDownloadWithoutWifi(true)
        // isPdfLoadingSuccess changes only when cb.onViewInitFinished runs, not when this call
        // returns.
        QbSdk.initX5Environment(applicationContext, cb)
    }
}
