/*
 * Edits either the user's nickname or a group name, chosen by the "type" extra of the launching
 * Intent. For type 0 the field is prefilled from the cached user. Save then sends the text to the
 * server, updating the cache and returning it only on success. For type 1 the text goes straight
 * back to the caller under "name", with no request made here.
 */
package com.torvero.wzx.ui.account

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.cytevia.just.interfaces.RequestHelper
import com.cytevia.just.utlis.kt.getTextViewString
import com.cytevia.just.utlis.kt.requestSucceed
import com.cytevia.just.utlis.kt.setText
import com.torvero.wzx.App
import com.torvero.wzx.R
import com.torvero.wzx.base.BaseActivity
import com.torvero.wzx.net.http.HttpManager

/**
 * 功能：修改昵称
 */
class SelectNameActivity : BaseActivity() {

    /**
     * This falls back to 0, the nickname mode, when the extra is absent. Being lazy, the Intent is
     * read on first access, which happens in initView.
     */
    val type: Int by lazy { intent.getIntExtra("type", 0) }

    override fun setContentViewRes(): Int = R.layout.activity_select_name

    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()
        setTitle(if (type == 0) "修改昵称" else "修改群名称")

        if (type == 0){
            val userBean = App.sApp.userBean!!
            setText(R.id.et_name, userBean.nickName)
        }
        (findViewById<View>(R.id.et_name) as EditText).setHint(if (type == 0) "请输入您的昵称" else "请输入群名称")

        setRightText("保存"){
            val nickname = getTextViewString(R.id.et_name)
            // An empty field stops here with a toast and leaves the screen open.
            if (nickname.isEmpty()){
                showToast("请输入" + if (type == 0) "昵称" else "群名称")
                return@setRightText
            }

            when (type) {
                0 -> {
                    HttpManager.updateUserInfo(nickName = nickname)
                        .requestSucceed(this as RequestHelper ){ _: Any? ->
                            App.sApp.userBean!!.nickName = nickname
                            setResult(Activity.RESULT_OK, Intent().putExtra("name", nickname))
                            finish()
                        }
                }
                1 -> {
                    setResult(Activity.RESULT_OK, Intent().putExtra("name", nickname))
                    finish()
                }
            }
        }
    }
}
