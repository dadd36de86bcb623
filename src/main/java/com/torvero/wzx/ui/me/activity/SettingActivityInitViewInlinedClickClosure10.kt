/*
 * Logout click handler: it shows a confirmation popup, and only on confirm does it clear the local
 * session and open the login screen. Declining the popup leaves everything unchanged.
 */
package com.torvero.wzx.ui.me.activity

import android.view.View
import cn.jpush.android.api.JPushInterface
import com.cytevia.just.utlis.SPUtils
import com.cytevia.just.utlis.StackManager
import com.cytevia.just.utlis.kt.showPopupWindow
import com.hyphenate.chat.EMClient
import com.torvero.wzx.ui.account.LoginActivity
import com.torvero.wzx.ui.window.MessageWindow
import io.reactivex.functions.Consumer
import org.jetbrains.anko.startActivity

/**
 * 描 述：退出登录
 */
class SettingActivityInitViewInlinedClickClosure10<T>(private val view: View, private val activity: SettingActivity) : Consumer<Any> {

    override fun accept(t: Any?) {
        activity.showPopupWindow(MessageWindow(activity).setMassage("确认退出?") { isSelect ->
                    if (isSelect) {
                        // Every other stacked activity is finished but SettingActivity is kept, so
                        // it can still start LoginActivity before it finishes itself.
                        StackManager.finishExcludeActivity(SettingActivity::class.java)
                        JPushInterface.setAlias(activity, 0, "")
                        JPushInterface.setTags(activity, 0, setOf<String>(""))
                        EMClient.getInstance().logout(true)
                        // Token becomes empty and id becomes 0; the stored notification list is
                        // then reset to an empty JSON array.
                        SPUtils.instance().put("token", "").put("id", 0).apply()
                        SPUtils.instance().put("NotifyAdapterData", "[]").apply()
                        activity.startActivity<LoginActivity>()
                        activity.finish()
                    }
                })
    }
}
