/*
 * Lets the user pick a gender and save it to the server. initView loads the cached user's sex into
 * gender. Each row's clicks set gender to 1 or 2 and call refreshUI to move the check icon. The
 * Save action sends gender through HttpManager.updateUserInfo. Only after that request succeeds is
 * the cached user updated and the value returned to the caller.
 */
package com.torvero.wzx.ui.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.requestSucceed
import com.jakewharton.rxbinding2.view.RxView
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager
import java.util.concurrent.TimeUnit

/**
 * 功能：修改性别
 */
class SelectGenderActivity : BaseActivity() {
    var gender = 1

    override fun setContentViewRes(): Int = R.layout.activity_select_gender

    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()
        setTitle("修改性别")

        // This replaces the field's default. With no cached user or sex it becomes 0, which
        // refreshUI shows as the woman row, since only 1 marks the man row.
        gender = App.sApp.userBean?.sex ?: 0
        refreshUI()

        setRightText("保存"){
            HttpManager.updateUserInfo(sex = gender)
                .requestSucceed(this as RequestHelper){ _: Any? ->
                    App.sApp.userBean!!.sex = gender
                    // The caller reads the saved value from the "gender" extra.
                    setResult(Activity.RESULT_OK, Intent().putExtra("gender", gender))
                    finish()
                }
        }

        findViewById<View>(R.id.tv_man).run {
            isEnabled = true
            // throttleFirst lets the first tap through and drops any further taps within the next
            // 500 ms.
            RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        gender = 1
                        refreshUI()
                    }
        }

        findViewById<View>(R.id.tv_woman).run {
            isEnabled = true
            RxView.clicks(this).throttleFirst(500L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        gender = 2
                        refreshUI()
                    }
        }
    }

    /**
     * 刷新ui显示
     */
    fun refreshUI() {
        (findViewById<View>(R.id.tv_man) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (gender == 1)R.mipmap.f4_icon1 else 0, 0)
        (findViewById<View>(R.id.tv_woman) as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, if (gender == 1)0 else R.mipmap.f4_icon1, 0)
    }
}
