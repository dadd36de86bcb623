package com.torvero.wzx.ui.chat.ease

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.torvero.wzx.App

/**
 * 环信聊天的配置：初始化，以当前用户登录聊天服务器
 */
class EaseConfig private constructor() {

    fun initHuanXin(context: Context) {
        EMClient.getInstance().init(context, EMOptions())
    }

    companion object {
        private val instance = EaseConfig()

        fun getInstance() = instance

        /**
         * 以用户 id 登录聊天服务器，结果在主线程回调
         */
        fun loginChat(callBack: OnLoginCallBack) {
            val main = Handler(Looper.getMainLooper())
            EMClient.getInstance().login(App.sApp.id.toString(), App.sApp.token, object : EMCallBack {
                override fun onSuccess() {
                    main.post { callBack.onCallBack(true) }
                }

                override fun onError(code: Int, error: String?) {
                    main.post { callBack.onCallBack(false) }
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })
        }
    }
}
